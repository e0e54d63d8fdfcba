/*
 * View binding for the errorview layout. It exposes a status image, a loading bar, a container for
 * other states and two text views under a RelativeLayout root. Both inflate overloads inflate
 * without attaching, optionally add the root to the parent, then call bind. bind resolves the five
 * children in a fixed order and throws on the first one it cannot find.
 */
package com.common.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.baselibrary.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgStatus;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RelativeLayout rlOtherState;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvStateMessage;

  private ErrorviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgStatus,
      @NonNull ProgressBar loading, @NonNull RelativeLayout rlOtherState,
      @NonNull TextView tvState, @NonNull TextView tvStateMessage) {
    this.rootView = rootView;
    this.imgStatus = imgStatus;
    this.loading = loading;
    this.rlOtherState = rlOtherState;
    this.tvState = tvState;
    this.tvStateMessage = tvStateMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflating so that the layout root, not the parent, reaches
    // bind.
    View root = inflater.inflate(R.layout.errorview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorviewBinding bind(@NonNull View rootView) {
    // Look up each required view; on a miss, leave the block with the missing id.
    int id;
    // The lookups run in the order img_status, loading, rl_other_state, tv_state,
    // tv_state_message. If both loading and tv_state are absent, the error names loading.
    missingId: {
      id = R.id.img_status;
      ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rl_other_state;
      RelativeLayout rlOtherState = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherState == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_state_message;
      TextView tvStateMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvStateMessage == null) {
        break missingId;
      }

      // Built only once all five views were found; a root that is not a RelativeLayout fails the
      // cast.
      return new ErrorviewBinding((RelativeLayout) rootView, imgStatus, loading, rlOtherState,
          tvState, tvStateMessage);
    }
    // Converts the id of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
