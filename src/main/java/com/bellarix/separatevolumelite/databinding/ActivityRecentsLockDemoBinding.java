/*
 * Binds the activity_recents_lock_demo layout, whose root is a FrameLayout, to a button field and
 * a video field so callers reach them directly. Both inflate paths end in bind, which finds the
 * two children by id, checking btnClose before videoView, and throws naming the first absent one.
 */
package com.bellarix.separatevolumelite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellarix.separatevolumelite.R;

public final class ActivityRecentsLockDemoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final VideoView videoView;

  private ActivityRecentsLockDemoBinding(@NonNull FrameLayout rootView, @NonNull Button btnClose,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecentsLockDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentsLockDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root, not the parent; attaching, if
    // asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_recents_lock_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecentsLockDemoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Casting the root to FrameLayout assumes the layout's root element is one; otherwise this
      // throws ClassCastException.
      return new ActivityRecentsLockDemoBinding((FrameLayout) rootView, btnClose, videoView);
    }
    // Reached only by a break, so id is the failed lookup's id, turned into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
