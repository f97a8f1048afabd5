/*
 * Abstracts how a Camera is obtained, so opening strategies can be swapped.
 */
package com.android.zxing.camera.open;

import android.hardware.Camera;

/**
 * 打开摄像头
 */
public interface OpenCameraInterface {
    Camera open();
}
