/*
 * Default strategy: Camera.open(), which opens the first back-facing camera.
 */
package com.android.zxing.camera.open;

import android.hardware.Camera;

/**
 * 默认的摄像头打开方式
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {
    public Camera open() {
        return Camera.open();
    }
}
