/*
 * Ties the views of the activity_main layout to typed fields so callers reach them without
 * repeated lookups. Either inflate method builds the layout and hands its root to bind, which
 * looks up twenty-two required child views by id and passes them, with the root cast to
 * ConstraintLayout, to the private constructor. Every field is final and set only there, so one
 * binding keeps the same view references for its whole life. If any required view is absent, bind
 * throws rather than returning a partly filled binding.
 */
package com.bellarix.separatevolumelite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellarix.separatevolumelite.R;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the root view
 * through getRoot.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same view that bind received, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field holds what bind found under the R.id constant of the same name and is
   * never reassigned, so it can be read at any time after construction without a null check.
   */
  @NonNull
  public final ConstraintLayout bannerBatteryOpt;

  @NonNull
  public final Button btnOpenBatterySettings;

  @NonNull
  public final Button btnStabilityGuide;

  @NonNull
  public final ConstraintLayout clCallsSlider;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivLogoLink;

  @NonNull
  public final ImageView ivMuteIcon;

  @NonNull
  public final ImageView ivVibrateIcon;

  @NonNull
  public final SeekBar sbCalls;

  @NonNull
  public final SwitchCompat swEnable;

  @NonNull
  public final SwitchCompat swIgnoreDND;

  @NonNull
  public final TextView tvBatteryText;

  @NonNull
  public final TextView tvCallsLabel;

  @NonNull
  public final TextView tvEnable;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvIgnoreDND;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vCustomProgress;

  @NonNull
  public final View vCustomTrack;

  @NonNull
  public final View vMuteCircle;

  @NonNull
  public final View vVibrateCircle;

  /**
   * Private so instances come only from bind, which has already rejected any missing view; the
   * constructor just stores the references.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bannerBatteryOpt, @NonNull Button btnOpenBatterySettings,
      @NonNull Button btnStabilityGuide, @NonNull ConstraintLayout clCallsSlider,
      @NonNull View divider, @NonNull ImageView ivLogoLink, @NonNull ImageView ivMuteIcon,
      @NonNull ImageView ivVibrateIcon, @NonNull SeekBar sbCalls, @NonNull SwitchCompat swEnable,
      @NonNull SwitchCompat swIgnoreDND, @NonNull TextView tvBatteryText,
      @NonNull TextView tvCallsLabel, @NonNull TextView tvEnable, @NonNull TextView tvHint,
      @NonNull TextView tvIgnoreDND, @NonNull TextView tvTitle, @NonNull TextView tvVersion,
      @NonNull View vCustomProgress, @NonNull View vCustomTrack, @NonNull View vMuteCircle,
      @NonNull View vVibrateCircle) {
    this.rootView = rootView;
    this.bannerBatteryOpt = bannerBatteryOpt;
    this.btnOpenBatterySettings = btnOpenBatterySettings;
    this.btnStabilityGuide = btnStabilityGuide;
    this.clCallsSlider = clCallsSlider;
    this.divider = divider;
    this.ivLogoLink = ivLogoLink;
    this.ivMuteIcon = ivMuteIcon;
    this.ivVibrateIcon = ivVibrateIcon;
    this.sbCalls = sbCalls;
    this.swEnable = swEnable;
    this.swIgnoreDND = swIgnoreDND;
    this.tvBatteryText = tvBatteryText;
    this.tvCallsLabel = tvCallsLabel;
    this.tvEnable = tvEnable;
    this.tvHint = tvHint;
    this.tvIgnoreDND = tvIgnoreDND;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.vCustomProgress = vCustomProgress;
    this.vCustomTrack = vCustomTrack;
    this.vMuteCircle = vMuteCircle;
    this.vVibrateCircle = vVibrateCircle;
  }

  /**
   * Narrows the return type to ConstraintLayout, so callers can use layout-specific methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout attributes are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given: the parent still supplies layout
    // params, but inflate then returns the layout's own root instead of the parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent needs a non-null parent; with parent null, addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen after attaching, so when a required view is missing the exception comes with
    // the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // The labeled block lets each failed check break straight to the error path while id still
    // holds the id that failed; success returns from inside the block, so the code after it runs
    // only on failure.
    missingId: {
      id = R.id.bannerBatteryOpt;
      ConstraintLayout bannerBatteryOpt = ViewBindings.findChildViewById(rootView, id);
      if (bannerBatteryOpt == null) {
        break missingId;
      }

      id = R.id.btnOpenBatterySettings;
      Button btnOpenBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBatterySettings == null) {
        break missingId;
      }

      id = R.id.btnStabilityGuide;
      Button btnStabilityGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnStabilityGuide == null) {
        break missingId;
      }

      id = R.id.clCallsSlider;
      ConstraintLayout clCallsSlider = ViewBindings.findChildViewById(rootView, id);
      if (clCallsSlider == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivLogoLink;
      ImageView ivLogoLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoLink == null) {
        break missingId;
      }

      id = R.id.ivMuteIcon;
      ImageView ivMuteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMuteIcon == null) {
        break missingId;
      }

      id = R.id.ivVibrateIcon;
      ImageView ivVibrateIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVibrateIcon == null) {
        break missingId;
      }

      id = R.id.sbCalls;
      SeekBar sbCalls = ViewBindings.findChildViewById(rootView, id);
      if (sbCalls == null) {
        break missingId;
      }

      // Order decides what is reported: if both swEnable and tvHint were absent, the break happens
      // here with id set to R.id.swEnable, and tvHint is never checked.
      id = R.id.swEnable;
      SwitchCompat swEnable = ViewBindings.findChildViewById(rootView, id);
      if (swEnable == null) {
        break missingId;
      }

      id = R.id.swIgnoreDND;
      SwitchCompat swIgnoreDND = ViewBindings.findChildViewById(rootView, id);
      if (swIgnoreDND == null) {
        break missingId;
      }

      id = R.id.tvBatteryText;
      TextView tvBatteryText = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryText == null) {
        break missingId;
      }

      id = R.id.tvCallsLabel;
      TextView tvCallsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCallsLabel == null) {
        break missingId;
      }

      id = R.id.tvEnable;
      TextView tvEnable = ViewBindings.findChildViewById(rootView, id);
      if (tvEnable == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvIgnoreDND;
      TextView tvIgnoreDND = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnoreDND == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vCustomProgress;
      View vCustomProgress = ViewBindings.findChildViewById(rootView, id);
      if (vCustomProgress == null) {
        break missingId;
      }

      id = R.id.vCustomTrack;
      View vCustomTrack = ViewBindings.findChildViewById(rootView, id);
      if (vCustomTrack == null) {
        break missingId;
      }

      id = R.id.vMuteCircle;
      View vMuteCircle = ViewBindings.findChildViewById(rootView, id);
      if (vMuteCircle == null) {
        break missingId;
      }

      id = R.id.vVibrateCircle;
      View vVibrateCircle = ViewBindings.findChildViewById(rootView, id);
      if (vVibrateCircle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // throws ClassCastException here even when every child was found.
      return new ActivityMainBinding((ConstraintLayout) rootView, bannerBatteryOpt,
          btnOpenBatterySettings, btnStabilityGuide, clCallsSlider, divider, ivLogoLink, ivMuteIcon,
          ivVibrateIcon, sbCalls, swEnable, swIgnoreDND, tvBatteryText, tvCallsLabel, tvEnable,
          tvHint, tvIgnoreDND, tvTitle, tvVersion, vCustomProgress, vCustomTrack, vMuteCircle,
          vVibrateCircle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the layout id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's non-null return contract; no partly built binding ever reaches the
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
