/*
 * Empty subclass; all Weibo callback handling comes from WBShareCallBackActivity.
 */
package com.velsavio.umeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
