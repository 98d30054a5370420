/*
 * Ties the views of the activity_stability_guide layout, whose root is a ScrollView, to typed
 * fields. Both inflate methods inflate the layout and pass its root to bind, which looks up twenty
 * required descendants by id in a fixed order and only then calls the private constructor with all
 * of them. Fields are final and assigned once, so the references never change afterwards. A
 * missing view ends bind with an exception that names the first id in that order that could not be
 * found.
 */
package com.bellarix.separatevolumelite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellarix.separatevolumelite.R;

/**
 * Works wherever a ViewBinding is expected; getRoot is the only member that interface needs.
 */
public final class ActivityStabilityGuideBinding implements ViewBinding {
  /**
   * The ScrollView passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Public views are final and filled only by the constructor from bind's lookups, each under the
   * R.id constant sharing its field name.
   */
  @NonNull
  public final LinearLayout bannerDetectedBrand;

  @NonNull
  public final Button btnAutostartSettings;

  /**
   * Typed as ImageView, not Button; this declared type must match the view the layout has under
   * this id, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnBackgroundSettings;

  @NonNull
  public final Button btnBatterySettings;

  @NonNull
  public final Button btnRecentsDemo;

  @NonNull
  public final LinearLayout stepAutostart;

  @NonNull
  public final LinearLayout stepBackground;

  @NonNull
  public final LinearLayout stepBattery;

  @NonNull
  public final LinearLayout stepRecents;

  @NonNull
  public final TextView tvDetectedBrand;

  @NonNull
  public final TextView tvDetectedModel;

  @NonNull
  public final TextView tvStepAutostartDesc;

  @NonNull
  public final TextView tvStepAutostartTitle;

  @NonNull
  public final TextView tvStepBackgroundDesc;

  @NonNull
  public final TextView tvStepBackgroundTitle;

  @NonNull
  public final TextView tvStepBatteryDesc;

  @NonNull
  public final TextView tvStepBatteryTitle;

  @NonNull
  public final TextView tvStepRecentsDesc;

  @NonNull
  public final TextView tvStepRecentsTitle;

  /**
   * Only bind calls this, after every lookup succeeded, so each argument is known to be non-null.
   */
  private ActivityStabilityGuideBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bannerDetectedBrand, @NonNull Button btnAutostartSettings,
      @NonNull ImageView btnBack, @NonNull Button btnBackgroundSettings,
      @NonNull Button btnBatterySettings, @NonNull Button btnRecentsDemo,
      @NonNull LinearLayout stepAutostart, @NonNull LinearLayout stepBackground,
      @NonNull LinearLayout stepBattery, @NonNull LinearLayout stepRecents,
      @NonNull TextView tvDetectedBrand, @NonNull TextView tvDetectedModel,
      @NonNull TextView tvStepAutostartDesc, @NonNull TextView tvStepAutostartTitle,
      @NonNull TextView tvStepBackgroundDesc, @NonNull TextView tvStepBackgroundTitle,
      @NonNull TextView tvStepBatteryDesc, @NonNull TextView tvStepBatteryTitle,
      @NonNull TextView tvStepRecentsDesc, @NonNull TextView tvStepRecentsTitle) {
    this.rootView = rootView;
    this.bannerDetectedBrand = bannerDetectedBrand;
    this.btnAutostartSettings = btnAutostartSettings;
    this.btnBack = btnBack;
    this.btnBackgroundSettings = btnBackgroundSettings;
    this.btnBatterySettings = btnBatterySettings;
    this.btnRecentsDemo = btnRecentsDemo;
    this.stepAutostart = stepAutostart;
    this.stepBackground = stepBackground;
    this.stepBattery = stepBattery;
    this.stepRecents = stepRecents;
    this.tvDetectedBrand = tvDetectedBrand;
    this.tvDetectedModel = tvDetectedModel;
    this.tvStepAutostartDesc = tvStepAutostartDesc;
    this.tvStepAutostartTitle = tvStepAutostartTitle;
    this.tvStepBackgroundDesc = tvStepBackgroundDesc;
    this.tvStepBackgroundTitle = tvStepBackgroundTitle;
    this.tvStepBatteryDesc = tvStepBatteryDesc;
    this.tvStepBatteryTitle = tvStepBatteryTitle;
    this.tvStepRecentsDesc = tvStepRecentsDesc;
    this.tvStepRecentsTitle = tvStepRecentsTitle;
  }

  /**
   * Covariant override: callers get the root as a ScrollView without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStabilityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params for the root and no attaching; the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStabilityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose: inflate then returns the layout's root instead of the
    // parent, while a given parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_stability_guide, parent, false);
    // Attaching is manual and needs parent to be non-null; a null parent with attachToParent true
    // throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after attaching, so a failed lookup throws while the root remains in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityStabilityGuideBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // A break from any check skips the return and lands on the error path below, carrying the
    // failing id; only a complete set of twenty views gets past the final check.
    missingId: {
      id = R.id.bannerDetectedBrand;
      LinearLayout bannerDetectedBrand = ViewBindings.findChildViewById(rootView, id);
      if (bannerDetectedBrand == null) {
        break missingId;
      }

      id = R.id.btnAutostartSettings;
      Button btnAutostartSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAutostartSettings == null) {
        break missingId;
      }

      // If, say, btnBack and tvDetectedModel were both missing, the checks stop here with id equal
      // to R.id.btnBack; later ids are never tried.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBackgroundSettings;
      Button btnBackgroundSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnBackgroundSettings == null) {
        break missingId;
      }

      id = R.id.btnBatterySettings;
      Button btnBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnBatterySettings == null) {
        break missingId;
      }

      id = R.id.btnRecentsDemo;
      Button btnRecentsDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnRecentsDemo == null) {
        break missingId;
      }

      id = R.id.stepAutostart;
      LinearLayout stepAutostart = ViewBindings.findChildViewById(rootView, id);
      if (stepAutostart == null) {
        break missingId;
      }

      id = R.id.stepBackground;
      LinearLayout stepBackground = ViewBindings.findChildViewById(rootView, id);
      if (stepBackground == null) {
        break missingId;
      }

      id = R.id.stepBattery;
      LinearLayout stepBattery = ViewBindings.findChildViewById(rootView, id);
      if (stepBattery == null) {
        break missingId;
      }

      id = R.id.stepRecents;
      LinearLayout stepRecents = ViewBindings.findChildViewById(rootView, id);
      if (stepRecents == null) {
        break missingId;
      }

      id = R.id.tvDetectedBrand;
      TextView tvDetectedBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectedBrand == null) {
        break missingId;
      }

      id = R.id.tvDetectedModel;
      TextView tvDetectedModel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectedModel == null) {
        break missingId;
      }

      id = R.id.tvStepAutostartDesc;
      TextView tvStepAutostartDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStepAutostartDesc == null) {
        break missingId;
      }

      id = R.id.tvStepAutostartTitle;
      TextView tvStepAutostartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepAutostartTitle == null) {
        break missingId;
      }

      id = R.id.tvStepBackgroundDesc;
      TextView tvStepBackgroundDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStepBackgroundDesc == null) {
        break missingId;
      }

      id = R.id.tvStepBackgroundTitle;
      TextView tvStepBackgroundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepBackgroundTitle == null) {
        break missingId;
      }

      id = R.id.tvStepBatteryDesc;
      TextView tvStepBatteryDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStepBatteryDesc == null) {
        break missingId;
      }

      id = R.id.tvStepBatteryTitle;
      TextView tvStepBatteryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepBatteryTitle == null) {
        break missingId;
      }

      id = R.id.tvStepRecentsDesc;
      TextView tvStepRecentsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStepRecentsDesc == null) {
        break missingId;
      }

      id = R.id.tvStepRecentsTitle;
      TextView tvStepRecentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepRecentsTitle == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a ScrollView; any other root throws
      // ClassCastException even after all twenty lookups pass.
      return new ActivityStabilityGuideBinding((ScrollView) rootView, bannerDetectedBrand,
          btnAutostartSettings, btnBack, btnBackgroundSettings, btnBatterySettings, btnRecentsDemo,
          stepAutostart, stepBackground, stepBattery, stepRecents, tvDetectedBrand, tvDetectedModel,
          tvStepAutostartDesc, tvStepAutostartTitle, tvStepBackgroundDesc, tvStepBackgroundTitle,
          tvStepBatteryDesc, tvStepBatteryTitle, tvStepRecentsDesc, tvStepRecentsTitle);
    }
    // id is the one whose lookup failed; getResourceName gives its package:type/entry form for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never returned with a null field; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
