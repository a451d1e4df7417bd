/*
 * Wraps the fragment_admin layout, whose NestedScrollView root holds announceCard, consoleCard and
 * logsCard with their inputs and buttons, plus a player list with its title and toggle button.
 * inflate builds the tree from R.layout.fragment_admin and passes the root to bind, which resolves
 * fourteen child views one after another and stops at the first absent one. On success the
 * constructor stores each view in a public final field, so callers reach every control directly.
 * On failure a NullPointerException carrying the missing id's resource name is thrown and no
 * binding is created.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class FragmentAdminBinding implements ViewBinding {
  /**
   * Root container, kept private and reached through getRoot, which returns it with its
   * NestedScrollView type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView adminPlayerList;

  @NonNull
  public final CardView announceCard;

  @NonNull
  public final EditText announceInput;

  @NonNull
  public final CardView consoleCard;

  @NonNull
  public final EditText consoleInput;

  @NonNull
  public final TextView consoleLogsText;

  @NonNull
  public final Button logFilterButton;

  @NonNull
  public final EditText logFilterInput;

  @NonNull
  public final CardView logsCard;

  @NonNull
  public final TextView playerListTitle;

  @NonNull
  public final Button refreshLogsButton;

  @NonNull
  public final Button sendAnnounceButton;

  @NonNull
  public final Button sendCommandButton;

  @NonNull
  public final Button togglePlayersButton;

  /**
   * Private so instances come only from bind, which has already checked that each view argument is
   * non-null.
   */
  private FragmentAdminBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView adminPlayerList, @NonNull CardView announceCard,
      @NonNull EditText announceInput, @NonNull CardView consoleCard,
      @NonNull EditText consoleInput, @NonNull TextView consoleLogsText,
      @NonNull Button logFilterButton, @NonNull EditText logFilterInput,
      @NonNull CardView logsCard, @NonNull TextView playerListTitle,
      @NonNull Button refreshLogsButton, @NonNull Button sendAnnounceButton,
      @NonNull Button sendCommandButton, @NonNull Button togglePlayersButton) {
    this.rootView = rootView;
    this.adminPlayerList = adminPlayerList;
    this.announceCard = announceCard;
    this.announceInput = announceInput;
    this.consoleCard = consoleCard;
    this.consoleInput = consoleInput;
    this.consoleLogsText = consoleLogsText;
    this.logFilterButton = logFilterButton;
    this.logFilterInput = logFilterInput;
    this.logsCard = logsCard;
    this.playerListTitle = playerListTitle;
    this.refreshLogsButton = refreshLogsButton;
    this.sendAnnounceButton = sendAnnounceButton;
    this.sendCommandButton = sendCommandButton;
    this.togglePlayersButton = togglePlayersButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here regardless of attachToParent so parent only contributes layout parameters.
    // The explicit addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the ids, so the error names whichever missing id
      // sorts first, e.g. adminPlayerList ahead of consoleInput.
      id = R.id.adminPlayerList;
      RecyclerView adminPlayerList = ViewBindings.findChildViewById(rootView, id);
      if (adminPlayerList == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so after a break id still holds the value that
      // failed rather than an earlier one.
      id = R.id.announceCard;
      CardView announceCard = ViewBindings.findChildViewById(rootView, id);
      if (announceCard == null) {
        break missingId;
      }

      id = R.id.announceInput;
      EditText announceInput = ViewBindings.findChildViewById(rootView, id);
      if (announceInput == null) {
        break missingId;
      }

      id = R.id.consoleCard;
      CardView consoleCard = ViewBindings.findChildViewById(rootView, id);
      if (consoleCard == null) {
        break missingId;
      }

      id = R.id.consoleInput;
      EditText consoleInput = ViewBindings.findChildViewById(rootView, id);
      if (consoleInput == null) {
        break missingId;
      }

      id = R.id.consoleLogsText;
      TextView consoleLogsText = ViewBindings.findChildViewById(rootView, id);
      if (consoleLogsText == null) {
        break missingId;
      }

      id = R.id.logFilterButton;
      Button logFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (logFilterButton == null) {
        break missingId;
      }

      id = R.id.logFilterInput;
      EditText logFilterInput = ViewBindings.findChildViewById(rootView, id);
      if (logFilterInput == null) {
        break missingId;
      }

      id = R.id.logsCard;
      CardView logsCard = ViewBindings.findChildViewById(rootView, id);
      if (logsCard == null) {
        break missingId;
      }

      id = R.id.playerListTitle;
      TextView playerListTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerListTitle == null) {
        break missingId;
      }

      id = R.id.refreshLogsButton;
      Button refreshLogsButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshLogsButton == null) {
        break missingId;
      }

      id = R.id.sendAnnounceButton;
      Button sendAnnounceButton = ViewBindings.findChildViewById(rootView, id);
      if (sendAnnounceButton == null) {
        break missingId;
      }

      id = R.id.sendCommandButton;
      Button sendCommandButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCommandButton == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all fourteen views were found.
      id = R.id.togglePlayersButton;
      Button togglePlayersButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePlayersButton == null) {
        break missingId;
      }

      // The cast needs the layout root to be a NestedScrollView; any other type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentAdminBinding((NestedScrollView) rootView, adminPlayerList, announceCard,
          announceInput, consoleCard, consoleInput, consoleLogsText, logFilterButton,
          logFilterInput, logsCard, playerListTitle, refreshLogsButton, sendAnnounceButton,
          sendCommandButton, togglePlayersButton);
    }
    // The message carries the resource name rather than the integer id, e.g.
    // "com.melvilor.rustcompanion:id/consoleInput".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
