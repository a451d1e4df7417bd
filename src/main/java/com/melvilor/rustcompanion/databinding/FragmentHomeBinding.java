/*
 * Holds direct references to the views of the fragment_home layout under a NestedScrollView root.
 * The fields are two LinearLayouts, six ImageViews, eight TextViews, a RecyclerView, a CardView
 * and a Button. Both inflate methods build the layout and pass its root to bind. bind finds every
 * child by id and only then calls the private constructor, so no binding exists with a missing
 * field. A layout lacking any of these ids makes bind throw, and the binding holds nothing beyond
 * these final references.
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
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvilor.rustcompanion.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout's outer view, exposed through getRoot. The layout root must be a NestedScrollView,
   * or the cast in bind fails.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The two LinearLayout fields, headerTextLayout and statusDetailsLayout, are looked up like any
   * other view, and their children are reached through the other fields, not through these
   * containers.
   */
  @NonNull
  public final LinearLayout headerTextLayout;

  @NonNull
  public final ImageView iconAirdrop;

  @NonNull
  public final ImageView iconBradley;

  @NonNull
  public final ImageView iconCargo;

  @NonNull
  public final ImageView iconChinook;

  @NonNull
  public final ImageView iconPatrol;

  @NonNull
  public final TextView noTeamText;

  @NonNull
  public final TextView playerCount;

  @NonNull
  public final TextView serverFps;

  @NonNull
  public final TextView serverTime;

  @NonNull
  public final TextView sleeperCount;

  @NonNull
  public final LinearLayout statusDetailsLayout;

  /**
   * Holds the RecyclerView itself. Setting its adapter and layout manager is left to the code that
   * uses this binding.
   */
  @NonNull
  public final RecyclerView teamList;

  @NonNull
  public final TextView tvServerLabel;

  @NonNull
  public final TextView tvServerName;

  /**
   * updateBanner, updateBannerBtn, updateBannerClose and updateBannerText are four separate
   * lookups, so each must carry its own id in the layout even if they appear nested in one card.
   */
  @NonNull
  public final CardView updateBanner;

  @NonNull
  public final Button updateBannerBtn;

  @NonNull
  public final ImageView updateBannerClose;

  @NonNull
  public final TextView updateBannerText;

  /**
   * Reached only from bind, after every argument has been checked for null. Argument order must
   * match this parameter list, because eight TextView parameters in a row would accept each
   * other's values without a compile error.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout headerTextLayout, @NonNull ImageView iconAirdrop,
      @NonNull ImageView iconBradley, @NonNull ImageView iconCargo, @NonNull ImageView iconChinook,
      @NonNull ImageView iconPatrol, @NonNull TextView noTeamText, @NonNull TextView playerCount,
      @NonNull TextView serverFps, @NonNull TextView serverTime, @NonNull TextView sleeperCount,
      @NonNull LinearLayout statusDetailsLayout, @NonNull RecyclerView teamList,
      @NonNull TextView tvServerLabel, @NonNull TextView tvServerName,
      @NonNull CardView updateBanner, @NonNull Button updateBannerBtn,
      @NonNull ImageView updateBannerClose, @NonNull TextView updateBannerText) {
    this.rootView = rootView;
    this.headerTextLayout = headerTextLayout;
    this.iconAirdrop = iconAirdrop;
    this.iconBradley = iconBradley;
    this.iconCargo = iconCargo;
    this.iconChinook = iconChinook;
    this.iconPatrol = iconPatrol;
    this.noTeamText = noTeamText;
    this.playerCount = playerCount;
    this.serverFps = serverFps;
    this.serverTime = serverTime;
    this.sleeperCount = sleeperCount;
    this.statusDetailsLayout = statusDetailsLayout;
    this.teamList = teamList;
    this.tvServerLabel = tvServerLabel;
    this.tvServerName = tvServerName;
    this.updateBanner = updateBanner;
    this.updateBannerBtn = updateBannerBtn;
    this.updateBannerClose = updateBannerClose;
    this.updateBannerText = updateBannerText;
  }

  /**
   * Returns the same NestedScrollView instance on every call, typed narrowly so callers can use
   * scroll methods without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach step, so the root comes back with no layout params
   * from a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, since addView is called on it
   * unguarded.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root instead of the
    // parent. The parent, when given, still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Adding the view separately still lets it be attached, while bind works on the layout root
    // rather than on the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from fragment_home, whether produced by inflate here or elsewhere,
   * and validates every required child before building the binding.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The id is assigned before each lookup, so after a break it names the view that failed. New
      // views need the same ordering, or the message will name the wrong id.
      id = R.id.headerTextLayout;
      LinearLayout headerTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerTextLayout == null) {
        break missingId;
      }

      id = R.id.iconAirdrop;
      ImageView iconAirdrop = ViewBindings.findChildViewById(rootView, id);
      if (iconAirdrop == null) {
        break missingId;
      }

      id = R.id.iconBradley;
      ImageView iconBradley = ViewBindings.findChildViewById(rootView, id);
      if (iconBradley == null) {
        break missingId;
      }

      id = R.id.iconCargo;
      ImageView iconCargo = ViewBindings.findChildViewById(rootView, id);
      if (iconCargo == null) {
        break missingId;
      }

      id = R.id.iconChinook;
      ImageView iconChinook = ViewBindings.findChildViewById(rootView, id);
      if (iconChinook == null) {
        break missingId;
      }

      id = R.id.iconPatrol;
      ImageView iconPatrol = ViewBindings.findChildViewById(rootView, id);
      if (iconPatrol == null) {
        break missingId;
      }

      id = R.id.noTeamText;
      TextView noTeamText = ViewBindings.findChildViewById(rootView, id);
      if (noTeamText == null) {
        break missingId;
      }

      id = R.id.playerCount;
      TextView playerCount = ViewBindings.findChildViewById(rootView, id);
      if (playerCount == null) {
        break missingId;
      }

      id = R.id.serverFps;
      TextView serverFps = ViewBindings.findChildViewById(rootView, id);
      if (serverFps == null) {
        break missingId;
      }

      id = R.id.serverTime;
      TextView serverTime = ViewBindings.findChildViewById(rootView, id);
      if (serverTime == null) {
        break missingId;
      }

      id = R.id.sleeperCount;
      TextView sleeperCount = ViewBindings.findChildViewById(rootView, id);
      if (sleeperCount == null) {
        break missingId;
      }

      id = R.id.statusDetailsLayout;
      LinearLayout statusDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusDetailsLayout == null) {
        break missingId;
      }

      // The lookup is generic, so the declared local type fixes the expected class. A view with
      // this id of another type would fail at this assignment with a ClassCastException, not a
      // null.
      id = R.id.teamList;
      RecyclerView teamList = ViewBindings.findChildViewById(rootView, id);
      if (teamList == null) {
        break missingId;
      }

      id = R.id.tvServerLabel;
      TextView tvServerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvServerLabel == null) {
        break missingId;
      }

      id = R.id.tvServerName;
      TextView tvServerName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerName == null) {
        break missingId;
      }

      id = R.id.updateBanner;
      CardView updateBanner = ViewBindings.findChildViewById(rootView, id);
      if (updateBanner == null) {
        break missingId;
      }

      id = R.id.updateBannerBtn;
      Button updateBannerBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBannerBtn == null) {
        break missingId;
      }

      id = R.id.updateBannerClose;
      ImageView updateBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (updateBannerClose == null) {
        break missingId;
      }

      id = R.id.updateBannerText;
      TextView updateBannerText = ViewBindings.findChildViewById(rootView, id);
      if (updateBannerText == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only after all nineteen children are found, so a
      // wrong root type surfaces only when the layout is otherwise complete.
      return new FragmentHomeBinding((NestedScrollView) rootView, headerTextLayout, iconAirdrop,
          iconBradley, iconCargo, iconChinook, iconPatrol, noTeamText, playerCount, serverFps,
          serverTime, sleeperCount, statusDetailsLayout, teamList, tvServerLabel, tvServerName,
          updateBanner, updateBannerBtn, updateBannerClose, updateBannerText);
    }
    // Only the first missing id in field order is reported, e.g. "Missing required view with ID:
    // com.melvilor.rustcompanion:id/teamList", even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is an unchecked exception naming the layout id, so callers never receive a null
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
