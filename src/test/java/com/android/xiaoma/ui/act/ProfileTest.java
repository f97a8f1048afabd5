/*
 * Robolectric tests for the Mine tab, the user's profile and attestation, and the wheel behaviour
 * that SelectTimeDialog relies on. setUp logs in and switches to the Mine tab. openProfile then
 * waits for the phone number so the profile's data has loaded. Profile edits go through the app's
 * input, sheet and wheel dialogs, and camera, gallery and crop screens are simulated by feeding
 * results to the shadow activity. serverProfile reads the user back over HTTP to confirm the
 * change reached the server. drag() turns a number of wheel items into a touch gesture.
 */
package com.android.xiaoma.ui.act;

import static com.android.xiaoma.TestSupport.findFirst;
import static com.android.xiaoma.TestSupport.text;
import static com.android.xiaoma.TestSupport.READY_PWD;
import static com.android.xiaoma.TestSupport.READY_TEL;
import static com.android.xiaoma.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.wheel.OnWheelScrollListener;
import com.android.wheel.WheelView;
import com.android.xiaoma.R;
import com.android.xiaoma.TestSupport;
import com.android.xiaoma.common.Constant;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.ui.window.SelectTimeDialog;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** The Mine tab, profile and attestation; and the wheel under SelectTimeDialog. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Shared by the test's steps; after setUp it shows the Mine tab.
     */
    private MainTabActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        main = TestSupport.startApp();
        TestSupport.login(READY_TEL, READY_PWD);
        // Switching to the Mine tab here puts the user_* views in place for every test.
        main.findViewById(R.id.btn_navi_mine).performClick();
    }

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    @Test
    public void mineTabShowsUserAndOpensItsScreens() {
        ImageView header = main.findViewById(R.id.user_header);
        TextView name = main.findViewById(R.id.user_name);
        assertEquals("王小明", name.getText().toString());
        assertNotNull("sex icon", name.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_check).getVisibility());
        // The header turns into a RoundedDrawable only when the image load has finished, so the
        // test polls for it.
        waitFor(() -> header.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // links and screens are parallel arrays: the link at index i must start the screen at
        // index i.
        int[] links = {R.id.user_mine_setting, R.id.user_mine_work, R.id.user_mine_learn, R.id.user_mine_money, R.id.user_mine_team};
        Class<?>[] screens = {UserCenterAct.class, MineWorkListAct.class, MineLearnListAct.class, MineCouponAct.class, MineTeamAct.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void profileFieldAndHeadPhotoAreKept() throws Exception {
        UserCenterAct center = openProfile();
        // Toasts are cleared so the wait below cannot match an earlier "提交成功".
        ShadowToast.reset();
        center.findViewById(R.id.user_center_real_name_text).performClick();
        fillInputDialog("马小跳");
        waitFor(() -> "提交成功".equals(TestSupport.lastToast()));
        assertEquals("马小跳", text(center, R.id.user_center_real_name_text));
        assertEquals("马小跳", text(main, R.id.user_name));

        // a cancelled camera shot starts no crop
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        center.findViewById(R.id.user_center_header).performClick();
        clickSheetItem("拍照");
        // The cancelled shot comes back with no data.
        Intent shot = shadowOf(center).getNextStartedActivityForResult().intent;
        shadowOf(center).receiveResult(shot, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult after = shadowOf(center).peekNextStartedActivityForResult();
        // A later request may exist, but it must not be a crop.
        assertTrue(after == null || !"com.android.camera.action.CROP".equals(after.intent.getAction()));

        // head photo: gallery pick, then the crop result as the system hands it back
        center.findViewById(R.id.user_center_header).performClick();
        clickSheetItem("从相册中选取");
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        // The gallery result carries a file URI for a small JPEG, and the app answers it by
        // starting a crop.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The crop comes back with its bitmap in the "data" extra.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(UserInfoService.getInstance().getUserInfo().getPhotoName().startsWith("file://"));
        waitFor(() -> serverProfile().getString("photoName").contains("headerImage"));

        UserCenterAct again = openProfile();
        assertEquals("马小跳", text(again, R.id.user_center_real_name_text));
    }

    @Test
    public void attestationSetsSchoolGradeAndPhoto() throws Exception {
        UserCenterAct center = openProfile();
        // The starting state is "未认证"; the last step of this test must change it to "审核中".
        assertEquals("未认证", text(center, R.id.user_center_rz_text));
        center.findViewById(R.id.user_center_rz_text).performClick();
        AttestationAct att = TestSupport.next(center);

        att.findViewById(R.id.user_center_school).performClick();
        fillInputDialog("师范大学");
        waitFor(() -> "提交成功".equals(TestSupport.lastToast()));
        assertEquals("师范大学", text(att, R.id.user_center_school));

        att.findViewById(R.id.user_center_date).performClick();
        Dialog wheelDialog = ShadowDialog.getLatestDialog();
        WheelView year = wheelDialog.findViewById(R.id.wheel_time_year);
        // The month wheel's parent is hidden, so this dialog picks a year only.
        assertEquals(View.GONE, ((View) wheelDialog.findViewById(R.id.wheel_time_month).getParent()).getVisibility());
        drag(year, -2); // two items on: two years later
        // For example, if the current year were Y, the expected year would be Y + 2.
        int expected = Calendar.getInstance().get(Calendar.YEAR) + 2;
        // Cleared just before done, so the wait below matches this submit's toast.
        ShadowToast.reset();
        wheelDialog.findViewById(R.id.btn_done).performClick();
        assertEquals(String.valueOf(expected), text(att, R.id.user_center_date));
        waitFor(() -> "提交成功".equals(TestSupport.lastToast()));

        att.findViewById(R.id.user_center_att_image).performClick();
        clickSheetItem("从相册中选取");
        Intent pick = shadowOf(att).getNextStartedActivityForResult().intent;
        shadowOf(att).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));

        // The test waits until the server reports accreditation 2; only after that does a new
        // profile show "审核中".
        waitFor(() -> serverProfile().getIntValue("accreditation") == 2);
        UserCenterAct profile = openProfile();
        assertEquals("审核中", text(profile, R.id.user_center_rz_text));
        profile.findViewById(R.id.user_center_rz_text).performClick();
        AttestationAct reopened = TestSupport.next(profile);
        // The reopened screen reloads the school and year that were saved above.
        waitFor(() -> "师范大学".equals(text(reopened, R.id.user_center_school)));
        assertEquals(String.valueOf(expected), text(reopened, R.id.user_center_date));
    }

    /** The wheel rules SelectTimeDialog rests on: drag steps and snaps, cyclic wrap, start/finish reports. */
    @Test
    public void wheelDragWrapsAndReports() {
        SelectTimeDialog dialog = new SelectTimeDialog(main);
        // January 31 is chosen so that moving to February forces the day to be clamped.
        dialog.setData(new GregorianCalendar(2015, Calendar.JANUARY, 31).getTime());
        dialog.show();
        WheelView month = dialog.findViewById(R.id.wheel_time_month);
        List<String> events = new ArrayList<>();
        // Records every start and finish, with the item the wheel holds when it finishes.
        month.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                events.add("finish " + wheel.getCurrentItem());
            }
        });

        drag(month, 1); // one item back from January wraps to December
        assertEquals(11, month.getCurrentItem());
        drag(month, -2); // December, January, February
        assertEquals(1, month.getCurrentItem());
        // Each drag gives exactly one start followed by one finish.
        assertEquals(List.of("start", "finish 11", "start", "finish 1"), events);

        // on finish the dialog shortened the day wheel to February 2015: the 31st became the 28th
        Date[] picked = new Date[1];
        dialog.setOnEventListener(date -> picked[0] = date);
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals(new GregorianCalendar(2015, Calendar.FEBRUARY, 28).getTime(), picked[0]);
    }

    // ---------------------------------------------------------------------------------------------

    private UserCenterAct openProfile() {
        main.findViewById(R.id.user_mine_setting).performClick();
        UserCenterAct center = TestSupport.next(main);
        waitFor(() -> READY_TEL.equals(text(center, R.id.user_center_tel_text)));
        return center;
    }

    /** The ready user's profile as the server now holds it (GET /users through the proxy). */
    private static JSONObject serverProfile() {
        // Fetches the user detail for uid 1 and returns its "data" object. An IOException fails
        // the test as an AssertionError, so callers need not declare it.
        try (InputStream in = new URL(Constant.API.GET_USER_DETAIL + "?uid=1").openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void fillInputDialog(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first EditText in the latest dialog gets the value; dialog_done then submits it.
        EditText input = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(value);
        dialog.findViewById(R.id.dialog_done).performClick();
    }

    private static void clickSheetItem(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
        // first match is clicked, and an empty result throws.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Drags the wheel by the given number of items (positive: finger down) and releases it. */
    private static void drag(WheelView wheel, int items) {
        // One item is taken to be a third of the measured height. For example, a height of 300
        // gives 100 per item, so items = -2 moves the finger from y = 200 to y = 0.
        wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float itemHeight = wheel.getMeasuredHeight() / 3f;
        float y = 200, end = y + items * itemHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten evenly spaced moves 10 ms apart, then an up event at 120 ms releases the wheel so it
        // snaps and reports finish.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 10, y + (end - y) * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 10, end, 0));
    }

    private static File jpeg() throws Exception {
        // A temporary 60 by 60 JPEG saved at quality 80, used as the picked gallery image.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
