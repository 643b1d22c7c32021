/*
 * Assigns each view field of MainActivity from a root view by resource id, and clears those fields
 * again in unbind. The one-argument constructor delegates to the two-argument one, and unbind
 * nulls exactly the fields that constructor set.
 */
package com.tl.mods.mcpe.yanderemod;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set or
    // the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing or the view
    // has a different type, so a layout that drops one of these ids fails at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.layoutPager = Utils.findRequiredViewAsType(source, R.id.layout_pager, "field 'layoutPager'", LinearLayout.class);
    target.buttonInstall = Utils.findRequiredViewAsType(source, R.id.button_install, "field 'buttonInstall'", Button.class);
    target.layoutRate = Utils.findRequiredViewAsType(source, R.id.layout_rate, "field 'layoutRate'", LinearLayout.class);
    target.layoutChose = Utils.findRequiredViewAsType(source, R.id.layout_chose, "field 'layoutChose'", LinearLayout.class);
    target.layoutMore = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layoutMore'", LinearLayout.class);
    target.layoutMod = Utils.findRequiredViewAsType(source, R.id.layout_mod, "field 'layoutMod'", LinearLayout.class);
    target.layoutSuccess = Utils.findRequiredViewAsType(source, R.id.layout_success, "field 'layoutSuccess'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    target.buttonInstallCurrent = Utils.findRequiredViewAsType(source, R.id.button_install_current, "field 'buttonInstallCurrent'", Button.class);
    target.recyclerViewChose = Utils.findRequiredViewAsType(source, R.id.recycler_chose, "field 'recyclerViewChose'", RecyclerView.class);
    target.recyclerViewMore = Utils.findRequiredViewAsType(source, R.id.recycler_more, "field 'recyclerViewMore'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressBar'", ProgressBar.class);
    target.textProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'textProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views; any later use of them in
    // MainActivity throws NullPointerException.
    target.viewPager = null;
    target.pageIndicator = null;
    target.layoutPager = null;
    target.buttonInstall = null;
    target.layoutRate = null;
    target.layoutChose = null;
    target.layoutMore = null;
    target.layoutMod = null;
    target.layoutSuccess = null;
    target.layoutProgress = null;
    target.buttonInstallCurrent = null;
    target.recyclerViewChose = null;
    target.recyclerViewMore = null;
    target.progressBar = null;
    target.textProgress = null;
  }
}
