/*
 * Shows a loading, empty or error status in place of other content, inflating its child views from
 * a layout into itself. setState picks which children are visible and which fixed text the message
 * view shows, and records the code for getState. setMsg shows caller text instead, or hides the
 * whole view when that text is empty. A listener given to setRetryListens goes on the message
 * view, so it can only be clicked while a message is visible.
 */
package com.common.base.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.baselibrary.R;

public class ErrorView extends RelativeLayout {
    /**
     * Codes passed to setState. Only EMPTY, ERROR, LOADING and ERROR_TRY have their own branch;
     * every other value hides the view.
     */
    public final static int STATE_ERROR_TRY=6;
    public final static int STATE_EMPTY_SEARCH=18;
    public final static int STATE_EMPTY = 3;
    public final static int STATE_ERROR = 2;
    public final static int STATE_HIDE = 1;
    public final static int STATE_LOADING = 4;
    public static final int STATE_THE_END = 5;
    public static final int STATE_SUCCESS = 4096;
    TextView mStateMsgView;
    /**
     * View.inflate with a non-null root attaches the layout to that root and returns it, so this
     * field is the ErrorView itself, and hiding it hides everything.
     */
    View contentView;
    ProgressBar mLoadingView;
    /**
     * The last code passed to setState. It is stored even when the code has no branch, and setMsg
     * does not change it.
     */
    int state;
    RelativeLayout otherStateParentView;
    TextView tv_state_message;

    ImageView ivOtherStatusView;


    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = View.inflate(context, R.layout.errorview, this);
        mStateMsgView = contentView.findViewById(R.id.tv_state);
        mLoadingView = contentView.findViewById(R.id.loading);
        otherStateParentView = contentView.findViewById(R.id.rl_other_state);
        tv_state_message = contentView.findViewById(R.id.tv_state_message);
        ivOtherStatusView = contentView.findViewById(R.id.img_status);
    }

    public View getOtherStateParentView() {
        return otherStateParentView;
    }

    public int getState() {
        return state;
    }

    public TextView getTv_state_message() {
        return tv_state_message;
    }

    public void setMsg(String msg) {
        mLoadingView.setVisibility(GONE);
        // Null or empty text hides the whole view, so an empty message works as a hide call.
        if (TextUtils.isEmpty(msg)) {
            this.contentView.setVisibility(GONE);
            mStateMsgView.setVisibility(GONE);
        } else {
            this.contentView.setVisibility(VISIBLE);
            mStateMsgView.setVisibility(VISIBLE);
            mStateMsgView.setText(msg);
        }
    }

    public void setMsgColor(int color) {
        mStateMsgView.setTextColor(color);
    }

    public void setRetryListens(OnClickListener retryListens) {
        // The message view is the retry target. While loading it is gone, so it cannot be clicked.
        mStateMsgView.setClickable(true);
        mStateMsgView.setOnClickListener(retryListens);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_EMPTY:
                otherStateParentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                mStateMsgView.setVisibility(View.VISIBLE);
                mStateMsgView.setText("暂无数据");
                break;
            case STATE_ERROR:
                this.contentView.setVisibility(View.VISIBLE);
                otherStateParentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                this.contentView.setVisibility(View.VISIBLE);
                mStateMsgView.setVisibility(View.VISIBLE);
                mStateMsgView.setText("网络错误");
                break;
            case STATE_LOADING:
                this.contentView.setVisibility(View.VISIBLE);
                otherStateParentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mStateMsgView.setVisibility(View.GONE);
                break;
            case STATE_ERROR_TRY:
                otherStateParentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                this.contentView.setVisibility(View.VISIBLE);
                mStateMsgView.setVisibility(View.VISIBLE);
                mStateMsgView.setText("网络错误，请重试");
                break;
            // Covers STATE_HIDE, STATE_THE_END, STATE_SUCCESS, STATE_EMPTY_SEARCH and any unknown
            // code.
            default:
                this.contentView.setVisibility(GONE);
                break;
        }
        this.state = state;
    }
}
