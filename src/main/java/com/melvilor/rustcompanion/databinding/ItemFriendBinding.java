/*
 * Binds one item_friend row, whose four child views are all TextViews. inflate creates the row
 * from that layout and bind looks up each text view by id. The found views are then stored, with
 * the LinearLayout root, in final public fields. A lookup miss ends bind with a
 * NullPointerException naming the first missing id, so a returned binding never holds a null
 * field.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView friendLastSeen;

  @NonNull
  public final TextView friendName;

  @NonNull
  public final TextView friendStats;

  @NonNull
  public final TextView friendStatus;

  /**
   * Only bind calls this, and only after all four lookups found a view.
   */
  private ItemFriendBinding(@NonNull LinearLayout rootView, @NonNull TextView friendLastSeen,
      @NonNull TextView friendName, @NonNull TextView friendStats, @NonNull TextView friendStatus) {
    this.rootView = rootView;
    this.friendLastSeen = friendLastSeen;
    this.friendName = friendName;
    this.friendStats = friendStats;
    this.friendStatus = friendStatus;
  }

  /**
   * Returns the concrete LinearLayout rather than plain View, so callers can use its layout
   * methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false applies the parent's layout params while
    // returning the layout root. The manual addView follows only when requested, and a null parent
    // there throws NullPointerException.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss. If friendName were absent, friendStats and friendStatus
    // would never be searched, and the error would name friendName.
    missingId: {
      id = R.id.friendLastSeen;
      TextView friendLastSeen = ViewBindings.findChildViewById(rootView, id);
      if (friendLastSeen == null) {
        break missingId;
      }

      id = R.id.friendName;
      TextView friendName = ViewBindings.findChildViewById(rootView, id);
      if (friendName == null) {
        break missingId;
      }

      id = R.id.friendStats;
      TextView friendStats = ViewBindings.findChildViewById(rootView, id);
      if (friendStats == null) {
        break missingId;
      }

      id = R.id.friendStatus;
      TextView friendStatus = ViewBindings.findChildViewById(rootView, id);
      if (friendStatus == null) {
        break missingId;
      }

      // The cast holds only while the layout's top-level element is a LinearLayout.
      return new ItemFriendBinding((LinearLayout) rootView, friendLastSeen, friendName, friendStats,
          friendStatus);
    }
    // Turns the stored id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
