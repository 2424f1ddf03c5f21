/*
 * Builds the settings page, whose buttons only navigate. Back removes the current page, and each
 * other button pushes a new page onto the activity's page stack. The change-password button pushes
 * a ChangePWFragment. The Google, Facebook, Naver and guest buttons each push a fresh BindFragment
 * set to the matching BindFragment.Type.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;

public class SettingFragment extends PritalioAppFragmentBase {
	private static final String TAG = SettingFragment.class.getSimpleName();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		float resizeScale = getResizeScale(getActivity());

		// Uses the same root-layout scaling as the other account pages.
		View v = inflater.inflate(R.layout.setting, container, false);
		ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) v
				.findViewById(R.id.root_rs_layout);
		rootRsLayout.setScale(resizeScale);

		// Back removes only this page from the stack.
		v.findViewById(R.id.v3_back_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				accountActivity.pageStackRemoveOne();
			}
		});

		v.findViewById(R.id.v3_changepw_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				accountActivity.pageStackAdd(new ChangePWFragment());
			}
		});

		v.findViewById(R.id.v3_google_plus_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				// A new BindFragment is created on every click, and setType runs before
				// pageStackAdd so the page already has its type when it is added.
				BindFragment frg = new BindFragment();
				frg.setType(BindFragment.Type.Google);
				accountActivity.pageStackAdd(frg);
			}
		});

		v.findViewById(R.id.v3_facebook_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				BindFragment frg = new BindFragment();
				frg.setType(BindFragment.Type.Facebook);
				accountActivity.pageStackAdd(frg);
			}
		});

		v.findViewById(R.id.v3_naver_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				BindFragment frg = new BindFragment();
				frg.setType(BindFragment.Type.Naver);
				accountActivity.pageStackAdd(frg);
			}
		});

		v.findViewById(R.id.v3_guest_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				BindFragment frg = new BindFragment();
				frg.setType(BindFragment.Type.Guest);
				accountActivity.pageStackAdd(frg);
			}
		});

		return v;
	}
}
