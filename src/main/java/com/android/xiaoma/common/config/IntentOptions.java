/*
 * Shared intent action strings and one extra key, so sender and receiver use identical values.
 */
package com.android.xiaoma.common.config;

public class IntentOptions {

    public static final String ACTION_MAIN_TABLE = "cn.jbb.o2o.action.jump.maintable";
    public static final String ACTION_ORDER_DESC = "cn.jbb.o2o.action.jump.orderdesc";

    public static final String EXTRA_ORDER_ID = "orderId";
}
