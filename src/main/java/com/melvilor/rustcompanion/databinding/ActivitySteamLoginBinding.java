/*
 * Wraps the activity_steam_login layout: a FrameLayout root holding a login content panel, a
 * LinearLayout named steamLoginButton, a WebView with its progress bar, and a waiting panel with
 * its text. inflate creates the tree, and bind resolves all six child views in a fixed order,
 * returning a binding only when each one is present. Otherwise it throws a NullPointerException
 * naming the first absent id. Since every field is set on success, callers can use them without
 * null checks.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class ActivitySteamLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout loginContent;

  /**
   * Declared as a LinearLayout, not a Button, so code holding it gets only LinearLayout and View
   * methods without a cast.
   */
  @NonNull
  public final LinearLayout steamLoginButton;

  @NonNull
  public final WebView steamWebView;

  @NonNull
  public final LinearLayout waitingLayout;

  @NonNull
  public final TextView waitingText;

  /**
   * The ProgressBar type is written fully qualified because it has no import; bind spells it the
   * same way.
   */
  @NonNull
  public final android.widget.ProgressBar webViewProgress;

  private ActivitySteamLoginBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout loginContent, @NonNull LinearLayout steamLoginButton,
      @NonNull WebView steamWebView, @NonNull LinearLayout waitingLayout,
      @NonNull TextView waitingText, @NonNull android.widget.ProgressBar webViewProgress) {
    this.rootView = rootView;
    this.loginContent = loginContent;
    this.steamLoginButton = steamLoginButton;
    this.steamWebView = steamWebView;
    this.waitingLayout = waitingLayout;
    this.waitingText = waitingText;
    this.webViewProgress = webViewProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySteamLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySteamLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent is, so parent only contributes layout parameters;
    // the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_steam_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySteamLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.loginContent;
      LinearLayout loginContent = ViewBindings.findChildViewById(rootView, id);
      if (loginContent == null) {
        break missingId;
      }

      id = R.id.steamLoginButton;
      LinearLayout steamLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (steamLoginButton == null) {
        break missingId;
      }

      id = R.id.steamWebView;
      WebView steamWebView = ViewBindings.findChildViewById(rootView, id);
      if (steamWebView == null) {
        break missingId;
      }

      id = R.id.waitingLayout;
      LinearLayout waitingLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitingLayout == null) {
        break missingId;
      }

      id = R.id.waitingText;
      TextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      // Checked last, so it is named in the error only when the five earlier views were all found.
      id = R.id.webViewProgress;
      android.widget.ProgressBar webViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (webViewProgress == null) {
        break missingId;
      }

      // Casts to FrameLayout; a root of another type would throw ClassCastException at this point.
      return new ActivitySteamLoginBinding((FrameLayout) rootView, loginContent, steamLoginButton,
          steamWebView, waitingLayout, waitingText, webViewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
