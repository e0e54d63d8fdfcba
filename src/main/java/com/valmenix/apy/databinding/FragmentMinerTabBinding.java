/*
 * Binds a layout whose only view is a RecyclerView root, so rootView and recyclerView are the same
 * object. bind searches nothing and merely casts, so it cannot fail for a missing ID. It throws
 * ClassCastException if fragment_miner_tab's root is anything else.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valmenix.apy.R;

/**
 * Binds R.layout.fragment_miner_tab: its root is the RecyclerView recyclerView.
 */
public final class FragmentMinerTabBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMinerTabBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMinerTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMinerTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply layout params while inflate still returns the
    // RecyclerView itself. A true attachToParent needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_miner_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMinerTabBinding bind(@NonNull View rootView) {
    return new FragmentMinerTabBinding((RecyclerView) rootView);
  }
}
