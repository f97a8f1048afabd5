/*
 * Sets up process-wide singletons when the application starts: the crash handler, screen metrics,
 * global and preference stores, the image loader, sharing, the xUtils runtime, push settings and
 * the user info service. Tool setup runs before the logic services. finalize tears down the image
 * loader and the app manager.
 */
package com.android.xiaoma;

import android.app.Application;

import com.android.xiaoma.common.GlobalVariable;
import com.android.xiaoma.excption.CrashHandler;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.PreferenceTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.utils.AppManager;
import com.android.xiaoma.utils.ShareUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;

import org.xutils.x;

public class BaseApplication extends Application{


	/*******************************************************************
	 * static final 变量
	 ********************************************************************/
	// 回调广播
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	/*******************************************************************
	 * 生命周期管理
	 ********************************************************************/
	public void onCreate() {
		super.onCreate();
		// 初始化崩溃收集
		// The crash handler is installed before the rest of setup, so failures during that setup
		// are also collected.
		CrashHandler.getInstance().init(this);

		// The tools, including preferences and the image loader, are initialised before
		// initLogicService starts the user info service.
		initConfigTools();
		initLogicService();
	}

	/*******************************************************************
	 * 其它函数
	 ********************************************************************/
	// 初始化工具类配置
	private void initConfigTools(){
		// 初始化ui工具类
		UITools.init(this.getResources().getDisplayMetrics().widthPixels, this.getResources()
				.getDisplayMetrics().heightPixels);

		// 初始化本地
		GlobalVariable.getInstance().init(this);

		// 初始化本地
		PreferenceTools.getInstance().init(this);

		//初始化图片加载器
		initImageLoader();

		ShareUtils.init();

		// x.app(), as used by CustomBroadcastUtils.sendLocalUserLogin, relies on this init having
		// run.
		x.Ext.init(this);
		// 开启debug会影响性能
		x.Ext.setDebug(false);
	}

	// 初始化逻辑层对象
	private void initLogicService(){

		// 推送配置
		PushAgent.DEBUG = false;

		// 用户信息service初始化（聊天服务）
		UserInfoService.getInstance().init(this);
	}

	private void initImageLoader(){
		// The memory cache gets one eighth of the heap limit, and a fixed 2 MB only when maxMemory
		// reads as 0. For example, a 64 MB limit gives an 8 MB LRU cache.
		int maxMemory = (int)Runtime.getRuntime().maxMemory();

		int cacheSize = 1024 * 1024 * 2;
		if (maxMemory != 0) cacheSize = maxMemory/8;

		// Images are kept in memory at no more than 480x800 and in only one size each. The disk
		// cache is capped at 50 MB and 200 files, named by MD5. LIFO order loads the most recent
		// requests first.
		ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new LruMemoryCache(cacheSize))
				.memoryCacheExtraOptions(480, 800)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(200)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(imgConfig);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		ImageLoader.getInstance().destroy();
		AppManager.getInstance().AppExit(this);
	}
}
