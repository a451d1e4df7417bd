/*
 * Binds one item_admin_player row. inflate builds the row from that layout, and bind looks up two
 * text views and four buttons by id, then hands them with the LinearLayout root to the private
 * constructor. The public final fields let callers set texts and click listeners directly on the
 * row's views. A missing id aborts bind with a NullPointerException that names the first absent
 * view.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class ItemAdminPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adminPlayerName;

  @NonNull
  public final TextView adminPlayerStats;

  @NonNull
  public final Button btnHeal;

  @NonNull
  public final Button btnKick;

  @NonNull
  public final Button btnKill;

  @NonNull
  public final Button btnRevive;

  /**
   * Reached only from bind once all six lookups have succeeded.
   */
  private ItemAdminPlayerBinding(@NonNull LinearLayout rootView, @NonNull TextView adminPlayerName,
      @NonNull TextView adminPlayerStats, @NonNull Button btnHeal, @NonNull Button btnKick,
      @NonNull Button btnKill, @NonNull Button btnRevive) {
    this.rootView = rootView;
    this.adminPlayerName = adminPlayerName;
    this.adminPlayerStats = adminPlayerStats;
    this.btnHeal = btnHeal;
    this.btnKick = btnKick;
    this.btnKill = btnKill;
    this.btnRevive = btnRevive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the row that container's layout params even when it is not attached.
    // Attaching, when requested, happens in the next step through addView, so a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.item_admin_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the same order as the fields. If btnKick and btnKill were both missing, id
    // would still hold btnKick's id at the break, and only that name is reported.
    missingId: {
      id = R.id.adminPlayerName;
      TextView adminPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (adminPlayerName == null) {
        break missingId;
      }

      id = R.id.adminPlayerStats;
      TextView adminPlayerStats = ViewBindings.findChildViewById(rootView, id);
      if (adminPlayerStats == null) {
        break missingId;
      }

      id = R.id.btnHeal;
      Button btnHeal = ViewBindings.findChildViewById(rootView, id);
      if (btnHeal == null) {
        break missingId;
      }

      id = R.id.btnKick;
      Button btnKick = ViewBindings.findChildViewById(rootView, id);
      if (btnKick == null) {
        break missingId;
      }

      id = R.id.btnKill;
      Button btnKill = ViewBindings.findChildViewById(rootView, id);
      if (btnKill == null) {
        break missingId;
      }

      id = R.id.btnRevive;
      Button btnRevive = ViewBindings.findChildViewById(rootView, id);
      if (btnRevive == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root to be one; any other root type throws
      // ClassCastException.
      return new ItemAdminPlayerBinding((LinearLayout) rootView, adminPlayerName, adminPlayerStats,
          btnHeal, btnKick, btnKill, btnRevive);
    }
    // The message carries the full resource name rather than the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
