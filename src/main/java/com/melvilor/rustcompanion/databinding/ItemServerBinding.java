/*
 * Binds one item_server row. inflate creates the row from that layout, and bind finds an image
 * button, an image view and three text views by id. It stores them, with the LinearLayout root, in
 * public final fields. Layout ids use snake_case while the fields use camelCase, so the pairing is
 * made explicitly in bind. Any id not found makes bind throw a NullPointerException naming it.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class ItemServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageView ivActive;

  @NonNull
  public final TextView tvServerInfo;

  @NonNull
  public final TextView tvServerName;

  @NonNull
  public final TextView tvServerStatus;

  /**
   * Private; bind calls it only after all five lookups returned a view.
   */
  private ItemServerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnRemove,
      @NonNull ImageView ivActive, @NonNull TextView tvServerInfo, @NonNull TextView tvServerName,
      @NonNull TextView tvServerStatus) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.ivActive = ivActive;
    this.tvServerInfo = tvServerInfo;
    this.tvServerName = tvServerName;
    this.tvServerStatus = tvServerStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params here because attachToRoot is false. addView runs below
    // when attachToParent is true, and it throws if parent is null.
    View root = inflater.inflate(R.layout.item_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so at a break it holds the failing id. For example, if
    // iv_active and tv_server_name are both missing, only iv_active is reported.
    missingId: {
      // The layout id btn_remove maps to the field btnRemove. Renaming the id in the layout
      // requires changing this line and the resource reference together.
      id = R.id.btn_remove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.iv_active;
      ImageView ivActive = ViewBindings.findChildViewById(rootView, id);
      if (ivActive == null) {
        break missingId;
      }

      id = R.id.tv_server_info;
      TextView tvServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvServerInfo == null) {
        break missingId;
      }

      id = R.id.tv_server_name;
      TextView tvServerName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerName == null) {
        break missingId;
      }

      id = R.id.tv_server_status;
      TextView tvServerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServerStatus == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException here.
      return new ItemServerBinding((LinearLayout) rootView, btnRemove, ivActive, tvServerInfo,
          tvServerName, tvServerStatus);
    }
    // Reports the resource name, such as the snake_case id, not the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
