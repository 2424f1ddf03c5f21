/*
 * Shows the terms-agreement page. Two tappable check views record agreement through their selected
 * state, and two text links open the privacy and service terms in the PritaLioWebsit activity. The
 * agree button moves on only when both checks are selected, going to SysAnnounceFragment or
 * AccountMenuFragment depending on accountActivity.isShowAnnouncement(). Declining removes one
 * page from the stack. One shared click listener handles every view and dispatches on view id.
 */
package com.pritalio.login.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.PritaLioWebsit;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.tools.ResConfigInfo;

public class GameRuleFragment extends PritalioAppFragmentBase {

  /**
   * Kept as fields because isAllRuleChecked reads their selected state long after onViewCreated;
   * the other views are only needed while wiring listeners.
   */
  private TextView checkPrivacy;
  private TextView checkService;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable
      ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_game_rule_new, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView textService = (TextView) view.findViewById(R.id.textService);
    TextView textPrivacy = (TextView) view.findViewById(R.id.textPrivacy);
    ImageButton btnAgree = (ImageButton) view.findViewById(R.id.btnAgree);
    ImageButton btnNotAgree = (ImageButton) view.findViewById(R.id.btnNotAgree);

    checkPrivacy = (TextView) view.findViewById(R.id.checkPrivacy);
    checkService = (TextView) view.findViewById(R.id.checkService);

    textService.setOnClickListener(crazyClickListener);
    textPrivacy.setOnClickListener(crazyClickListener);
    btnAgree.setOnClickListener(crazyClickListener);
    btnNotAgree.setOnClickListener(crazyClickListener);
    checkPrivacy.setOnClickListener(crazyClickListener);
    checkService.setOnClickListener(crazyClickListener);
  }

  /**
   * Created by the field initializer at construction, so it already exists when onViewCreated
   * attaches it to all six views; a click on an id not listed below has no effect.
   */
  private OnCrazyClickListener crazyClickListener = new OnCrazyClickListener() {
    @Override
    public void doClick(View v) {
      if (v.getId() == R.id.btnAgree) {
        // Both checks must be selected; otherwise a toast asks the user to agree to everything and
        // the page stays open.
        if (isAllRuleChecked()) {
          if (accountActivity.isShowAnnouncement()) {
            accountActivity.pageStackNew(new SysAnnounceFragment());
          } else {
            accountActivity.pageStackNew(new AccountMenuFragment());
          }
        } else {
          Toast.makeText(getContext(),
              R.string.toast_please_all_agree,
              Toast.LENGTH_SHORT).show();
        }

      } else if (v.getId() == R.id.btnNotAgree) {
        accountActivity.pageStackRemoveOne();
      } else if (v.getId() == R.id.textPrivacy) {
        Bundle extras = new Bundle();
        // The preferred base URL and the page file name are joined with no separator added. The
        // title goes as a string key and titleWidth as a raw number, both for PritaLioWebsit to
        // read.
        extras.putString("loadURL",
            ResConfigInfo.getInstance().getGamePreferredUrl() + "Terms_Privacy.html");
        extras.putInt("mode", PritaLioWebsit.termsMode);
        extras.putString("title", "v2_privacy_title");
        extras.putInt("titleWidth", 468);
        Intent intent = new Intent(getContext(), PritaLioWebsit.class);
        intent.putExtras(extras);
        getContext().startActivity(intent);
      } else if (v.getId() == R.id.textService) {
        Bundle extras = new Bundle();
        extras.putString("loadURL",
            ResConfigInfo.getInstance().getGamePreferredUrl() + "Terms_Member.html");
        extras.putInt("mode", PritaLioWebsit.termsMode);
        extras.putString("title", "v2_service_title");
        extras.putInt("titleWidth", 518);
        Intent intent = new Intent(getContext(), PritaLioWebsit.class);
        intent.putExtras(extras);
        getContext().startActivity(intent);
      } else if (v.getId() == R.id.checkPrivacy || v.getId() == R.id.checkService) {
        // Selected state is the only record of agreement, so toggling it flips what
        // isAllRuleChecked returns. The background is switched to match: an unselected check
        // becomes selected and shows check_registered_agree_true.
        v.setSelected(!v.isSelected());
        Log.i("Pritalio", "checkbox: " + ((v.isSelected() ? "true" : "false")));
        v.setBackgroundResource(v.isSelected() ? R.drawable.check_registered_agree_true
            : R.drawable.check_registered_agree_false);
      }
    }
  };

  private boolean isAllRuleChecked() {
    return checkPrivacy.isSelected() && checkService.isSelected();
  }
}
