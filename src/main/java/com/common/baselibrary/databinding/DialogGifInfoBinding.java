/*
 * View binding for the dialog_gif_info layout, whose root is a single TextView. Both inflate
 * overloads inflate without attaching, optionally add the root to the parent, then hand that root
 * to bind. bind only checks for null and casts, with no child lookup.
 */
package com.common.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.baselibrary.R;

import androidx.viewbinding.ViewBinding;

public final class DialogGifInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvDesc;

  private DialogGifInfoBinding(@NonNull TextView rootView, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGifInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGifInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that inflate returns the layout root rather than the parent,
    // and bind receives the TextView itself.
    View root = inflater.inflate(R.layout.dialog_gif_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGifInfoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the described view, so tvDesc and getRoot() return the same object.
    TextView tvDesc = (TextView) rootView;

    return new DialogGifInfoBinding((TextView) rootView, tvDesc);
  }
}
