package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 我的优惠券（与 YhjBean 同样的字段，status 另有 11/21/31/41）
 * </pre>
 */

public class MineCouponBean extends YhjBean {
}
