/*
 * Keeps one shared object that holds the app's working folder paths and version info. init must
 * run first: it builds each folder from the given Context, logs it, prunes the api cache, then
 * reads the version code and name. Until then every getter returns null or 0. The log, tmp, api
 * and config folders go in app-private storage, pic and video try external storage first, and
 * cache lives only on external storage.
 */
package com.android.xiaoma.common;

import android.content.Context;
import android.os.Environment;

import com.android.xiaoma.tools.DeviceTool;
import com.android.xiaoma.tools.IOTools;
import com.android.xiaoma.utils.Logger;

import java.io.File;

/**
 * @Description: 存储全局变量，如一些全局的路径
 */
public class GlobalVariable {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to get an instance.
     */
    private static GlobalVariable globalEnv;

    public static final String ROOT_DIR_NAME = "MOB_XMA";
    private static final String TAG = "GlobalEnv";

    private String logPath;
    private String apiCachePath;
    private String picCachePath;
    private String videoCachePath;
    private String configPath;
    private String tempPath;
    /**
     * Stays an empty string when external storage is not mounted, since buildSdcardPath has no
     * private fallback.
     */
    private String tempCache;

    private int appVersionCode;
    private String appVersionName;

    // 保存上下文context
    private Context appContext = null;

    public static GlobalVariable getInstance() {
        if (null == globalEnv) {
            globalEnv = new GlobalVariable();
        }
        return globalEnv;
    }

    public int init(Context context) {

        appContext = context;

        logPath = buildPrivateDataDir(appContext, "log");
        Logger.i(TAG, "logPath:" + logPath);

        tempPath = buildPrivateDataDir(appContext, "tmp");
        Logger.i(TAG, "tempPath:" + tempPath);

        picCachePath = autoBuildCostomPath(appContext, "pic");
        Logger.i(TAG, "picCachePath:" + picCachePath);

        videoCachePath = autoBuildCostomPath(appContext, "video");
        Logger.i(TAG, "videoCachePath:" + videoCachePath);

        apiCachePath = buildPrivateDataDir(appContext, "api");
        Logger.i(TAG, "apiCachePath:" + apiCachePath);

        configPath = buildPrivateDataDir(appContext, "config");
        Logger.i(TAG, "configPath:" + configPath);

        tempCache = buildSdcardPath("cache");
        Logger.i(TAG, "configPath:" + tempCache);

        // Runs after apiCachePath is set; if it ran any earlier it would be given a null path.
        clearApiOldCache();
        clearPicOldCache();

        appVersionCode = DeviceTool.getVersionCode(appContext);
        appVersionName = DeviceTool.getVersionName(appContext);

        return 0;
    }

    /**
     * 清掉超时的api缓存
     */
    public void clearApiOldCache() {
        // 删除一小时前的缓存文件
        IOTools.deletePathFilesOldFile(apiCachePath, System.currentTimeMillis() - (60 * 60 * 1000));
    }

    public void clearPicOldCache() {
    }

    public String getLogPath() {
        return logPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getPicCachePath() {
        return picCachePath;
    }

    public String getVideoCachePath() {
        return videoCachePath;
    }

    public String getApiCachePath() {
        return apiCachePath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getTempCache() {
        return tempCache;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    private GlobalVariable() {

    }

    /**
     * <br>功能简述:自定义文件路径，根目录为MOB_XMA
     *
     * @param otherName 文件路径的具体定位
     * @return String 文件的完整路径，sdcard不存在时为空字符串
     */
    private String buildSdcardPath(String otherName) {
        // Starts empty so that an unmounted card yields "", which is the value autoBuildCostomPath
        // tests before it falls back.
        String sdCardRootDir = "";
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            // Joins the external root, MOB_XMA, the given name and a trailing separator, so for
            // "pic" the path ends in MOB_XMA, then pic, then a separator.
            sdCardRootDir = Environment.getExternalStorageDirectory().toString()
                    + File.separator + GlobalVariable.ROOT_DIR_NAME + File.separator + otherName
                    + File.separator;
            File dir = new File(sdCardRootDir);
            // mkdirs creates MOB_XMA and the subfolder together when either is missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }

        }
        return sdCardRootDir;
    }

    /**
     * <br>功能简述:自定义路径，优先存放在sdcard,若不存在则放在通用下
     *
     * @return String
     */
    private String autoBuildCostomPath(Context context, String otherName) {
        String costomPath = buildSdcardPath(otherName);
        if (null == costomPath || costomPath.length() == 0) {
            costomPath = buildPrivateDataDir(context, otherName);
        }
        return costomPath;
    }

    private String buildPrivateDataDir(Context context, String folderName) {
        // getDir creates the folder if needed; the separator is appended to match buildSdcardPath,
        // so callers can add a file name directly.
        return context.getDir(folderName, Context.MODE_PRIVATE).toString() + File.separator;
    }
}
