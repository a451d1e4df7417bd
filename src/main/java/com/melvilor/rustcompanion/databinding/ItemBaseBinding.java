/*
 * Binds one item_base row. inflate builds the row from that layout, and bind resolves three text
 * views and one button by id before wrapping them, with the LinearLayout root, in an immutable
 * holder. Callers use the public fields to fill in the row. If bind cannot find an id, it throws a
 * NullPointerException naming that id instead of returning a partly filled binding.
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

public final class ItemBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView baseGrid;

  @NonNull
  public final TextView baseUpkeep;

  @NonNull
  public final Button membersButton;

  @NonNull
  public final TextView membersList;

  /**
   * Private, so bind is the only way to build an instance, and it passes only non-null views.
   */
  private ItemBaseBinding(@NonNull LinearLayout rootView, @NonNull TextView baseGrid,
      @NonNull TextView baseUpkeep, @NonNull Button membersButton, @NonNull TextView membersList) {
    this.rootView = rootView;
    this.baseGrid = baseGrid;
    this.baseUpkeep = baseUpkeep;
    this.membersButton = membersButton;
    this.membersList = membersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root itself. Attaching is done
    // separately below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBaseBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the failed lookup. For example, with baseUpkeep absent, the break
    // happens before membersButton and membersList are searched, and the error names baseUpkeep.
    missingId: {
      id = R.id.baseGrid;
      TextView baseGrid = ViewBindings.findChildViewById(rootView, id);
      if (baseGrid == null) {
        break missingId;
      }

      id = R.id.baseUpkeep;
      TextView baseUpkeep = ViewBindings.findChildViewById(rootView, id);
      if (baseUpkeep == null) {
        break missingId;
      }

      id = R.id.membersButton;
      Button membersButton = ViewBindings.findChildViewById(rootView, id);
      if (membersButton == null) {
        break missingId;
      }

      id = R.id.membersList;
      TextView membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }

      // The root must really be a LinearLayout, or this cast throws ClassCastException.
      return new ItemBaseBinding((LinearLayout) rootView, baseGrid, baseUpkeep, membersButton,
          membersList);
    }
    // Converts the failing numeric id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
