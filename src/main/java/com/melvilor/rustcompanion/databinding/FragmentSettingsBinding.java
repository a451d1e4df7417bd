/*
 * Binds the fragment_settings layout to typed view references. inflate builds the view tree, then
 * bind finds seventeen child views by id and passes them with the ScrollView root to the private
 * constructor. Callers reach the views through public final fields, which are set once, and reach
 * the top-level view through getRoot. If any id cannot be found, construction stops with a
 * NullPointerException naming that id, so an instance exists only when every listed view is
 * present.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

/**
 * Instances come only from bind, because the constructor is private. Implementing ViewBinding lets
 * generic code reach the root view through getRoot.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Top-level view of the layout. It stays private and is exposed through getRoot with its
   * concrete ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button checkUpdateButton;

  @NonNull
  public final Button languageButton;

  @NonNull
  public final TextView languageText;

  @NonNull
  public final Button saveNotifButton;

  @NonNull
  public final Button signOutButton;

  @NonNull
  public final ImageView steamAvatar;

  @NonNull
  public final TextView steamIdText;

  @NonNull
  public final TextView steamNameText;

  /**
   * First of seven Switch fields. The binding holds only the reference and never reads or sets the
   * checked state.
   */
  @NonNull
  public final Switch switchRaidAlert;

  @NonNull
  public final Switch switchServerAnnounce;

  @NonNull
  public final Switch switchServerStatus;

  @NonNull
  public final Switch switchTeammateOnline;

  @NonNull
  public final Switch switchUpkeepCritical;

  @NonNull
  public final Switch switchUpkeepLow;

  @NonNull
  public final Switch switchWipeComplete;

  @NonNull
  public final ProgressBar updateProgressBar;

  @NonNull
  public final TextView updateStatusText;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no argument arrives null.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull Button checkUpdateButton,
      @NonNull Button languageButton, @NonNull TextView languageText,
      @NonNull Button saveNotifButton, @NonNull Button signOutButton, @NonNull ImageView steamAvatar,
      @NonNull TextView steamIdText, @NonNull TextView steamNameText, @NonNull Switch switchRaidAlert,
      @NonNull Switch switchServerAnnounce, @NonNull Switch switchServerStatus,
      @NonNull Switch switchTeammateOnline, @NonNull Switch switchUpkeepCritical,
      @NonNull Switch switchUpkeepLow, @NonNull Switch switchWipeComplete,
      @NonNull ProgressBar updateProgressBar, @NonNull TextView updateStatusText) {
    this.rootView = rootView;
    this.checkUpdateButton = checkUpdateButton;
    this.languageButton = languageButton;
    this.languageText = languageText;
    this.saveNotifButton = saveNotifButton;
    this.signOutButton = signOutButton;
    this.steamAvatar = steamAvatar;
    this.steamIdText = steamIdText;
    this.steamNameText = steamNameText;
    this.switchRaidAlert = switchRaidAlert;
    this.switchServerAnnounce = switchServerAnnounce;
    this.switchServerStatus = switchServerStatus;
    this.switchTeammateOnline = switchTeammateOnline;
    this.switchUpkeepCritical = switchUpkeepCritical;
    this.switchUpkeepLow = switchUpkeepLow;
    this.switchWipeComplete = switchWipeComplete;
    this.updateProgressBar = updateProgressBar;
    this.updateStatusText = updateStatusText;
  }

  /**
   * Narrows the ViewBinding return type from View to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater drops the root's layout_ attributes from XML. Use
   * the three-argument form when the destination ViewGroup is known.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching. This way parent only supplies layout params
    // and the inflated layout root comes back, which bind needs. The add, if any, follows.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // If attachToParent is true while parent is null, this reaches parent.addView and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each step stores id, looks it up, and breaks on null. The code after the block runs only
    // when a view is missing, and it reports the first missing view in field order. For example,
    // if both languageText and steamAvatar are absent, the message names languageText, and later
    // ids are not checked.
    missingId: {
      id = R.id.checkUpdateButton;
      Button checkUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateButton == null) {
        break missingId;
      }

      id = R.id.languageButton;
      Button languageButton = ViewBindings.findChildViewById(rootView, id);
      if (languageButton == null) {
        break missingId;
      }

      id = R.id.languageText;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.saveNotifButton;
      Button saveNotifButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNotifButton == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      Button signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.steamAvatar;
      ImageView steamAvatar = ViewBindings.findChildViewById(rootView, id);
      if (steamAvatar == null) {
        break missingId;
      }

      id = R.id.steamIdText;
      TextView steamIdText = ViewBindings.findChildViewById(rootView, id);
      if (steamIdText == null) {
        break missingId;
      }

      id = R.id.steamNameText;
      TextView steamNameText = ViewBindings.findChildViewById(rootView, id);
      if (steamNameText == null) {
        break missingId;
      }

      id = R.id.switchRaidAlert;
      Switch switchRaidAlert = ViewBindings.findChildViewById(rootView, id);
      if (switchRaidAlert == null) {
        break missingId;
      }

      id = R.id.switchServerAnnounce;
      Switch switchServerAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (switchServerAnnounce == null) {
        break missingId;
      }

      id = R.id.switchServerStatus;
      Switch switchServerStatus = ViewBindings.findChildViewById(rootView, id);
      if (switchServerStatus == null) {
        break missingId;
      }

      id = R.id.switchTeammateOnline;
      Switch switchTeammateOnline = ViewBindings.findChildViewById(rootView, id);
      if (switchTeammateOnline == null) {
        break missingId;
      }

      id = R.id.switchUpkeepCritical;
      Switch switchUpkeepCritical = ViewBindings.findChildViewById(rootView, id);
      if (switchUpkeepCritical == null) {
        break missingId;
      }

      id = R.id.switchUpkeepLow;
      Switch switchUpkeepLow = ViewBindings.findChildViewById(rootView, id);
      if (switchUpkeepLow == null) {
        break missingId;
      }

      id = R.id.switchWipeComplete;
      Switch switchWipeComplete = ViewBindings.findChildViewById(rootView, id);
      if (switchWipeComplete == null) {
        break missingId;
      }

      id = R.id.updateProgressBar;
      ProgressBar updateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressBar == null) {
        break missingId;
      }

      id = R.id.updateStatusText;
      TextView updateStatusText = ViewBindings.findChildViewById(rootView, id);
      if (updateStatusText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView. Binding a view of another type throws
      // ClassCastException here.
      return new FragmentSettingsBinding((ScrollView) rootView, checkUpdateButton, languageButton,
          languageText, saveNotifButton, signOutButton, steamAvatar, steamIdText, steamNameText,
          switchRaidAlert, switchServerAnnounce, switchServerStatus, switchTeammateOnline,
          switchUpkeepCritical, switchUpkeepLow, switchWipeComplete, updateProgressBar,
          updateStatusText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
