/*
 * Looks up MainActivity's drawer, header and menu views under a root view and stores them in the
 * activity's fields. It also attaches click listeners to five views, and all of them call the
 * activity's single onClick(View), so that method must tell them apart by view id. The constructor
 * does every lookup at once. unbind releases the work: it nulls the activity's fields, detaches
 * each listener and then lets the base binding clear its own part. Binding runs on the UI thread,
 * and unbind may run only once per instance.
 */
package com.dordarix.bycar.ui;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind checks for null to detect a second call.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can detach the avatar's click listener; the four view fields below serve
   * the same purpose for their views.
   */
  private View avatarView;

  private View titleTextView;

  private View rightImgView;

  private View switchLayoutView;

  private View authDriverView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every required id must exist somewhere
    // in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The base binding runs first, so the views it binds are set before this class touches any of
    // its own fields.
    super(target, source);

    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // The avatar is both a bound field and a click source, so it is looked up once as a plain View
    // and then cast. findRequiredView and castView raise IllegalStateException, quoting the
    // description string, if the id is missing or the view is of another type.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", CircleImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field names and layout ids differ here (username comes from nickname, role from role_text),
    // so renaming a layout id means editing these lookups.
    target.username = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'username'", AppCompatTextView.class);
    target.newsImg = Utils.findRequiredViewAsType(source, R.id.news_img, "field 'newsImg'", ImageView.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expanded_listview, "field 'expandableListView'", ExpandableListView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role_text, "field 'role'", AppCompatTextView.class);
    target.switchImg = Utils.findRequiredViewAsType(source, R.id.switch_img, "field 'switchImg'", AppCompatImageView.class);
    // The title text, right image, switch layout and driver authorization view are click sources
    // only and are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.title_text, "method 'onClick'");
    titleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_img, "method 'onClick'");
    rightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_layout, "method 'onClick'");
    switchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_driver, "method 'onClick'");
    authDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-null listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.avatar = null;
    target.username = null;
    target.newsImg = null;
    target.expandableListView = null;
    target.role = null;
    target.switchImg = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    titleTextView.setOnClickListener(null);
    titleTextView = null;
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    switchLayoutView.setOnClickListener(null);
    switchLayoutView = null;
    authDriverView.setOnClickListener(null);
    authDriverView = null;

    // Base fields are cleared last, after this class has released its own.
    super.unbind();
  }
}
