/*
 * Builds a bottom action sheet in code. builder() creates the dialog window, a white column
 * holding a hidden title row, and a cancel row set apart by a margin. The setters adjust that
 * dialog, addSheetItem only queues items, and show() turns the queue into rows before showing. The
 * setters use fields created in builder(), so builder() must be called first. Each item row calls
 * its listener with its 1-based position and then dismisses the dialog; the cancel row only
 * dismisses.
 */
package com.android.xiaoma.ui.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaoma.R;
import com.android.xiaoma.tools.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：标题、每个 addSheetItem 一行、取消行。
 * 链式调用，先 builder() 再设置，最后 show()；点击回调的 which 从 1 开始。
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * The colour is an ARGB int with full alpha.
         */
        Blue(0xff037bff);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    /**
     * Items queued by addSheetItem; rows are built from them only when show() runs.
     */
    private List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels, used as padding around the sheet and as the gap above the cancel row.
        int margin = UITools.dip2px(context, 8);
        root.setPadding(margin, margin, margin, margin);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        root.addView(contentLayout);

        // The title row starts hidden and becomes visible only through setTitle.
        titleView = buildRow("", 0xff8f8f8f);
        titleView.setTextSize(13);
        titleView.setVisibility(View.GONE);
        contentLayout.addView(titleView);

        TextView cancelView = buildRow("取消", SheetItemColor.Blue.color);
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cancel row sits in root beside contentLayout, not inside it, so its topMargin leaves
        // a gap that shows the transparent window.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        root.addView(cancelView, lp);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The transparent window background means only the white rows show; the window spans the
        // full width at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        for (int i = 0; i < sheetItems.size(); i++) {
            // Positions are 1-based: the first item gets which = 1.
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            // A divider goes before every item except the first, and before the first as well when
            // the title is shown. For example, a title with 2 items gives title, line, item 1,
            // line, item 2.
            if (i > 0 || titleView.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(0xffe4e4e4);
                contentLayout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            // A null colour falls back to Blue.
            TextView row = buildRow(item.name, (item.color == null ? SheetItemColor.Blue : item.color).color);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                    // The dialog is dismissed after the listener runs, whether or not a listener
                    // was given.
                    dialog.dismiss();
                }
            });
            contentLayout.addView(row);
        }
        dialog.show();
    }

    private TextView buildRow(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(17);
        row.setGravity(Gravity.CENTER);
        int padding = UITools.dip2px(context, 12);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
