/*
 * A title bar that inflates a fixed layout of back button, title, left and right containers and
 * right-hand text, configures them from styled attributes, and by default finishes the hosting
 * Activity when back is tapped. XML children carry a layout_titleBar type through the custom
 * LayoutParams, and on the first measure each typed child is moved into the left or right
 * container or centred over the title area. Height is 45dp unless given exactly, plus the
 * status-bar height when fitsStatusBar is on, and that same height is applied as top padding.
 * FitsRoot wraps a view and passes on window insets with the top one set to 0.
 */
package com.lornelia.netbar.widget.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.netbar.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "TitleBar";

	private TextView tvBack;
	private TextView tvTitle;
	private LinearLayout llLeft;
	private LinearLayout llRight;
	private TextView tvRight;

	/**
	 * Values of the layout_titleBar attribute; a child without it (-1) stays where it was
	 * declared.
	 */
	public final static int LAYOUT_TYPE_LEFT = 0X00;
	public final static int LAYOUT_TYPE_RIGHT = 0X01;
	public final static int LAYOUT_TYPE_CENTER = 0X02;

	private boolean first = true;
	/**
	 * Holds the last requested alpha before clamping; it is updated only when a background exists.
	 */
	float bgAlpha;
	/**
	 * Set only from the XML attribute, not by showBack, and read by showContent.
	 */
	boolean back;
	private boolean fits;
	/**
	 * Stays 0 unless attributes are given and fitsStatusBar is true.
	 */
	private int statusBarHeight;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		// Falls back to the theme's TitleBarStyle attribute for defaults.
		this(context, attrs, R.attr.TitleBarStyle);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must run before the lookups below, which find views in the inflated layout.
		inflate(context, R.layout.widget_titlebar, this);
		tvBack = (TextView) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		llLeft = (LinearLayout) findViewById(R.id.title_left);
		llRight = (LinearLayout) findViewById(R.id.title_right);
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		// Without attributes nothing below is applied and fits stays false, so no status-bar
		// padding is added.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.TitleBar, defStyle, 0);
			back = ta.getBoolean(R.styleable.TitleBar_tb_showBack, false);
			Drawable icon = ta.getDrawable(R.styleable.TitleBar_tb_backIcon);
			Drawable bg = ta.getDrawable(R.styleable.TitleBar_tb_backBackground);
			int left = ta.getDimensionPixelSize(R.styleable.TitleBar_tb_backPaddingLeft, context.getResources().getDimensionPixelSize(R.dimen.px20));
			int right = ta.getDimensionPixelSize(R.styleable.TitleBar_tb_backPaddingRight, context.getResources().getDimensionPixelSize(R.dimen.px20));
			bgAlpha = ta.getFloat(R.styleable.TitleBar_tb_backgroundAlpha, 1);
			String title = ta.getString(R.styleable.TitleBar_tb_title);
			Drawable titleIcon = ta.getDrawable(R.styleable.TitleBar_tb_titleIcon);
			// Read as whole pixels and applied in pixel units below.
			float titleSize = ta.getDimensionPixelOffset(R.styleable.TitleBar_tb_titleSize, context.getResources().getDimensionPixelSize(R.dimen.px36));
			int titleColor = ta.getColor(R.styleable.TitleBar_tb_titleColor, 0xffffffff);
			fits = ta.getBoolean(R.styleable.TitleBar_tb_fitsStatusBar, true);
			ta.recycle();

			showBack(back);
			setBackIcon(icon);
			setBackBackground(bg);
			setBackPadding(left, right);
			setTitle(title);
			// Runs after the text setter, so if both title and icon are given the icon wins and
			// the text is cleared.
			setTitle(titleIcon);
			setTitleSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			setTitleColor(titleColor);
			// The right-hand text reuses the title colour.
			setRightTextColor(titleColor);
			setBackgroundAlpha(bgAlpha);
			if (fits) {
				statusBarHeight = getStatusBarHeight(context);
				// Top padding equals the status-bar height; onMeasure adds the same amount to the
				// height so the content area keeps its size.
				setPadding(getPaddingLeft(), statusBarHeight, 
						getPaddingRight(), getPaddingBottom());
			}
		}
		// Default back action is this view's onClick; a later call replaces it.
		this.setOnBackClickListener(this);
	}

	public void setRightText(String rightText) {
		// Null or empty text hides the view rather than showing a blank.
		if (!TextUtils.isEmpty(rightText)) {
			tvRight.setText(rightText);
			tvRight.setVisibility(View.VISIBLE);
		} else {
			tvRight.setVisibility(View.GONE);
		}
	}

	public TextView getRightText() {
		return tvRight;
	}

	public static int getStatusBarHeight(Context context) {
		int height = 0;
		// Below KitKat, or when the system dimen is not found (id 0), the height is 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int id = context.getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (id > 0) {
				height = context.getResources().getDimensionPixelSize(id);
			}
		} 
		return height;
	}
	
	public int dp(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public void showBack(boolean show) {
		tvBack.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setBackIcon(Drawable icon) {
		// A null icon leaves the current one in place.
		if (icon != null) {
			tvBack.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
					null);
		}
	}

	public void setBackBackground(Drawable bg) {
		if (bg != null) {
			tvBack.setBackgroundDrawable(bg);
		}
	}

	public void setBackPadding(int left, int right) {
		tvBack.setPadding(left, 0, right, 0);
	}

	public void setTitle(String title) {
		// A null title leaves both text and icon untouched; a non-null one clears any title icon.
		if (title != null) {
			tvTitle.setText(title);
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		}
	}

	public String getTitle() {
		// Returns an empty string while an icon-only title is shown.
		return tvTitle.getText().toString();
	}

	public void setTitle(Drawable icon) {
		if (icon != null) {
			tvTitle.setText(null);
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
					null);
		}
	}

	public void setTitleSize(float size) {
		// The one-argument TextView setter treats size as scaled pixels.
		tvTitle.setTextSize(size);
	}

	public void setTitleSize(int unit, float size) {
		tvTitle.setTextSize(unit, size);
	}

	public void setTitleColor(int color) {
		tvTitle.setTextColor(color);
	}

	private void setRightTextColor(int color) {
		tvRight.setTextColor(color);
	}
	
	public void setBackgroundAlpha(float alpha) {
		Drawable bg = getBackground();
		// With no background nothing changes, not even bgAlpha.
		if (bg != null) {
			this.bgAlpha = alpha;
			if (alpha > 1) {
				alpha = 1;
			} else if (alpha < 0) {
				alpha = 0;
			}
			// Clamps to 0..1 and rounds: 0.5 gives (int)(127.5 + 0.5) = 128, 1.4 clamps to 1 and
			// gives 255.
			bg.setAlpha((int) (255 * alpha + 0.5));
		}
	}
	
	public float getBackgroundAlpha() {
		return bgAlpha;
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		tvBack.setOnClickListener(listener);
	}

	public void hideTitle() {
		tvTitle.setVisibility(View.GONE);
	}

	public void showTitle() {
		tvTitle.setVisibility(View.VISIBLE);
	}

	public void hideContent() {
		tvBack.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		llLeft.setVisibility(View.GONE);
		llRight.setVisibility(View.GONE);
	}

	public void showContent() {
		// The back button returns only if showBack was set in XML.
		if (back) {
			tvBack.setVisibility(View.VISIBLE);
		}
		tvTitle.setVisibility(View.VISIBLE);
		llLeft.setVisibility(View.VISIBLE);
		llRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves a view from the left container to the right one.
	 * 
	 * @param viewId id of the view to move
	 * @param toRightOrder index in the right container, -1 to append
	 */
	public void setLeftMoveToRight(int viewId, int toRightOrder) {
		// Searches the whole hierarchy, so the view may still be a direct child or already in a
		// container.
		View child = findViewById(viewId);
		if (child != null) {
			// Before the first measure the child is still directly here, so only its type is
			// changed and onMeasure later moves it to the right container.
			if (child.getParent() == this) {
				((LayoutParams) child.getLayoutParams()).type = LAYOUT_TYPE_RIGHT;
			} else {
				// Otherwise the child is assumed to sit in the left container with LinearLayout
				// params, which are kept for the move.
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) child
						.getLayoutParams();
				llLeft.removeView(child);
				// An order of -1 appends at the end.
				llRight.addView(child, toRightOrder, lp);
			}
		}
	}

	public void setLeftMoveToRight(int viewId) {
		setLeftMoveToRight(viewId, -1);
	}

	@Override
	public void onClick(View v) {
		// Any exception from finishing is swallowed.
		try {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the layout_titleBar type, plus LinearLayout params built from the same attributes for
	 * use once the child is moved into a container.
	 */
	public class LayoutParams extends RelativeLayout.LayoutParams {

		int type;
		android.widget.LinearLayout.LayoutParams params;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.TitleBar_Layout);
			// -1 is the default when the attribute is absent; params are built only for typed
			// children.
			type = a.getInt(R.styleable.TitleBar_Layout_layout_titleBar, -1);
			a.recycle();
			if (type != -1) {
				params = new android.widget.LinearLayout.LayoutParams(context,
						attrs);
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Every child inflated from XML, including this bar's own layout, gets these params, which
		// the cast in onMeasure relies on.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (first) {
			first = false;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Removing shifts later children down one place, so i-- makes the loop revisit the
				// same index.
				if (lp.type == LAYOUT_TYPE_LEFT) {
					removeView(child);
					i--;
					llLeft.addView(child, lp.params);
				} else if (lp.type == LAYOUT_TYPE_RIGHT) {
					removeView(child);
					i--;
					llRight.addView(child, lp.params);
				} else if (lp.type == LAYOUT_TYPE_CENTER) {
					removeView(child);
					// The child keeps its RelativeLayout params, with centring added, inside the
					// title's parent.
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					((RelativeLayout) tvTitle.getParent()).addView(child, lp);
					i--;
				}
			}
		}
		
		int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
		int padding = fits ? statusBarHeight : 0;
		
        // With density 2 and a 24px status bar, a non-exact spec yields 90 + 24 = 114 in the
        // incoming mode; EXACTLY 120 yields exactly 144.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
        		(MeasureSpec.EXACTLY != mode ? dp(45) : height) + padding, mode));
	}
	
	public static class FitsRoot extends FrameLayout {
		
		public FitsRoot(Context context, View root) {
			super(context);
			addView(root);
			// Makes the frame receive window insets so the overrides below can alter them.
			setFitsSystemWindows(true);
		}
		
		@Override
		protected boolean fitSystemWindows(Rect insets) {
			// Path for older platform versions: the top inset is zeroed before normal handling.
			insets.top = 0;   
            return super.fitSystemWindows(insets);   
		}
		
        @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
        @Override   
        public WindowInsets onApplyWindowInsets(WindowInsets insets) {   
          // API 20+ path: left, right and bottom insets are kept and the top is replaced with 0.
          return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,   
              insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));   
        }   
		
	}
}
