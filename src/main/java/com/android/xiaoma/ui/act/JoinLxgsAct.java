/*
 * Collects a form of country, school, a year and a progress stage, and submits it with
 * GlobalApiTask.postLxgs. Country and school are typed in. Year and stage are picked from
 * ActionSheetDialog lists built from DATAS and STATUS, and each listener both stores the pick in
 * mDate or mState and shows it. done first requires a logged-in user, otherwise it opens LoginAct.
 * It then checks each field before posting, and closes the screen on a status-1 reply.
 */
package com.android.xiaoma.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.logic.api.DefaultCommonCallbackImp;
import com.android.xiaoma.logic.api.GlobalApiTask;
import com.android.xiaoma.logic.service.UserInfoService;
import com.android.xiaoma.tools.UITools;
import com.android.xiaoma.ui.window.ActionSheetDialog;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_join_lxgs)
public class JoinLxgsAct extends AbsBaseTitleActivity implements View.OnClickListener {

    @ViewInject(R.id.join_lxgs_country)
    EditText join_lxgs_country;
    @ViewInject(R.id.join_lxgs_school)
    EditText join_lxgs_school;
    @ViewInject(R.id.join_lxgs_date)
    TextView join_lxgs_date;
    @ViewInject(R.id.join_lxgs_state)
    TextView join_lxgs_state;
    @ViewInject(R.id.join_lxgs_done)
    Button join_lxgs_done;

    /**
     * These hold the picked year and stage. They stay null until a pick is made and are reset to
     * null by an out-of-range pick. done reads these fields rather than the TextViews.
     */
    private String mDate;
    private String mState;

    /**
     * Year options, shown in this order. The sheet adds them by fixed index 0 to 5, so adding a
     * value here also needs another addSheetItem below.
     */
    private final String[] DATAS = {"2016","2017","2018","2019","2020","2021"};

    /**
     * Stage options. The sheet lists indexes 0 to 4 one by one, so this array and that list must
     * change together.
     */
    private final String[] STATUS = {"初步意向","学习外语","正在咨询","定制方案","提交材料"};

    @Override
    public void initView() {
        setTitle("加入留学社");
        join_lxgs_date.setOnClickListener(this);
        join_lxgs_state.setOnClickListener(this);
        join_lxgs_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_lxgs_date:
                // One listener instance serves all six items and tells them apart by the number
                // the dialog passes in.
                OnDateItemClick dateItemClick = new OnDateItemClick();
                new ActionSheetDialog(getContext())
                        .builder()
                        .setTitle("选择年份")
                        .addSheetItem(DATAS[0], ActionSheetDialog.SheetItemColor.Blue, dateItemClick)
                        .addSheetItem(DATAS[1], ActionSheetDialog.SheetItemColor.Blue, dateItemClick)
                        .addSheetItem(DATAS[2], ActionSheetDialog.SheetItemColor.Blue, dateItemClick)
                        .addSheetItem(DATAS[3], ActionSheetDialog.SheetItemColor.Blue, dateItemClick)
                        .addSheetItem(DATAS[4], ActionSheetDialog.SheetItemColor.Blue, dateItemClick)
                        .addSheetItem(DATAS[5], ActionSheetDialog.SheetItemColor.Blue, dateItemClick)
                        .show();
                break;
            case R.id.join_lxgs_state:
                OnStateItemClick stateItemClick = new OnStateItemClick();
                new ActionSheetDialog(getContext())
                        .builder()
                        .setTitle("选择进度")
                        .addSheetItem(STATUS[0], ActionSheetDialog.SheetItemColor.Blue, stateItemClick)
                        .addSheetItem(STATUS[1], ActionSheetDialog.SheetItemColor.Blue, stateItemClick)
                        .addSheetItem(STATUS[2], ActionSheetDialog.SheetItemColor.Blue, stateItemClick)
                        .addSheetItem(STATUS[3], ActionSheetDialog.SheetItemColor.Blue, stateItemClick)
                        .addSheetItem(STATUS[4], ActionSheetDialog.SheetItemColor.Blue, stateItemClick)
                        .show();
                break;
            case R.id.join_lxgs_done:
                done();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the sheet's item number to DATAS by subtracting one, so which 1 gives "2016" and which
     * 6 gives "2021". A which of 0, 7 or anything else outside 1 to 6 clears both the year and its
     * text.
     */
    private class OnDateItemClick implements ActionSheetDialog.OnSheetItemClickListener {
        @Override
        public void onClick(int which) {
            int index = which - 1;
            if(index >= 0 && index < DATAS.length){
                mDate = DATAS[index];
                join_lxgs_date.setText(mDate);
            }else{
                mDate = null;
                join_lxgs_date.setText(null);
            }
        }
    }

    /**
     * Uses the same mapping for stages: which 3 gives index 2, the third STATUS entry. Any value
     * outside 1 to 5 clears mState and the shown text.
     */
    private class OnStateItemClick implements ActionSheetDialog.OnSheetItemClickListener {
        @Override
        public void onClick(int which) {
            int index = which - 1;
            if(index >= 0 && index < STATUS.length){
                mState = STATUS[index];
                join_lxgs_state.setText(mState);
            }else{
                mState = null;
                join_lxgs_state.setText(mState);
            }
        }
    }

    private void done() {
        // Login is checked before any field, so a logged-out user is sent to LoginAct even when
        // the form is empty.
        if(!UserInfoService.getInstance().isUserLogin()){
            jump2Act(getContext(), LoginAct.class);
            return;
        }
        String country = join_lxgs_country.getText().toString();
        if(TextUtils.isEmpty(country)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请填写国家");
            return;
        }
        String school = join_lxgs_school.getText().toString();
        if(TextUtils.isEmpty(school)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请填写学校");
            return;
        }
        // Year and stage are checked through the stored fields, so only text placed by the sheet
        // listeners counts as a choice.
        if(TextUtils.isEmpty(mDate)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请选择出国时间");
            return;
        }
        if(TextUtils.isEmpty(mState)){
            UITools.ShowLogicErrorCustomToast(getContext(), "请选择目前进度");
            return;
        }
        btaShowProgressView();
        GlobalApiTask.postLxgs(country, school, mDate, mState, new DefaultCommonCallbackImp<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                JSONObject jsonState = result.optJSONObject("info");
                // Status 1 in "info" means the form was accepted. Anything else becomes an
                // exception with the server message and goes through the same onError toast as a
                // network failure.
                if (jsonState.optInt("status") != 1) {
                    onError(new Exception(jsonState.optString("message")), false);
                } else {
                    // The toast is shown before finish closes the screen.
                    UITools.ShowLogicErrorCustomToast(getContext(), "提交成功");
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UITools.ShowHttpErrorCustomToast(getContext(), ex);
            }

            @Override
            public void onFinished() {
                // Hides the progress view shown just before the request.
                btaHideProgressView();
            }
        });
    }
}
