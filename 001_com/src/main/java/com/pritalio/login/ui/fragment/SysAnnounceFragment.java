/*
 * Shows a system announcement loaded from the URL saved under SYSTEM_ANNOUNCEMENT_URL. Its confirm
 * button replaces the page stack with the account menu.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.view.SysAnnounceView;
import com.pritalio.tools.SPUtil;

public class SysAnnounceFragment extends PritalioAppFragmentBase {

    private final static String TAG = "SysAnnounceFragment ";

    private SysAnnounceView view;

    /**
     * One listener shared by the confirm button. clearAllListeners runs before pageStackNew, which
     * starts a new stack with AccountMenuFragment instead of popping this page.
     */
    private OnCrazyClickListener crazyClickListener = new OnCrazyClickListener() {
        @Override
        public void doClick(View v) {
            clearAllListeners();
            accountActivity.pageStackNew(new AccountMenuFragment());
        }
    };

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        // Builds the view in code instead of inflating a layout, and skips the resize scaling the
        // other pages apply.
        view = new SysAnnounceView(accountActivity);
        view.getSureBtn().setOnClickListener( crazyClickListener );
        view.setUrl( SPUtil.getSimpleString(accountActivity, "Efun.db", "SYSTEM_ANNOUNCEMENT_URL") );
        return view;
    }

}
