package com.drataza.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pop-up menu shown under an anchor view: one text row per ActionItem, in the order added.
 * Orientation 1 stacks the rows vertically, anything else lays them out in one line. A tap on a row
 * calls the listener with the row's position, the item's action id and its title, then closes the
 * pop-up.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId, String strItem);
    }

    private final Context mContext;
    private final LinearLayout mTrack;
    private final PopupWindow mWindow;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnActionItemClickListener mItemClickListener;

    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the pop-up, or the back key, close it.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem action) {
        final int pos = mActionItems.size();
        final ActionItem item = action;
        mActionItems.add(action);

        TextView row = new TextView(mContext);
        row.setText(action.getTitle());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        row.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId(), item.getTitle());
                }
                mWindow.dismiss();
            }
        });
        mTrack.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Shows the pop-up just below the anchor view. */
    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }
}
