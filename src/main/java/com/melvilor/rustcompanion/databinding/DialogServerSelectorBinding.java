/*
 * Wraps the dialog_server_selector layout, exposing its add-server button and server RecyclerView.
 * bind requires both to be present, returning a binding with non-null fields or throwing a
 * NullPointerException that names the missing id.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class DialogServerSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddServer;

  @NonNull
  public final RecyclerView recyclerServers;

  private DialogServerSelectorBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddServer,
      @NonNull RecyclerView recyclerServers) {
    this.rootView = rootView;
    this.btnAddServer = btnAddServer;
    this.recyclerServers = recyclerServers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so layout params from parent are still applied. When
    // attachToParent is set, the root is added explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_server_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The ids here are the snake_case resource names btn_add_server and recycler_servers, while
      // the fields use camelCase.
      id = R.id.btn_add_server;
      Button btnAddServer = ViewBindings.findChildViewById(rootView, id);
      if (btnAddServer == null) {
        break missingId;
      }

      id = R.id.recycler_servers;
      RecyclerView recyclerServers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerServers == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once both lookups pass, so a missing child is
      // reported before a wrong root type.
      return new DialogServerSelectorBinding((LinearLayout) rootView, btnAddServer,
          recyclerServers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
