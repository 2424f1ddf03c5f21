/*
 * Tests GameRuleView's rule for its two boxes, and how the resize layouts scale the sizes of their
 * children and of nested children. Before each test the game is initialised and the test waits
 * until the game has heard something. The resize test reads each child's layout params, padding
 * and text size after a fresh measure pass, for two scales applied one after the other.
 */
package com.pritalio.login.ui;

import static org.junit.Assert.*;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.example.GameScript;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.login.ui.base.ResizeSubViewRelativeLayout;
import com.pritalio.login.ui.view.GameRuleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerTest;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ViewRuleAndResizeTest extends ServerTest {

    private GameScript game;

    @Before
    public void launch() throws Exception {
        game = new GameScript();
        game.init();
        Wait.until(() -> !game.heard.isEmpty());
    }

    @Test
    public void gameRuleViewCountsItsTwoBoxes() {
        GameRuleView rules = new GameRuleView(game.activity);
        game.activity.setContentView(rules);
        // Each checkbox is taken as the first child of its rule text's parent.
        View box1 = ((ViewGroup) rules.getTxtRule1().getParent()).getChildAt(0);
        View box2 = ((ViewGroup) rules.getTxtRule2().getParent()).getChildAt(0);

        // isAllRuleChecked is true only while both boxes are ticked; unticking either one and
        // ticking it again turns it false and then true again.
        assertFalse(rules.isAllRuleChecked());
        box1.performClick();
        assertFalse(rules.isAllRuleChecked());
        box2.performClick();
        assertTrue(rules.isAllRuleChecked());
        box1.performClick();
        assertFalse(rules.isAllRuleChecked());
        box1.performClick();
        assertTrue(rules.isAllRuleChecked());
    }

    /**
     * Requests layout and measures with AT_MOST 2000 px each way, so that the scaled values are
     * read after a measure pass.
     */
    private static void measure(View v) {
        v.requestLayout();
        v.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
    }

    /**
     * Flattens a text view's sizes into one string: width x height, margins
     * m(left,top,right,bottom), padding p(same order) and text size t, cut to int. It casts to
     * MarginLayoutParams and TextView, so it fits only text children of these layouts.
     */
    private static String sizes(View v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        return lp.width + "x" + lp.height + " m" + lp.leftMargin + "," + lp.topMargin + "," + lp.rightMargin + ","
                + lp.bottomMargin + " p" + v.getPaddingLeft() + "," + v.getPaddingTop() + "," + v.getPaddingRight()
                + "," + v.getPaddingBottom() + " t" + (int) ((TextView) v).getTextSize();
    }

    @Test
    public void resizeLayoutsScaleTheirChildrenAndNestedOnes() {
        ResizeSubViewLinearLayout root = new ResizeSubViewLinearLayout(game.activity);
        TextView title = new TextView(game.activity);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        title.setPadding(8, 12, 16, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 120);
        lp.setMargins(10, 20, 30, 40);
        root.addView(title, lp);

        ResizeSubViewRelativeLayout box = new ResizeSubViewRelativeLayout(game.activity);
        root.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        EditText field = new EditText(game.activity);
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        field.setPadding(4, 4, 4, 4);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 90);
        rp.setMargins(6, 0, 6, 0);
        box.addView(field, rp);
        game.activity.setContentView(root);

        // At 0.5 every pixel value halves: 300x120 becomes 150x60, margins 10,20,30,40 become
        // 5,10,15,20, padding 8,12,16,20 becomes 4,6,8,10, and text 40 becomes 20. MATCH_PARENT
        // (-1) and WRAP_CONTENT (-2) keep their values. The nested field scales too: 90 becomes
        // 45, margins 6 become 3, padding 4 becomes 2 and text 30 becomes 15.
        root.setScale(0.5f);
        measure(root);
        assertEquals("150x60 m5,10,15,20 p4,6,8,10 t20", sizes(title));
        assertEquals(-1 + "x" + 200, box.getLayoutParams().width + "x" + box.getLayoutParams().height);
        assertEquals("-2x45 m3,0,3,0 p2,2,2,2 t15", sizes(field));

        // from the originals again, not from the last scaled values
        root.setScale(1.5f);
        measure(root);
        // 1.5 times the original 300 gives 450. Building on the last scaled 150 would give 225.
        assertEquals("450x180 m15,30,45,60 p12,18,24,30 t60", sizes(title));
        assertEquals("-2x135 m9,0,9,0 p6,6,6,6 t45", sizes(field));
    }
}
