/*
 * Shows the signed-in user's profile and lets each field be edited in place. initView asks the
 * server for the detail, and GetUserDetail hands the parsed bean to refreshUi, which fills the
 * rows. Each edit updates its TextView at once and sends a partial update through putUserDetail.
 * Only one of its seven value slots is non-null per edit, and some edits also write to the cached
 * account bean. The avatar is set through a chain of activity results: camera or gallery, then
 * crop, then saveBitmap, then a background upload. The upload's callback reaches the UI only
 * through mHandler, and IMAGE_FILE_NAME carries the camera file name from launch to result.
 */
package com.android.xiaoma.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.xiaoma.R;
import com.android.xiaoma.common.GlobalVariable;
import com.android.xiaoma.common.config.ImageLoaderOptions;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.beans.AccountSuccessBean;
import com.android.xiaoma.logic.beans.UserDetailBean;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.BitmapTools;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.window.ActionSheetDialog;
import com.android.xiaoma.ui.window.DefaultInputDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_user_center)
public class UserCenterAct extends AbsBaseTitleActivity implements View.OnClickListener {
    /**
     * Three request codes tell onActivityResult which screen returned; gallery and camera results
     * both lead into the crop screen, whose result comes back under RESULT_REQUEST_CODE.
     */
    private static final int IMAGE_REQUEST_CODE = 3001;
    private static final int CAMERA_REQUEST_CODE = 3002;
    private static final int RESULT_REQUEST_CODE = 3003;
    /*图片名称*/
    private String IMAGE_FILE_NAME = "cache.jpeg";

    @ViewInject(R.id.user_center_header)
    private LinearLayout user_center_header;
    @ViewInject(R.id.user_center_header_image)
    private ImageView user_center_header_image;
    @ViewInject(R.id.user_center_nick_name_text)
    private TextView user_center_nick_name_text;
    @ViewInject(R.id.user_center_tel_text)
    private TextView user_center_tel_text;
    @ViewInject(R.id.user_center_real_name_text)
    private TextView user_center_real_name_text;
    @ViewInject(R.id.user_center_male_text)
    private TextView user_center_male_text;
    @ViewInject(R.id.user_center_height_text)
    private TextView user_center_height_text;
    @ViewInject(R.id.user_center_location_text)
    private TextView user_center_location_text;
    @ViewInject(R.id.user_center_wx_text)
    private TextView user_center_wx_text;
    @ViewInject(R.id.user_center_qq_text)
    private TextView user_center_qq_text;

    @ViewInject(R.id.user_center_rz_text)
    private TextView user_center_rz_text;
    @ViewInject(R.id.logout)
    private Button logout;



    @Override
    public void initView() {
        setTitle("个人信息");
        // Forces the avatar to a 50dp square in code, overriding the layout size; dip2px converts
        // dp to pixels for the device density.
        user_center_header_image.getLayoutParams().width = UITools.dip2px(getContext(), 50);
        user_center_header_image.getLayoutParams().height = UITools.dip2px(getContext(), 50);

        user_center_header.setOnClickListener(this);
        user_center_nick_name_text.setOnClickListener(this);
        user_center_tel_text.setOnClickListener(this);
        user_center_real_name_text.setOnClickListener(this);
        user_center_male_text.setOnClickListener(this);
        user_center_height_text.setOnClickListener(this);
        user_center_location_text.setOnClickListener(this);
        user_center_wx_text.setOnClickListener(this);
        user_center_qq_text.setOnClickListener(this);
        user_center_rz_text.setOnClickListener(this);
        logout.setOnClickListener(this);

        // GetUserDetail shows the progress view in its constructor, so the spinner is already up
        // when this request is sent.
        GlobalApiTask.getUserDetail(UserInfoService.getInstance().getLoginUserId(), new GetUserDetail());
    }

    /**
     * Every row comes from the server bean except sex, which is read from the locally cached
     * account info, so a sex change shows here only after the cache is updated.
     */
    private void refreshUi(UserDetailBean userDetailBean) {
        ImageLoader.getInstance().displayImage(userDetailBean.getPhotoName(),user_center_header_image,
                ImageLoaderOptions.buildDisplayImageOptions(R.drawable.icon_header, UITools.dip2px(getContext(), 25)));

        user_center_nick_name_text.setText(userDetailBean.getNetName());
        user_center_tel_text.setText(userDetailBean.getMobile());
        user_center_real_name_text.setText(userDetailBean.getRname());
        user_center_male_text.setText(UserInfoService.getInstance().getUserInfo().getUsex());
        user_center_height_text.setText(userDetailBean.getBodyHeight());
        user_center_location_text.setText(userDetailBean.getAddress());
        user_center_wx_text.setText(userDetailBean.getWeixin());
        user_center_qq_text.setText(userDetailBean.getQQ());

        // Status 0 and 2 leave the row tappable so it can open AttestationAct, while 1 disables
        // it; any other value leaves the row's text and enabled state as they were.
        if (userDetailBean.getAccreditation() == 0) {
            user_center_rz_text.setEnabled(true);
            user_center_rz_text.setText("未认证");
        } else if (userDetailBean.getAccreditation() == 1) {
            user_center_rz_text.setEnabled(false);
            user_center_rz_text.setText("已认证");
        } else if (userDetailBean.getAccreditation() == 2) {
            user_center_rz_text.setEnabled(true);
            user_center_rz_text.setText("审核中");
        }


    }

    @Override
    public void onClick(View v) {
        // The phone row gets a listener in initView but has no case here, so tapping it does
        // nothing.
        switch (v.getId()) {
            case R.id.user_center_header:
                new ActionSheetDialog(getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // With storage mounted the camera writes the full photo to a file
                                // in the pic cache path; otherwise the intent carries no
                                // EXTRA_OUTPUT and no file is named.
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    // The timestamped name is kept in the field so the
                                    // CAMERA_REQUEST_CODE branch can rebuild the same path after
                                    // the camera returns.
                                    IMAGE_FILE_NAME = String.format("%1$d.jpeg",System.currentTimeMillis());

                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalVariable.getInstance().getPicCachePath(), IMAGE_FILE_NAME)));
                                }
                                ((Activity)getContext()).startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            }
                        }).addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intentFromGallery = new Intent();
                        // 设置文件类型
                        intentFromGallery.setType("image/*");
                        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                    }
                }).show();
                break;
            case R.id.user_center_nick_name_text:
                // The clicked view id goes into the dialog, so its done() knows which row and
                // which putUserDetail slot to fill; the hint is null.
                new InputDialog(getContext(), "昵称", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;
            case R.id.user_center_real_name_text:
                new InputDialog(getContext(), "真实姓名", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;
            case R.id.user_center_male_text:
                // The row text changes before the server replies; the third putUserDetail slot
                // carries sex, and the cached bean is updated right away so refreshUi reads the
                // new value.
                new ActionSheetDialog(getContext()).builder().setTitle("选择性别").addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        user_center_male_text.setText("男");
                        GlobalApiTask.putUserDetail(null,null,"男",null,null,null,null,new PutUserDetail());
                        AccountSuccessBean bean = UserInfoService.getInstance().getUserInfo();
                        bean.setUsex("男");
                        UserInfoService.getInstance().updateUserDetail(bean);
                    }
                }).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        user_center_male_text.setText("女");
                        GlobalApiTask.putUserDetail(null,null,"女",null,null,null,null,new PutUserDetail());
                        AccountSuccessBean bean = UserInfoService.getInstance().getUserInfo();
                        bean.setUsex("女");
                        UserInfoService.getInstance().updateUserDetail(bean);
                    }
                }).show();
                break;
            case R.id.user_center_height_text:
                // TYPE_CLASS_NUMBER only shapes the keyboard; the height is still passed to
                // putUserDetail as a string.
                new InputDialog(getContext(), "身高", null, InputType.TYPE_CLASS_NUMBER, v.getId()).show();
                break;
            case R.id.user_center_location_text:
                new InputDialog(getContext(), "宿舍地址", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;
            case R.id.user_center_wx_text:
                new InputDialog(getContext(), "微信", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;
            case R.id.user_center_qq_text:
                new InputDialog(getContext(), "QQ", null, InputType.TYPE_CLASS_TEXT, v.getId()).show();
                break;
            case R.id.user_center_rz_text:
                // After refreshUi sees accreditation 1 it disables this row, so this jump is
                // reached only for other statuses.
                jump2Act(getContext(), AttestationAct.class);
                break;
            case R.id.logout:
                // Tells UserInfoService the user logged out, then closes this screen.
                UserInfoService.getInstance().userLogout();
                finish();
                break;
        }
    }

    /**
     * A DefaultInputDialog that is its own listener; formViewId records the row that opened it,
     * and the default 0 matches no case in done().
     */
    private class InputDialog extends DefaultInputDialog implements DefaultInputDialog.OnEventListener {
        private int formViewId = 0;

        public InputDialog(Context context, String title, String hint, int inputType, int formViewId) {
            super(context);
            setTitle(title);
            setInputHint(hint);
            setInputType(inputType);
            this.formViewId = formViewId;
            setOnEventListener(this);
        }

        @Override
        public void done(String input) {
            // Slot order in putUserDetail is nickname, real name, sex, height, address, weixin,
            // QQ, and each case puts the input in its own slot. The input goes unchecked, so an
            // empty string is sent as typed.
            switch (formViewId) {
                case R.id.user_center_nick_name_text:
                    user_center_nick_name_text.setText(input);
                    GlobalApiTask.putUserDetail(input,null,null,null,null,null,null,new PutUserDetail());
                    break;
                case R.id.user_center_real_name_text:
                    user_center_real_name_text.setText(input);
                    GlobalApiTask.putUserDetail(null,input,null,null,null,null,null,new PutUserDetail());
                    // Only the real name edit also updates the cached account bean; the other text
                    // fields change on screen and on the server only.
                    AccountSuccessBean bean = UserInfoService.getInstance().getUserInfo();
                    bean.setRname(input);
                    UserInfoService.getInstance().updateUserDetail(bean);
                    break;
                case R.id.user_center_height_text:
                    user_center_height_text.setText(input);
                    GlobalApiTask.putUserDetail(null,null,null,input,null,null,null,new PutUserDetail());

                    break;
                case R.id.user_center_location_text:
                    user_center_location_text.setText(input);
                    GlobalApiTask.putUserDetail(null,null,null,null,input,null,null,new PutUserDetail());
                    break;

                case R.id.user_center_wx_text:
                    user_center_wx_text.setText(input);
                    GlobalApiTask.putUserDetail(null,null,null,null,null,input,null,new PutUserDetail());

                    break;
                case R.id.user_center_qq_text:
                    user_center_qq_text.setText(input);
                    GlobalApiTask.putUserDetail(null,null,null,null,null,null,input,new PutUserDetail());
                    break;

            }
        }
    }

    private static final int UPLOAD_STU = 0x1001;
    private static final int UPLOAD_HEAD = 0x1002;
    /**
     * Message codes used to report the upload result, which arrives off the main thread, back to
     * mHandler.
     */
    private static final int MSG_UPLOAD_SUCCESS = 0x101;
    private static final int MSG_UPLOAD_FAILT = 0x102;

    /**
     * A Handler built without a Looper binds to the thread that creates it, which here is the one
     * constructing the activity. Both outcomes hide the progress view, and failure also shows a
     * toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_SUCCESS:
                    btaHideProgressView();
                    break;
                case MSG_UPLOAD_FAILT:
                    UITools.ShowLogicErrorCustomToast(getContext(), "图片上传失败,请重试");
                    btaHideProgressView();
                    break;
            }
        }
    };

    /**
     * An upload succeeds only when the reply's info.status is 1. Any other status is sent to
     * onError, which drops the server message and posts the generic failure, so every outcome ends
     * with the progress view hidden.
     */
    class SyncUploadCallback extends DefaultCommonCallbackImp<JSONObject> {

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                Message message = mHandler.obtainMessage();
                message.what = MSG_UPLOAD_SUCCESS;
                // Posting through mHandler moves the UI work to the handler's thread, since this
                // callback runs in the upload thread.
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mHandler.sendEmptyMessage(MSG_UPLOAD_FAILT);
        }
    }

    /**
     * Showing the spinner in the constructor pairs with onFinished hiding it, so one spinner cycle
     * covers the fetch whether it succeeds or fails.
     */
    private class GetUserDetail extends DefaultCommonCallbackImp<JSONObject> {

        public GetUserDetail() {
            btaShowProgressView();
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONObject jsonState = result.optJSONObject("info");
            // A reply whose info.status is not 1 is turned into an error carrying the server's
            // message, which onError shows as a toast.
            if (jsonState.optInt("status") != 1) {
                onError(new Exception(jsonState.optString("message")), false);
            } else {
                // The "data" field is parsed by fastjson into UserDetailBean before refreshUi
                // fills the rows.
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
     * Each edit creates a new PutUserDetail, so each request shows and hides its own progress
     * view. Success shows a confirmation toast, and a non-1 status shows the server message
     * through onError.
     */
    private class PutUserDetail extends DefaultCommonCallbackImp<JSONObject> {

        public PutUserDetail() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // 取消选图时没有返回数据
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case CAMERA_REQUEST_CODE:
                // 取消拍照时没有写入照片
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Rebuilds the same file path from IMAGE_FILE_NAME, so the field must not change
                // between launch and result.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File tempFile = new File(GlobalVariable.getInstance().getPicCachePath(), IMAGE_FILE_NAME);
                    Uri uri = Uri.fromFile(tempFile);
                    startPhotoZoom(uri);
                } else {
                    UITools.ShowLogicErrorCustomToast(getContext(), "未找到存储卡，无法存储照片！");
                }
                break;
            case RESULT_REQUEST_CODE:
                // With return-data set, the crop result carries the cropped bitmap in its extras,
                // and null data means the crop was cancelled.
                if (data != null) {
                    getImageToView(data);
                }
                break;
        }
    }


    /**
     * 裁剪图片方法实现
     */
    public Intent startPhotoZoom(Uri uri) {

        // Asks a crop activity for a 1:1 crop scaled to 100x100 JPEG, with face detection off.
        // return-data true makes the bitmap come back in the result extras under "data", and that
        // result comes back under RESULT_REQUEST_CODE. The returned intent has already been
        // started.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
        return intent;
    }

    /**
     * 提交图片
     *
     * @param data
     */
    public void startStudentPic(Uri data) {
        // Resolves the Uri to a file path through BitmapTools, shows the progress view, then
        // uploads on a new thread. SyncUploadCallback hides the progress view again through
        // mHandler.
        final String cropPath = BitmapTools.getImageAbsolutePath(getContext(), data);
        btaShowProgressView();
        new Thread() {
            @Override
            public void run() {
                File file = new File(cropPath);
                GlobalApiTask.syncUploadHeaderImage(file, new SyncUploadCallback());
            }
        }.start();
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The cropped bitmap from the crop screen's "data" extra is written to disk first,
            // because the upload takes a File.
            Bitmap photo = extras.getParcelable("data");
            final String cropPath = saveBitmap(photo);
            if (cropPath == null) {
                UITools.ShowLogicErrorCustomToast(getContext(), "图片保存失败");
                return;
            }

            String fileName;
            if (cropPath.startsWith(File.separator)) {
                fileName = "file://" + cropPath;
            } else {
                fileName = cropPath;
            }

            ImageLoader.getInstance().displayImage(fileName, user_center_header_image,
                    ImageLoaderOptions.buildDisplayImageOptions(R.drawable.icon_header, UITools.dip2px(getContext(), 25)));

            // The cached photo name is set to the local file URI before the upload finishes and is
            // kept even if the upload fails.
            AccountSuccessBean bean = UserInfoService.getInstance().getUserInfo();
            bean.setPhotoName(fileName);
            UserInfoService.getInstance().updateUserDetail(bean);

            btaShowProgressView();
            // The upload runs off the main thread, and its result reaches the UI only through
            // SyncUploadCallback posting to mHandler.
            new Thread() {
                @Override
                public void run() {
                    File file = new File(cropPath);
                    GlobalApiTask.syncUploadHeaderImage(file, new SyncUploadCallback());
                }
            }.start();
        }
    }

    /**
     * 保存图片到本地
     *
     * @param bitmap
     */
    public String saveBitmap(Bitmap bitmap) {
        // The path is the cache dir string joined directly to the current millis and ".jpg", so
        // cacheDir "/a/b/" and time 123 give "/a/b/123.jpg". The mkdirs result is not checked, and
        // a failed open then lands in the catch.
        String cacheDir = GlobalVariable.getInstance().getPicCachePath();
        String imageCachePath = cacheDir + System.currentTimeMillis() + ".jpg";
        File filedir = new File(cacheDir);
        if (!filedir.exists())
            filedir.mkdirs();

        FileOutputStream fous = null;
        try {
            fous = new FileOutputStream(imageCachePath);
            // Writes the bitmap as JPEG at quality 70 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fous);
            System.out.println("saveBmp is here");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally closes the stream on both the success path and the failing path; a close
            // error is only printed.
            if (null != fous) {
                try {
                    fous.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the write succeeded; a failed write returns null above.
        return imageCachePath;
    }
}
