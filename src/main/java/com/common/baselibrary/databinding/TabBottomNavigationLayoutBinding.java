/*
 * View binding for tab_bottom_navigation_layout, whose views are inflated straight into a
 * caller-supplied parent. The parent then serves as the binding root. bind finds the icon and
 * label by id and throws with the name of the first one missing. There is no standalone inflate; a
 * parent is required.
 */
package com.common.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.baselibrary.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabBottomNavigationLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView tvLable;

  private TabBottomNavigationLayoutBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView tvLable) {
    this.rootView = rootView;
    this.icon = icon;
    this.tvLable = tvLable;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBottomNavigationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into parent attaches the layout's views to it. The icon and label are therefore
    // looked up under the parent, which also becomes getRoot().
    inflater.inflate(R.layout.tab_bottom_navigation_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static TabBottomNavigationLayoutBinding bind(@NonNull View rootView) {
    // Look up each required view; on a miss, leave the block with the missing id.
    int id;
    // The icon is checked before the label, so when both are absent, the icon's id is reported.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      TextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      return new TabBottomNavigationLayoutBinding(rootView, icon, tvLable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
