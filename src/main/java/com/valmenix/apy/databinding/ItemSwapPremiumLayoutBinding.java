/*
 * Wraps an inflated item_swap_premium_layout view tree around its one required child, a
 * SwapPremiumView, which callers reach as premiumView. inflate() creates the tree and hands it to
 * bind(), which finds the child once or throws.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valmenix.apy.R;
import com.valmenix.apy.ui.view.SwapPremiumView;

/**
 * Binds R.layout.item_swap_premium_layout.
 */
public final class ItemSwapPremiumLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwapPremiumView premiumView;

  private ItemSwapPremiumLayoutBinding(@NonNull FrameLayout rootView, @NonNull SwapPremiumView premiumView) {
    this.rootView = rootView;
    this.premiumView = premiumView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwapPremiumLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_swap_premium_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwapPremiumLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.premium_view;
      // findChildViewById searches only below the root, never the root itself, so the
      // SwapPremiumView must be a descendant. A root with no children always ends in the throw.
      SwapPremiumView premiumView = ViewBindings.findChildViewById(rootView, id);
      if (premiumView == null) {
        break missingId;
      }
      // This cast only succeeds when the layout's root is a FrameLayout.
      return new ItemSwapPremiumLayoutBinding((FrameLayout) rootView, premiumView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
