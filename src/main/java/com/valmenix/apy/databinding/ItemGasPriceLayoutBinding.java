/*
 * Binds the gas price row: inflate builds item_gas_price_layout, and bind finds gas_price_view
 * below the FrameLayout root. A missing gas_price_view throws a NullPointerException with its
 * resource name. A root of another type throws a ClassCastException.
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
import com.valmenix.apy.ui.view.GasPriceView;

/**
 * Binds R.layout.item_gas_price_layout: the gas price row.
 */
public final class ItemGasPriceLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GasPriceView gasPriceView;

  private ItemGasPriceLayoutBinding(@NonNull FrameLayout rootView, @NonNull GasPriceView gasPriceView) {
    this.rootView = rootView;
    this.gasPriceView = gasPriceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGasPriceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row's root, which bind needs. A true attachToParent then
    // adds it by hand and needs parent non-null.
    View root = inflater.inflate(R.layout.item_gas_price_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGasPriceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById looks only beneath the root, so the root itself never counts as
      // gas_price_view.
      id = R.id.gas_price_view;
      GasPriceView gasPriceView = ViewBindings.findChildViewById(rootView, id);
      if (gasPriceView == null) {
        break missingId;
      }
      return new ItemGasPriceLayoutBinding((FrameLayout) rootView, gasPriceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
