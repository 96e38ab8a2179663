/*
 * Builder holds every setting and is attached to a new fragment in show. The fragment reads it
 * back for its view, size, dim, animation and cancel rules, and falls back to BaseDialog defaults
 * whenever it has no builder. When a load listener is set, the content stays hidden until the
 * listener reports success. Builder.show returns false when the activity is gone or the
 * transaction fails, and DialogsManager uses that to skip to the next queued dialog.
 */
package com.lornelia.netbar.widget.dialog.single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 由 Builder 配置、经 DialogsManager 排队显示的弹窗。未设置自定义视图时使用代码构建的
 * 标题 + 内容 + 取消/确定按钮视图。
 */
public class SingleDialog extends BaseDialog implements IDialog {
    /**
     * Set only by Builder.show and null after the system recreates the fragment, so every method
     * below checks it first.
     */
    private Builder builder;
    /**
     * Becomes true on the first successful load, and from then on a failure report no longer
     * closes the dialog.
     */
    private boolean loaded;

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected View getDialogView() {
        if (builder == null) {
            return null;
        }
        // A custom view wins over the default one, and the default view is rebuilt on each call.
        View view = builder.dialogView != null ? builder.dialogView : builder.buildDefaultView(this);
        // A reused custom view may still sit in an earlier dialog's tree, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (builder != null && builder.loadDataBuildListener != null && view != null) {
            // The content stays hidden until its data has loaded.
            final View content = view;
            content.setVisibility(View.INVISIBLE);
            builder.loadDataBuildListener.OnLoadDataBuild(this, content, new loadDataListener() {
                @Override
                public void onLoadFinish(boolean success) {
                    // Success always shows the content. Failure closes the dialog only when
                    // nothing has loaded yet and the fragment is still added to its activity.
                    if (success) {
                        loaded = true;
                        content.setVisibility(View.VISIBLE);
                    } else if (!loaded && isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated by the system without its builder: nothing to show.
        if (builder == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected boolean isCancelableOutside() {
        // Without a builder, the dialog can be closed by touching outside it.
        return builder == null || builder.cancelableOutSide;
    }

    @Override
    protected int getDialogWidth() {
        // The screen width is 0 when the fragment is detached, and that also selects the base
        // width.
        int screen = getActivity() == null ? 0 : getScreenWidth(getActivity());
        if (builder == null || screen == 0) {
            return super.getDialogWidth();
        }
        // padding is in design units of a 750-wide screen
        return builder.padding > 0 ? screen - 2 * builder.padding * screen / 750 : screen * 4 / 5;
    }

    @Override
    protected int getDialogHeight() {
        // A ratio of 0 or less, which is the Builder default, keeps the base height.
        if (builder == null || builder.widthPerHeight <= 0 || getDialogWidth() <= 0) {
            return super.getDialogHeight();
        }
        // For example, a width of 864 with a ratio of 1.5 gives 576 px, truncated toward zero.
        return (int) (getDialogWidth() / builder.widthPerHeight);
    }

    @Override
    public float getDimAmount() {
        // The -1 default, or any other negative value, keeps the base dim amount.
        return builder == null || builder.dimAmount < 0 ? super.getDimAmount() : builder.dimAmount;
    }

    @Override
    protected int getAnimRes() {
        return builder == null ? 0 : builder.animStyle;
    }

    public static class Builder {
        private final Context context;
        private View dialogView;
        private boolean cancelableOutSide = true;
        /**
         * -1 means "not set" for getDimAmount.
         */
        private float dimAmount = -1;
        /**
         * 0 makes the dialog four fifths of the screen width.
         */
        private int padding;
        /**
         * Width divided by height; 0 leaves the height to BaseDialog.
         */
        private float widthPerHeight;
        private int animStyle;
        private OnLoadDataBuildListener loadDataBuildListener;
        private String title;
        private String content;
        private String negativeText;
        private boolean negativeVisible;
        private OnClickListener negativeListener;
        private String positiveText;
        private boolean positiveVisible;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogView(View view) {
            this.dialogView = view;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelable) {
            this.cancelableOutSide = cancelable;
            return this;
        }

        /**
         * 背景变暗程度 0-1
         */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * 弹窗左右到屏幕边的距离（按750宽设计稿的像素）
         */
        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        /**
         * 宽高比，按宽度算出高度
         */
        public Builder setWidthPerHeight(float widthPerHeight) {
            this.widthPerHeight = widthPerHeight;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public Builder setLoadDataBuildListener(OnLoadDataBuildListener listener) {
            this.loadDataBuildListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeButton(String text, boolean visible, OnClickListener listener) {
            this.negativeText = text;
            this.negativeVisible = visible;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, boolean visible, OnClickListener listener) {
            this.positiveText = text;
            this.positiveVisible = visible;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 显示弹窗（由 DialogsManager 调用），页面已关闭时返回false
         */
        public boolean show(String tag) {
            // The dialog needs an Activity for its fragment manager, so an application context
            // makes the show fail.
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
            SingleDialog dialog = new SingleDialog();
            // The builder is shared by reference, so later setter calls on it change what the
            // dialog reads.
            dialog.builder = this;
            // A dialog whose cancel button is hidden (forced update) cannot be closed with back.
            dialog.setCancelable(negativeText == null || negativeVisible);
            try {
                // The dialog is added as a fragment without a container, and
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                activity.getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }

        private int dp(int value) {
            // Converts dp to pixels using the screen density and truncates the result; at density
            // 2.0, dp(8) is 16 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        private View buildDefaultView(final IDialog dialog) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackground(bg);
            // A null or empty title leaves the title row out entirely. The content row is always
            // present and shows an empty string when the content is null.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, 18, Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(dp(16), dp(16), dp(16), 0);
                root.addView(titleView);
            }
            TextView contentView = text(content == null ? "" : content, 15, Color.DKGRAY);
            contentView.setPadding(dp(20), dp(16), dp(20), dp(16));
            root.addView(contentView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (negativeText != null && negativeVisible) {
                // Width 0 with weight 1 makes the visible buttons split the row equally, with
                // negative on the left. With both buttons hidden, the row is empty.
                buttons.addView(button(dialog, negativeText, Color.GRAY, negativeListener), new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            if (positiveText != null && positiveVisible) {
                buttons.addView(button(dialog, positiveText, Color.parseColor("#1E88E5"), positiveListener), new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            root.addView(buttons);
            return root;
        }

        private TextView text(String s, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            return tv;
        }

        private TextView button(final IDialog dialog, String label, int color, final OnClickListener listener) {
            TextView tv = text(label, 16, color);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap just dismisses the dialog. A listener replaces
                    // that behavior and must dismiss the dialog itself if it should close.
                    if (listener != null) {
                        listener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return tv;
        }
    }
}
