/*
 * Wraps the main screen's views: inflate builds activity_main, bind finds bottom_navigation and
 * fragment_content under its root, and the constructor keeps all three. A missing view ends in a
 * NullPointerException naming its resource, and a root of another type ends in a
 * ClassCastException. So a layout change that renames or drops either ID fails as soon as the
 * screen binds.
 */
package com.valmenix.apy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.common.base.ui.view.navigation.CustomBottomNavigationView;
import com.valmenix.apy.R;

/**
 * Binds R.layout.activity_main: the tab content fragment_content above bottom_navigation.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomBottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout fragmentContent;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull CustomBottomNavigationView bottomNavigation, @NonNull FrameLayout fragmentContent) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContent = fragmentContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets default layout params until it is attached
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout's own root, which bind expects. Attaching is done
    // by hand, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id follows each lookup, so a break reports bottom_navigation first if both are missing.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      CustomBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }
      id = R.id.fragment_content;
      FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavigation, fragmentContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
