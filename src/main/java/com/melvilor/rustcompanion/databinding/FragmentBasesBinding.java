/*
 * Wraps the fragment_bases layout: a LinearLayout root with a RecyclerView of bases, a calculator
 * menu button and a text view named emptyText. inflate creates the tree, and bind resolves the
 * three children in order, returning a binding with every field non-null or throwing a
 * NullPointerException that names the first missing id.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class FragmentBasesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView baseList;

  @NonNull
  public final ImageButton calculatorMenuButton;

  @NonNull
  public final TextView emptyText;

  private FragmentBasesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView baseList,
      @NonNull ImageButton calculatorMenuButton, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.baseList = baseList;
    this.calculatorMenuButton = calculatorMenuButton;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBasesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is added to parent afterward, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_bases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBasesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.baseList;
      RecyclerView baseList = ViewBindings.findChildViewById(rootView, id);
      if (baseList == null) {
        break missingId;
      }

      id = R.id.calculatorMenuButton;
      ImageButton calculatorMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (calculatorMenuButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a LinearLayout, and it is checked after the
      // three lookups.
      return new FragmentBasesBinding((LinearLayout) rootView, baseList, calculatorMenuButton,
          emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName above turns the numeric id into a readable name before this throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
