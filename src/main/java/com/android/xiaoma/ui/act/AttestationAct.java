/*
 * Identity verification screen. It loads the logged-in user's details, shows school, major and
 * year, lets each field be edited, and lets a student photo be taken or picked and then uploaded.
 * Each edit is sent alone through putUserDetail2, with the other two positions left null. The
 * photo path runs from onClick to the camera or gallery activity, then to onActivityResult and
 * startStudentPic, which uploads on a worker thread and reports back to the main thread through
 * mHandler. Each request shows the progress view when it starts and hides it when done. Every
 * reply is read the same way: an info object whose status 1 means success.
 */
package com.android.xiaoma.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.common.GlobalVariable;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.UserDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.BitmapTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.window.ActionSheetDialog;
import com.android.xiaoma.ui.window.DefaultInputDialog;
import com.android.xiaoma.ui.window.SelectTimeDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份认证
 */
@ContentView(R.layout.act_attestation)
public class AttestationAct extends AbsBaseTitleActivity implements View.OnClickListener {

    /**
     * Views injected by xUtils from act_attestation. All four open an editor when clicked, and the
     * last three show school, major and year.
     */
    @ViewInject(R.id.user_center_att_image)
    TextView user_center_att_image;
    @ViewInject(R.id.user_center_school)
    TextView user_center_school;
    @ViewInject(R.id.user_center_study)
    TextView user_center_study;
    @ViewInject(R.id.user_center_date)
    TextView user_center_date;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_REQUEST_CODE = 3004;
    private static final int CAMERA_REQUEST_CODE = 3005;
    /**
     * Message codes the upload callback posts to mHandler, so the result is handled on the main
     * thread.
     */
    private static final int MSG_UPLOAD_SUCCESS = 257;
    private static final int MSG_UPLOAD_FAILT = 258;


    /**
     * Name of the camera output file inside the picture cache path. The camera item gives it a
     * fresh name before each capture, and onActivityResult rebuilds the same path from it.
     */
    private String IMAGE_FILE_NAME = "cache2.jpeg";

    /**
     * IMAGE_FILE_NAME outlives a recreation while the camera is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        IMAGE_FILE_NAME = savedInstanceState.getString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
    }

    @Override
    public void initView() {
        setTitle("身份认证");

        user_center_att_image.setOnClickListener(this);
        user_center_school.setOnClickListener(this);
        user_center_study.setOnClickListener(this);
        user_center_date.setOnClickListener(this);

        // The fetch starts here. The GetUserDetail constructor shows the progress view, and its
        // onFinished hides it again.
        GlobalApiTask.getUserDetail(UserInfoService.getInstance().getLoginUserId(), new GetUserDetail());
    }

    /**
     * Only called after a successful fetch. getPro fills the major field and getGrade fills the
     * year field.
     */
    private void refreshUi(final UserDetailBean userDetailBean) {
        user_center_school.setText(userDetailBean.getSchool());
        user_center_study.setText(userDetailBean.getPro());
        user_center_date.setText(userDetailBean.getGrade());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_center_att_image:

                new ActionSheetDialog(getContext())
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The output file is only set when external storage is
                                        // mounted. Otherwise the intent goes out with no
                                        // EXTRA_OUTPUT.
                                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                            // Each capture gets a unique name from the current
                                            // milliseconds; a value of 12345 would give
                                            // "12345.jpeg".
                                            IMAGE_FILE_NAME = String.format("%1$d.jpeg", System.currentTimeMillis());
                                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalVariable.getInstance().getPicCachePath(), IMAGE_FILE_NAME)));
                                        }
                                        ((Activity) getContext()).startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                    }
                                })
                        .addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intentFromGallery = new Intent();
                                        intentFromGallery.setType("image/*"); // 设置文件类型
                                        intentFromGallery
                                                .setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(intentFromGallery,
                                                IMAGE_REQUEST_CODE);
                                    }
                                })
                        .show();
                break;

            case R.id.user_center_school:
                // The dialog has no hint. The view id is passed so that done() knows which field
                // to update and send.
                new InputDialog(getContext(), "学校", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;

            case R.id.user_center_study:
                new InputDialog(getContext(), "专业", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;

            case R.id.user_center_date:
                // The year picker opens on the current date. done() keeps only the four-digit
                // year, shows it, and sends it in the third position of putUserDetail2.
                final SelectTimeDialog dialog = new SelectTimeDialog(getContext());
                Date myDate = Calendar.getInstance().getTime();
                dialog.setData(myDate);
                dialog.refreshStyle(SelectTimeDialog.STYLE.YEAR);
                dialog.setOnEventListener(new SelectTimeDialog.OnEventListener() {
                    @Override
                    public void done(Date date) {
                        String year = new SimpleDateFormat("yyyy").format(date);
                        user_center_date.setText(year);
                        GlobalApiTask.putUserDetail2(null, null, year, new PutUserDetail());
                    }
                });
                dialog.show();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // nothing to upload when the picker or camera was cancelled
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                break;

            // Gallery result: the chosen content URI arrives as the Intent data and goes straight
            // to upload.
            case IMAGE_REQUEST_CODE:
                startStudentPic(data.getData());

                break;

            case CAMERA_REQUEST_CODE:
                // Camera result: the photo was written to the file named by IMAGE_FILE_NAME, so
                // the path is rebuilt from the same cache directory and name. Without mounted
                // storage, a toast is shown and nothing is uploaded.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File tempFile = new File(GlobalVariable.getInstance().getPicCachePath(), IMAGE_FILE_NAME);
                    Uri uri = Uri.fromFile(tempFile);
                    startStudentPic(uri);
                } else {
                    UITools.ShowLogicErrorCustomToast(getContext(), "未找到存储卡，无法存储照片！");
                }
                break;

            default:
                break;
        }
    }


    /**
     * Resolves the URI to a file path with BitmapTools and shows the progress view. It then runs
     * syncUploadStudentImage on a new thread, off the main thread. The callback reports back only
     * through mHandler, which hides the progress view again.
     */
    public void startStudentPic(Uri uri) {
        final String cropPath = BitmapTools.getImageAbsolutePath(getContext(), uri);
        btaShowProgressView();

        new Thread() {
            @Override
            public void run() {
                File file = new File(cropPath);
                GlobalApiTask.syncUploadStudentImage(file, new SyncUploadCallback());
            }
        }.start();
    }

    /**
     * Touches no views and only posts message codes, so it can run on the upload thread. A status
     * other than 1 goes to onError, so both server refusals and request failures end in
     * MSG_UPLOAD_FAILT.
     */
    class SyncUploadCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {

            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_UPLOAD_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mHandler.sendEmptyMessage(MSG_UPLOAD_FAILT);
        }
    }

    /**
     * Created while the activity is built, so it delivers on the main thread. Both outcomes hide
     * the progress view shown in startStudentPic, and a failure also shows a retry toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_SUCCESS:
                    btaHideProgressView();
                    break;

                case MSG_UPLOAD_FAILT:
                    UITools.ShowLogicErrorCustomToast(getContext(), "图片上传失败,请重试");
                    btaHideProgressView();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * The progress view appears when this is constructed and is hidden in onFinished. A status
     * other than 1 is routed into onError and shows the error toast. On success, the data string
     * is parsed by fastjson into a UserDetailBean for refreshUi.
     */
    private class GetUserDetail extends DefaultCommonCallbackImp<JSONObject> {
        public GetUserDetail() {
            super();
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {

            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                UserDetailBean userDetailBean = JSON.parseObject(result.optString("data"), UserDetailBean.class);
                refreshUi(userDetailBean);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            btaHideProgressView();
        }
    }

    /**
     * Shared by all three field edits, with one new instance for each request. Success only shows
     * a toast, because the field view was already updated before the request was sent.
     */
    private class PutUserDetail extends DefaultCommonCallbackImp<JSONObject> {

        public PutUserDetail() {
            super();
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {

            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                UITools.ShowLogicErrorCustomToast(getContext(), "提交成功");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            UITools.ShowHttpErrorCustomToast(getContext(), ex);
        }

        @Override
        public void onFinished() {
            btaHideProgressView();
        }
    }

    /**
     * Text-input dialog that serves as its own done listener. formViewId chooses which view gets
     * the input and which putUserDetail2 position carries it: the first for school, the second for
     * major. Any other id does nothing.
     */
    private class InputDialog extends DefaultInputDialog implements DefaultInputDialog.OnEventListener {

        private int formViewId;

        public InputDialog(Context context, String title, String desc, int inputType, int formViewId) {
            super(context);
            setTitle(title);
            setInputHint(desc);
            setInputType(inputType);
            this.formViewId = formViewId;
            setOnEventListener(this);
        }

        @Override
        public void done(String input) {
            switch (formViewId) {
                case R.id.user_center_school:
                    user_center_school.setText(input);

                    GlobalApiTask.putUserDetail2(input, null, null, new PutUserDetail());

                    break;

                case R.id.user_center_study:
                    user_center_study.setText(input);

                    GlobalApiTask.putUserDetail2(null, input, null, new PutUserDetail());
                    break;

                default:
                    break;
            }
        }
    }

}
