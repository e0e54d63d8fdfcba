/*
 * View binding for dialog_loading_layout. It inflates the layout or wraps an existing root and
 * exposes its progress bar and message text. bind looks up each required child by id, and if one
 * is absent it throws naming that id rather than returning a partial binding.
 */
package com.common.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.baselibrary.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvMessage;

  private DialogLoadingLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progress, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.progress = progress;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root; it is added to the parent by hand so
    // that bind still receives the root.
    View root = inflater.inflate(R.layout.dialog_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingLayoutBinding bind(@NonNull View rootView) {
    // Look up each required view; on a miss, leave the block with the missing id.
    int id;
    // Checks run in field order, so when several children are missing, the first one absent is the
    // one reported.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root must be a RelativeLayout or the cast
      // throws ClassCastException.
      return new DialogLoadingLayoutBinding((RelativeLayout) rootView, progress, tvMessage);
    }
    // id still holds the last id tried, which is the missing one. getResourceName turns it into
    // the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
