/*
 * Wraps the inflated activity_main layout. inflate builds the view tree from
 * R.layout.activity_main and hands its root to bind, which finds the bottom navigation bar, server
 * selector button, fragment container, top bar and current-server label and stores them in final
 * fields. Callers get either a fully populated binding or a NullPointerException naming the first
 * view bind could not find, so the public fields can be used without null checks. The root is kept
 * private and reached through getRoot.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvilor.rustcompanion.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Layout root. bind casts the view it receives to LinearLayout, so a root of any other type
   * fails with ClassCastException once all lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ImageButton btnServerSelector;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvCurrentServer;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ImageButton btnServerSelector,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout topBar,
      @NonNull TextView tvCurrentServer) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnServerSelector = btnServerSelector;
    this.fragmentContainer = fragmentContainer;
    this.topBar = topBar;
    this.tvCurrentServer = tvCurrentServer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout parameters. Attaching is done
    // by hand below, which means parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // earliest one, e.g. bottomNav before topBar.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btnServerSelector;
      ImageButton btnServerSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnServerSelector == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentServer;
      TextView tvCurrentServer = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentServer == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, bottomNav, btnServerSelector,
          fragmentContainer, topBar, tvCurrentServer);
    }
    // The error message uses the resource name instead of the raw integer, e.g.
    // "com.melvilor.rustcompanion:id/topBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
