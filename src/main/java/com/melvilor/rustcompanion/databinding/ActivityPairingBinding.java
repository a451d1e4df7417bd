/*
 * Wraps the activity_pairing layout, holding its link button and pair-code input field. inflate
 * builds the tree from R.layout.activity_pairing, and bind looks up both views, returning a
 * binding whose fields are all non-null or throwing a NullPointerException that names the missing
 * view.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class ActivityPairingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button linkButton;

  @NonNull
  public final EditText pairCodeInput;

  private ActivityPairingBinding(@NonNull LinearLayout rootView, @NonNull Button linkButton,
      @NonNull EditText pairCodeInput) {
    this.rootView = rootView;
    this.linkButton = linkButton;
    this.pairCodeInput = pairCodeInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // linkButton is checked first, so if both views are missing the message names linkButton.
      id = R.id.linkButton;
      Button linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.pairCodeInput;
      EditText pairCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (pairCodeInput == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout, and it runs only after both lookups
      // succeed.
      return new ActivityPairingBinding((LinearLayout) rootView, linkButton, pairCodeInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
