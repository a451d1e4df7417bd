/*
 * Holds direct references to the views of the fragment_gunpowder_calculator layout: a ScrollView
 * root, three buttons, five text inputs and nine text outputs. Both inflate methods build the
 * layout and pass its root to bind. bind looks up each required child by id and hands them all to
 * the private constructor, so a binding is only ever created with every field set. If any child is
 * absent, bind throws rather than returning a partial binding. The object keeps no other state,
 * and callers use its public fields and getRoot once it is created.
 */
package com.melvilor.rustcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class FragmentGunpowderCalculatorBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, kept private and exposed only through getRoot; bind casts to
   * ScrollView, so the layout root must be of that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The three Button fields are filled from R.id.btnCalculate, R.id.btnClear and R.id.btnClose, in
   * the order bind looks them up.
   */
  @NonNull
  public final Button btnCalculate;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnClose;

  /**
   * The five EditText fields, etC4 through etRockets, are required; bind fails if the layout lacks
   * any of them.
   */
  @NonNull
  public final EditText etC4;

  @NonNull
  public final EditText etExplosives;

  @NonNull
  public final EditText etGunpowder;

  @NonNull
  public final EditText etHVRockets;

  @NonNull
  public final EditText etRockets;

  /**
   * The nine TextView fields, tvTotalCharcoal through tvTotalTechTrash, are looked up last, so a
   * missing output is reported only if every button and input was found.
   */
  @NonNull
  public final TextView tvTotalCharcoal;

  @NonNull
  public final TextView tvTotalCloth;

  @NonNull
  public final TextView tvTotalExplosives;

  @NonNull
  public final TextView tvTotalGunpowder;

  @NonNull
  public final TextView tvTotalLGF;

  @NonNull
  public final TextView tvTotalMetalFrags;

  @NonNull
  public final TextView tvTotalPipes;

  @NonNull
  public final TextView tvTotalSulfur;

  @NonNull
  public final TextView tvTotalTechTrash;

  /**
   * Only bind calls this constructor, and it passes already-checked views. Many parameters share a
   * type, so swapping two TextView arguments would still compile but attach the wrong view to the
   * wrong field.
   */
  private FragmentGunpowderCalculatorBinding(@NonNull ScrollView rootView,
      @NonNull Button btnCalculate, @NonNull Button btnClear, @NonNull Button btnClose,
      @NonNull EditText etC4, @NonNull EditText etExplosives, @NonNull EditText etGunpowder,
      @NonNull EditText etHVRockets, @NonNull EditText etRockets,
      @NonNull TextView tvTotalCharcoal, @NonNull TextView tvTotalCloth,
      @NonNull TextView tvTotalExplosives, @NonNull TextView tvTotalGunpowder,
      @NonNull TextView tvTotalLGF, @NonNull TextView tvTotalMetalFrags,
      @NonNull TextView tvTotalPipes, @NonNull TextView tvTotalSulfur,
      @NonNull TextView tvTotalTechTrash) {
    this.rootView = rootView;
    this.btnCalculate = btnCalculate;
    this.btnClear = btnClear;
    this.btnClose = btnClose;
    this.etC4 = etC4;
    this.etExplosives = etExplosives;
    this.etGunpowder = etGunpowder;
    this.etHVRockets = etHVRockets;
    this.etRockets = etRockets;
    this.tvTotalCharcoal = tvTotalCharcoal;
    this.tvTotalCloth = tvTotalCloth;
    this.tvTotalExplosives = tvTotalExplosives;
    this.tvTotalGunpowder = tvTotalGunpowder;
    this.tvTotalLGF = tvTotalLGF;
    this.tvTotalMetalFrags = tvTotalMetalFrags;
    this.tvTotalPipes = tvTotalPipes;
    this.tvTotalSulfur = tvTotalSulfur;
    this.tvTotalTechTrash = tvTotalTechTrash;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Builds the layout without a parent. The root then gets no layout params from a container,
   * which suits callers that attach it themselves.
   */
  @NonNull
  public static FragmentGunpowderCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentGunpowderCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than the parent, which
    // bind needs. A non-null parent is still used to produce layout params for the root.
    View root = inflater.inflate(R.layout.fragment_gunpowder_calculator, parent, false);
    // The view is added to parent only after inflation, so the root that bind receives is the
    // layout root even when it ends up attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout, for example one built by a fragment's own
   * inflation, and checks it has every required child.
   */
  @NonNull
  public static FragmentGunpowderCalculatorBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each lookup sets id first, so when a check fails, id still names that view. A new view
      // added here must follow the same assign-then-look-up pattern.
      id = R.id.btnCalculate;
      Button btnCalculate = ViewBindings.findChildViewById(rootView, id);
      if (btnCalculate == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.etC4;
      EditText etC4 = ViewBindings.findChildViewById(rootView, id);
      if (etC4 == null) {
        break missingId;
      }

      id = R.id.etExplosives;
      EditText etExplosives = ViewBindings.findChildViewById(rootView, id);
      if (etExplosives == null) {
        break missingId;
      }

      id = R.id.etGunpowder;
      EditText etGunpowder = ViewBindings.findChildViewById(rootView, id);
      if (etGunpowder == null) {
        break missingId;
      }

      id = R.id.etHVRockets;
      EditText etHVRockets = ViewBindings.findChildViewById(rootView, id);
      if (etHVRockets == null) {
        break missingId;
      }

      id = R.id.etRockets;
      EditText etRockets = ViewBindings.findChildViewById(rootView, id);
      if (etRockets == null) {
        break missingId;
      }

      id = R.id.tvTotalCharcoal;
      TextView tvTotalCharcoal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCharcoal == null) {
        break missingId;
      }

      id = R.id.tvTotalCloth;
      TextView tvTotalCloth = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCloth == null) {
        break missingId;
      }

      id = R.id.tvTotalExplosives;
      TextView tvTotalExplosives = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalExplosives == null) {
        break missingId;
      }

      id = R.id.tvTotalGunpowder;
      TextView tvTotalGunpowder = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalGunpowder == null) {
        break missingId;
      }

      id = R.id.tvTotalLGF;
      TextView tvTotalLGF = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLGF == null) {
        break missingId;
      }

      id = R.id.tvTotalMetalFrags;
      TextView tvTotalMetalFrags = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMetalFrags == null) {
        break missingId;
      }

      id = R.id.tvTotalPipes;
      TextView tvTotalPipes = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPipes == null) {
        break missingId;
      }

      id = R.id.tvTotalSulfur;
      TextView tvTotalSulfur = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSulfur == null) {
        break missingId;
      }

      id = R.id.tvTotalTechTrash;
      TextView tvTotalTechTrash = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTechTrash == null) {
        break missingId;
      }

      // The cast raises ClassCastException if rootView is not a ScrollView, even when every child
      // was found.
      return new FragmentGunpowderCalculatorBinding((ScrollView) rootView, btnCalculate, btnClear,
          btnClose, etC4, etExplosives, etGunpowder, etHVRockets, etRockets, tvTotalCharcoal,
          tvTotalCloth, tvTotalExplosives, tvTotalGunpowder, tvTotalLGF, tvTotalMetalFrags,
          tvTotalPipes, tvTotalSulfur, tvTotalTechTrash);
    }
    // Views are checked in field order, so only the first absent one is reported, as "Missing
    // required view with ID: com.melvilor.rustcompanion:id/btnClear".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an unchecked exception that names the layout id, not a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
