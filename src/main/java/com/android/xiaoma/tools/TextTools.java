/*
 * Small text helpers: validating phone numbers, turning request failures into toast text, and
 * mapping numeric work states to display labels.
 */
package com.android.xiaoma.tools;

import org.xutils.ex.HttpException;

/**
 * 文字类工具
 *
 */
public class TextTools {
    /**
     * Expects a non-null string. matches() needs the whole input to fit, so "0755-1234567" passes
     * as a landline, and an 11-digit number starting 13, 15, 17 or 18 passes as mobile.
     */
    public static boolean checkTelNumber(String telnumber) {
        // 固定电话：区号-号码
        String regex = "\\d{4}-\\d{8}|\\d{4}-\\d{7}|\\d{3}-\\d{8}";
        if (telnumber.matches(regex)) {
            return true;
        } else if (telnumber.matches("^[1][3578]\\d{9}")) {
            return true;
        }
        return false;
    }

	public static String buildHttpErrorMessage(Throwable ex){
		return  ex.getMessage() == null ? "服务异常,请稍后重试" : ex.getMessage();
	}

	public static String buildHttpErrorMessage(HttpException ex)
	{
		return String.format("[%d]网络错误", ex.getCode());
	}

	public static String buildWorkState(int code)
	{
		String state = null;
		// Codes 1 to 3 and 10 to 15 have labels; any other code gives "----".
		switch(code)
		{
			case 1:
				state = "招聘中";
				break;
			case 2:
				state = "招满";
				break;
			case 3:
				state = "已结束";
				break;
			case 10:
				state = "审核中";
				break;
			case 11:
				state = "取消申请";
				break;
			case 12:
				state = "报名被拒";
				break;
			case 13:
				state = "报名成功";
				break;
			case 14:
				state = "开始工作";
				break;

			case 15:
				state = "工作结束";
				break;

			default:
				state = "----";
		}
		return state;
	}
}
