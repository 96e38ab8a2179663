/*
 * Fills the rows of a user-profile list whose row role is fixed by position: 0 is the avatar, 1
 * the nickname, 2 the phone number and 3 the password. Row labels come from the string items,
 * while the values come from a UserInfo stored separately. setUserInfo stores that UserInfo and
 * notifies the adapter so every row is bound again with it.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.utils.GlideUtils;

public class UserInfoListAdapter extends CommonAdapter<String> {
	private ViewGroup.LayoutParams params;
	private UserInfo mUserInfo;

	public UserInfoListAdapter(Context context) {
		super(context, R.layout.adapter_userinfo);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.mUserInfo = userInfo;
		notifyDataSetChanged();
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public String getUserPhoneNum() {
		return mUserInfo == null ? null : mUserInfo.getMobile();
	}

	public String getNickname() {
		return mUserInfo == null ? null : mUserInfo.getNickname();
	}

	@Override
	public void convert(ViewHolder helper, String item, int position) {
		TextView tvName = helper.getTextView(R.id.userinfoAct_item_name);
		TextView tvValue = helper.getTextView(R.id.userinfoAct_item_value);
		ImageView imgIcon = helper.getImageView(R.id.userinfoAct_item_img);
		View imgOpen = helper.getView(R.id.userinfoAct_item_open);
		View divider = helper.getView(R.id.userinfoAct_divider);
		// The divider is first made visible because row views can be reused, and only the last row
		// hides it again.
		divider.setVisibility(View.VISIBLE);

		if (position == getDatas().size() - 1) {
			divider.setVisibility(View.GONE);
		} else {
			// The layout params are taken once from the first non-last divider and reused for all
			// later rows, with the height forced to 1 pixel each time.
			if (params == null) {
				params = divider.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = 1;
			}
			params.height = 1;
			divider.setLayoutParams(params);
		}

		switch (position) {
			case 0://头像
				tvName.setText(item);
				imgOpen.setVisibility(View.GONE);
				tvValue.setVisibility(View.GONE);
				imgIcon.setVisibility(View.VISIBLE);
				if (mUserInfo != null) {
					// The context is cast to Activity here, so this adapter must be built with an
					// Activity context.
					GlideUtils.loadHeadImg((Activity) getContext(), mUserInfo.getUseravatar(), imgIcon);
				}
				break;
			case 1://昵称
				tvName.setText(item);
				imgOpen.setVisibility(View.VISIBLE);
				tvValue.setVisibility(View.VISIBLE);
				imgIcon.setVisibility(View.GONE);
				if (mUserInfo != null) {
					tvValue.setText(mUserInfo.getNickname());
				}
				break;
			case 2://手机号
				imgOpen.setVisibility(View.VISIBLE);
				tvValue.setVisibility(View.VISIBLE);
				imgIcon.setVisibility(View.GONE);
				if (mUserInfo != null) {
					String mobile = mUserInfo.getMobile();
					// Unlike the other rows, the phone row takes its label from a string resource
					// instead of the item, and sets it only when user info is present.
					tvName.setText(getString(R.string.phoneNum));
					// Only 11-character numbers are masked, keeping the first 3 and the last 3
					// characters: "12345678901" becomes "123*****901". Any other length leaves the
					// value text untouched.
					if (mobile != null && !"".equals(mobile) && mobile.length() == 11) {
						String mobileStr = mobile.substring(0, 3)
								+ "*****" + mobile.substring(8);
						tvValue.setText(mobileStr);
					}
				}
				break;
			case 3://密码
				tvName.setText(item);
				imgOpen.setVisibility(View.VISIBLE);
				tvValue.setVisibility(View.GONE);
				imgIcon.setVisibility(View.GONE);
				break;
		}
	}
}
