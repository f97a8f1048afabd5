/*
 * Scales layout sizes from a 720x1280 design to the real screen, and wraps common view, unit and
 * toast chores. init must run first to set SCREEN_WIDTH, SCREEN_HEIGHT and mainScale. XW, XH,
 * setViewSize and addCommDivLine then read these shared values, and onChangeFrame rotates them.
 * Error toasts take their text from TextTools.
 */
package com.android.xiaoma.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.xiaoma.utils.Logger;

import org.xutils.ex.HttpException;

public class UITools {
	private static final String TAG = "UITools";

	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 800;

	private static int DESIGN_WIDTH = 720;
	private static int DESIGN_HEIGHT = 1280;
	private static int ORIENTATION = 1;


	public static float mainScale = 1.0f;

    /**
     * Takes the smaller of the two ratios so scaled layouts fit both ways: 1080x1920 gives 1.5,
     * while 480x800 gives min(0.625, 0.667) = 0.625.
     */
    public static void init(int screenWidth,int srceenHeight)
    {
        UITools.SCREEN_WIDTH = screenWidth;
        UITools.SCREEN_HEIGHT = srceenHeight;
        UITools.mainScale = Math.min(UITools.SCREEN_HEIGHT * 1.0f / DESIGN_HEIGHT ,UITools.SCREEN_WIDTH * 1.0f / DESIGN_WIDTH);
        Logger.i("--->UN 设备宽度："+ SCREEN_WIDTH + "， 设备高度："+ SCREEN_HEIGHT + "屏幕密度 ： "+ mainScale);
        Logger.i("--->UN 宽度缩放比："+ (UITools.SCREEN_WIDTH * 1.0f / DESIGN_WIDTH) + "高度缩放比："+ (UITools.SCREEN_HEIGHT * 1.0f / DESIGN_HEIGHT));
    }

    public static void onChangeFrame(int orientation)
    {
        // Orientation 2, or the orientation already stored, leaves everything unchanged;
        // ORIENTATION starts at 1.
        if(orientation == UITools.ORIENTATION || orientation == 2)
            return ;
        // 交换宽高
        SCREEN_WIDTH ^= SCREEN_HEIGHT;
        SCREEN_HEIGHT ^= SCREEN_WIDTH;
        SCREEN_WIDTH ^= SCREEN_HEIGHT;

        DESIGN_WIDTH ^= DESIGN_HEIGHT;
        DESIGN_HEIGHT ^= DESIGN_WIDTH;
        DESIGN_WIDTH ^= DESIGN_HEIGHT;

        // Both pairs were swapped together, so the two ratios only trade places and mainScale
        // keeps its value, while the screen fields now hold the rotated size.
        UITools.mainScale = Math.min(UITools.SCREEN_HEIGHT * 1.0f / DESIGN_HEIGHT ,UITools.SCREEN_WIDTH * 1.0f / DESIGN_WIDTH);
        UITools.ORIENTATION = orientation;
    }

    /**
     * Adds 0.5 before truncating to round: with mainScale 0.625, 100 becomes 63. XH and XW share
     * one scale, so proportions are kept.
     */
    public static int XH(int h){
		return (int)(mainScale * h + 0.5f);
	}


	public static int XW(int w){
		return (int)(mainScale * w + 0.5f);
	}


	/**
	 * Adding 0.5 rounds positive results to the nearest pixel; at density 2.0, 10dp gives 20px.
	 */
	public static int dip2px(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dpValue * scale + 0.5f);
	}


	public static int px2dip(Context context,float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pxValue / scale + 0.5f);
	}


	/**
	 * Uses scaledDensity, which follows the user's font size setting, unlike the dp helpers.
	 */
	public static int px2sp(Context context,float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int)(pxValue / fontScale + 0.5f);
	}
  

	public static int sp2px(Context context,float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int)(spValue * fontScale + 0.5f);
	}


	public static void setBackgroundDrawable(View view, Drawable itemBkg) {
		if(view!=null){
			// Below API 16 only the older setter exists; a null view is ignored.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
				view.setBackgroundDrawable(itemBkg);
			}else{
				view.setBackground(itemBkg);
			}
		}
	}


	public static boolean isContextFinish(Context context){
		if(context instanceof Activity){
			return  ((Activity)context).isFinishing();
		}
		return false;
	}

	public static void setViewSize(View v,int w,int h){

		ViewGroup.LayoutParams lp = v.getLayoutParams();

		// MATCH_PARENT and WRAP_CONTENT pass through unscaled; other sizes go through XW/XH.
		int _w = w != ViewGroup.LayoutParams.MATCH_PARENT && w != ViewGroup.LayoutParams.WRAP_CONTENT
				? UITools.XW(w):w;
		int _h = h != ViewGroup.LayoutParams.MATCH_PARENT && h != ViewGroup.LayoutParams.WRAP_CONTENT ?
				UITools.XH(h):h;


		// A view without params gets a plain ViewGroup.LayoutParams. Existing params are edited in
		// place, which keeps their subclass and margins.
		if (lp == null) {
			try {

				v.setLayoutParams(new ViewGroup.LayoutParams(_w, _h));
			} catch (Exception e) {
				throw new RuntimeException();
			}
		} else {
			lp.width = _w;
			lp.height = _h;
		}
	}

	public static void setViewMargins(View v, int l, int t, int r, int b) {
		// The view's params must be LinearLayout.LayoutParams for this cast; a view without params
		// is left alone.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
		if (lp != null) {
			lp.setMargins(l, t, r, b);
		}
	}

	public final static void showToast(Context context,String str) {

		if(!isContextFinish(context)){
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

	public final static void ShowSuccessCustomToast(Context context, String message){
		ShowCustomToast(context,null,message);
	}

	public final static void ShowHttpErrorCustomToast(Context context, Throwable ex)
	{
		// The cast selects the overload that shows the HTTP code; other errors show their message
		// or a default text.
		if(ex instanceof HttpException)
		{
			ShowCustomToast(context,null,TextTools.buildHttpErrorMessage((HttpException)ex));
		}
		else
			ShowCustomToast(context,null,TextTools.buildHttpErrorMessage(ex));
	}

	public final static void ShowLogicErrorCustomToast(Context context, String message){
		ShowCustomToast(context,null,message);
	}

	public final static void ShowErrorCustomToast(Context context, String message){
		ShowCustomToast(context,null,message);
	}

	/**
	 * Null or empty messages show nothing; the success, logic and error variants all land here and
	 * look the same.
	 */
	private static final void ShowCustomToast(Context context, Drawable icon,String message) {

		if(TextUtils.isEmpty(message))
			return;
		Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	}

	public static View addCommDivLine(ViewGroup rootView, int leftM){
		View div = null;

		// Only LinearLayout parents get a divider; for others it returns null. The height is
		// XH(1), so a mainScale below 0.5 truncates it to 0, and leftM is taken in dp.
		if(rootView instanceof  LinearLayout)
		{
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UITools.XH(1));
			flp.setMargins(dip2px(rootView.getContext(), leftM),0,0,0);
			div = new View(rootView.getContext());
			rootView.addView(div,flp);
		}
		return div;
	}
}
