package com.android.zxing.common.executor;

import android.os.AsyncTask;

/**
 *  提供内部异步执行的任务
 */
public interface AsyncTaskExecInterface {

  /** 添加一个异步任务 */
  public <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
