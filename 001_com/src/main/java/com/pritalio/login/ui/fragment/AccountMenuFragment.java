/*
 * Supplies the account_menu layout and, once the view exists, makes the acct_menu_8888 item open a
 * fresh LoginFragment through the shared accountActivity's pageStackNew.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;

public class AccountMenuFragment extends LoginFragmentBase {

    static final private String TAG = AccountMenuFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.account_menu;
    }

    @Override
    protected void afterCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        view.findViewById(R.id.acct_menu_8888).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment frg = new LoginFragment();
                // The flag is set before the fragment reaches pageStackNew, and each click builds
                // a new LoginFragment rather than reusing an earlier one.
                frg.setDonotAutoLogin(true);
                PritalioAppFragmentBase.accountActivity.pageStackNew(frg);
            }
        });
    }
}
