/*
 * Holds three cached home-page strings and keeps them as one serialized object in the config
 * directory. createHomeCache loads the saved copy or starts empty. Callers fill it through the
 * setters, and saveHomeCache writes it back and logs whether that worked.
 */
package com.android.xiaoma.logic.beans.domain;

import com.android.xiaoma.common.GlobalVariable;
import com.android.xiaoma.tools.IOTools;
import com.android.xiaoma.utils.Logger;

import java.io.Serializable;

public class LocalCacheHome implements Serializable {
    private static final String FILE_NAME = "home_cache.obj";
	public static LocalCacheHome createHomeCache()
	{
        Object obj = IOTools.readObject(GlobalVariable.getInstance().getConfigPath() +FILE_NAME);
        // A failed read, or a file holding some other type, gives a fresh empty cache instead.
        if(obj instanceof  LocalCacheHome)
            return (LocalCacheHome)obj;
        return new LocalCacheHome();

    }

    public static void saveHomeCache(LocalCacheHome obj)
    {
        if(IOTools.writeObject(GlobalVariable.getInstance().getConfigPath() + FILE_NAME,obj))
            Logger.i("--->UN 缓存完成!");
        else
            Logger.e("--->UN 缓存首页信息失败!");
    }

	private LocalCacheHome()
	{

    }

    private String carousels;

    private String yhj;

    private String wrok;

    public String getCarousels() {
        return carousels;
    }

    public void setCarousels(String carousels) {
        // Null values, and values whose trimmed length is two or less such as "[]", are ignored,
        // so the previously cached value stays; the other two setters follow the same rule.
        if(carousels == null || carousels.trim().length() <=2)
            return;
        this.carousels = carousels;
    }

    public String getYhj() {
        return yhj;
    }

    public void setYhj(String yhj) {
        if(yhj == null || yhj.trim().length() <=2)
            return;
        this.yhj = yhj;
    }

    public String getWrok() {
        return wrok;
    }

    public void setWrok(String wrok) {
        if(wrok == null || wrok.trim().length() <=2)
            return;
        this.wrok = wrok;
    }
}
