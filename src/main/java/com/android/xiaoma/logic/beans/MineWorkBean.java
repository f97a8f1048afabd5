/*
 * Inherits every list-row field of WorkBean and adds one int, hasCommented, which reads 0 until it
 * is set.
 */
package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 我的实习兼职
 * </pre>
 */

public class MineWorkBean extends WorkBean {

    private int hasCommented;

    public int getHasCommented() {
        return hasCommented;
    }

    public void setHasCommented(int hasCommented) {
        this.hasCommented = hasCommented;
    }
}
