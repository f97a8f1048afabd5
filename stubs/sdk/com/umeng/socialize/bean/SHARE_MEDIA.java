// Stand-in for the Umeng share SDK (not rebuilt here): the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
