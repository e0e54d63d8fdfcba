/*
 * Wraps the warning header layout, which binds no child views: inflate builds the LinearLayout
 * tree and bind only checks and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmenix.apy.R;

public final class WarningHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private WarningHeadBinding(@NonNull final LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningHeadBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningHeadBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // False keeps the return value as the header root; parent must be non-null when attachToParent
    // is true.
    final View root = inflater.inflate(R.layout.warning_headview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningHeadBinding bind(@NonNull final View rootView) {
    // With no children to look up, the only failures are a null root, reported with message
    // rootView, or a wrong root type at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WarningHeadBinding((LinearLayout) rootView);
  }
}
