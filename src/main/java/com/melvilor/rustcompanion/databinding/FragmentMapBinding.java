/*
 * Holds direct references to the fragment_map layout: a LinearLayout root, three Buttons, an
 * ImageView and a TextView. Both inflate methods inflate the layout and pass its root to bind.
 * bind finds each child by id, constructs the binding only when all five are present, and
 * otherwise throws naming the missing one.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class FragmentMapBinding implements ViewBinding {
  /**
   * bind casts the layout root to LinearLayout, so changing the root's type in the layout requires
   * changing this field's type too.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button adminPlayersToggleButton;

  @NonNull
  public final Button bagToggleButton;

  @NonNull
  public final Button gridToggleButton;

  @NonNull
  public final ImageView mapImage;

  @NonNull
  public final TextView mapStatusText;

  /**
   * Called only by bind with checked views. The three Button arguments share a type, so their
   * order must match the fields or they would be silently crossed.
   */
  private FragmentMapBinding(@NonNull LinearLayout rootView,
      @NonNull Button adminPlayersToggleButton, @NonNull Button bagToggleButton,
      @NonNull Button gridToggleButton, @NonNull ImageView mapImage,
      @NonNull TextView mapStatusText) {
    this.rootView = rootView;
    this.adminPlayersToggleButton = adminPlayersToggleButton;
    this.bagToggleButton = bagToggleButton;
    this.gridToggleButton = gridToggleButton;
    this.mapImage = mapImage;
    this.mapStatusText = mapStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup, so on a break it names the view that was not found.
      id = R.id.adminPlayersToggleButton;
      Button adminPlayersToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (adminPlayersToggleButton == null) {
        break missingId;
      }

      id = R.id.bagToggleButton;
      Button bagToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (bagToggleButton == null) {
        break missingId;
      }

      id = R.id.gridToggleButton;
      Button gridToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (gridToggleButton == null) {
        break missingId;
      }

      id = R.id.mapImage;
      ImageView mapImage = ViewBindings.findChildViewById(rootView, id);
      if (mapImage == null) {
        break missingId;
      }

      id = R.id.mapStatusText;
      TextView mapStatusText = ViewBindings.findChildViewById(rootView, id);
      if (mapStatusText == null) {
        break missingId;
      }

      return new FragmentMapBinding((LinearLayout) rootView, adminPlayersToggleButton,
          bagToggleButton, gridToggleButton, mapImage, mapStatusText);
    }
    // Reports only the first absent view, in the order mapImage is checked after the three
    // buttons, and so on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
