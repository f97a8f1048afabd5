package com.android.xiaoma.logic.beans;

/**
 * <pre>
 *     desc   : 我参加的培训（与 LearnBean 同样的字段）
 * </pre>
 */

public class MineLearnBean extends LearnBean {
}
