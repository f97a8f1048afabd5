/*
 * Connects local broadcasts to CustomBroadcast callbacks. A caller turns a bit mask of
 * BroadcatStateConfig flags into an IntentFilter with buildIntentFilter, and a receiver using that
 * filter can pass each intent to doBroadcastEvent, which calls the matching callback. The database
 * test flag is served instead by buildObserver, which registers a ContentObserver that calls
 * onRcDbTest. Sending goes through LocalBroadcastManager, so intents stay within this process.
 */
package com.android.xiaoma.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.android.xiaoma.common.config.BroadcatStateConfig;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 广播发送
 * 
 */
public class CustomBroadcastUtils {

	
	/**
	 * 用户登录
	 */
	public static void sendLocalUserLogin(){
		// x.app() is available only after x.Ext.init has run at application start.
		sendLocalBroadcast(x.app(), new Intent(BrocastAction.BC_USER_LOGIN));
	}
	
	/**
	 * 发送本地广播
	 * 
	 * @param context
	 * @param intent
	 */
	public static void sendLocalBroadcast(Context context, Intent intent) {
		// Delivered only to receivers registered with LocalBroadcastManager, not to receivers
		// registered with the Context itself.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * 通过状态得到需要的描述
	 * @param recevierState 描述需要接受那些广播
	 * @return
	 */
	public static IntentFilter buildIntentFilter(int recevierState){
		// Each flag is tested as (flag & state) == flag, so a flag matches only when all of its
		// bits are set. For example, LOGIN | LOGOUT adds both actions, and a state of 0 returns an
		// empty filter.
		IntentFilter intentFilter = new IntentFilter();
		
		if ((BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN & recevierState) == BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN) {
			intentFilter.addAction(BrocastAction.BC_USER_LOGIN);
		}
		
		if ((BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT & recevierState) == BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT) {
			intentFilter.addAction(BrocastAction.BC_USER_LOGOUT);
		}
		
		if ((BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE & recevierState) == BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE) {
			intentFilter.addAction(BrocastAction.BC_USER_UPDATE);
		}
		
		if ((BroadcatStateConfig.RECEVIER_SATE_USER_UNREAD_MSG & recevierState) == BroadcatStateConfig.RECEVIER_SATE_USER_UNREAD_MSG) {
			intentFilter.addAction(BrocastAction.BC_USER_UN_READ_MSG);
		}
		
		if ((BroadcatStateConfig.RECEVIER_SATE_CONFIG_CHANGE & recevierState) == BroadcatStateConfig.RECEVIER_SATE_CONFIG_CHANGE) {
			intentFilter.addAction(BrocastAction.BC_CONFIG_CHANGE_MSG);
		}

		if ((BroadcatStateConfig.RECEVIER_SATE_LOCATION_CHANGE & recevierState) == BroadcatStateConfig.RECEVIER_SATE_LOCATION_CHANGE) {
			intentFilter.addAction(BrocastAction.BC_LOCATION_CHANGE_MSG);
		}
		//数据刷新完毕
		if ((BroadcatStateConfig.RECEVIER_SATE_CONTACTS_READY & recevierState) == BroadcatStateConfig.RECEVIER_SATE_CONTACTS_READY) {
			intentFilter.addAction(BrocastAction.BC_REFRESH_CONTACT_FINISH);
		}
		//跳转类
		if ((BroadcatStateConfig.RECEVIER_SATE_CLASS_JUMP & recevierState) == BroadcatStateConfig.RECEVIER_SATE_CLASS_JUMP) {
			intentFilter.addAction(BrocastAction.BC_CLASS_JUMP);
		}

		
		return intentFilter;
		
	}
	
	/**
	 * 创建监听器
	 * @param context
	 * @param handler
	 * @param event
	 * @param recevierState
	 * @return
	 */
	public static Map<Integer, ContentObserver> buildObserver(Context context, Handler handler, CustomBroadcast event, int recevierState){
		
		// The observers returned are already registered, keyed by their flag, and the caller holds
		// them. A state without the DB test bit returns an empty map and registers nothing.
		Map<Integer, ContentObserver> contentObservers = new HashMap<>();
		
		if ((BroadcatStateConfig.RECEVIER_SATE_DB_TEST & recevierState) == BroadcatStateConfig.RECEVIER_SATE_DB_TEST) {
			ContentObserver observer = new CustomObserverContentObserver(handler, event, BroadcatStateConfig.RECEVIER_SATE_DB_TEST);
			contentObservers.put(BroadcatStateConfig.RECEVIER_SATE_DB_TEST, observer);
			// Passing true also reports changes to URIs below this one.
			context.getContentResolver().registerContentObserver(Uri.parse("定义好的"), true, observer);
		}

		
		
		
		return contentObservers;
	}
	
	/**
	 * 自定义content监听器
	 * 
	 *
	 */
	@SuppressLint("NewApi")
	private static class CustomObserverContentObserver extends ContentObserver{

		private CustomBroadcast event;
		/**
		 * Chooses which callback onChange fires. Only RECEVIER_SATE_DB_TEST is handled.
		 */
		private int state = 0;
		
		public CustomObserverContentObserver(Handler handler, CustomBroadcast event, int state) {
			super(handler);
			this.event = event;
			this.state = state;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The base implementation forwards to onChange(boolean), so this variant also reaches
			// the dispatch below.
			super.onChange(selfChange, uri);
		}

		@Override
		public void onChange(boolean selfChange) {
			// With a null event, changes are silently dropped.
			if (event != null) {
				if (state == BroadcatStateConfig.RECEVIER_SATE_DB_TEST) {
					event.onRcDbTest();
				}
			}
		}
		
		
		
		
		
	}
	
	/**
	 * Compares the action against each constant in turn, and at most one callback fires. An action
	 * with no match, or a null action, does nothing. event must not be null whenever the action
	 * matches.
	 */
	public static void doBroadcastEvent(CustomBroadcast event, Intent intent){

		if (BrocastAction.BC_USER_LOGIN.equals(intent.getAction())){
				event.onRcUserLogin();
		}else if (BrocastAction.BC_USER_LOGOUT.equals(intent.getAction())){
				event.onRcUserLogout();
		}else if (BrocastAction.BC_USER_UPDATE.equals(intent.getAction())){
				event.onRcUserUpadte();
		}else if (BrocastAction.BC_USER_UN_READ_MSG.equals(intent.getAction())){
				event.onRcUpdateUnreadMsgCount();
		}else if (BrocastAction.BC_CONFIG_CHANGE_MSG.equals(intent.getAction())){
				event.onRcConfigChange();
		}else if(BrocastAction.BC_LOCATION_CHANGE_MSG.equals(intent.getAction())){
			event.onRcLocationChange(intent);
		}else if(BrocastAction.BC_CLASS_JUMP.equals(intent.getAction())){
			event.onRcClassJump(intent);
		}else if(BrocastAction.BC_REFRESH_CONTACT_FINISH.equals(intent.getAction())){
			event.onRcContactReady(intent);
		}
	}

}
