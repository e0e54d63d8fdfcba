/*
 * Binds the shared web fragment layout: inflate builds the LinearLayout tree and bind requires a
 * fragment_content FrameLayout and a toolbar, wrapping the toolbar subtree in a nested
 * ToolbarBinding. The holder exposes the root and that toolbar binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmenix.apy.R;

public final class WebCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbar;

  private WebCommonBinding(@NonNull final LinearLayout rootView,
      @NonNull final FrameLayout fragmentContent, @NonNull final ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebCommonBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent and no attachment; the caller adds getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebCommonBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating unattached returns the fragment root for bind; parent, when given and
    // attachToParent is true, must be non-null for the addView below.
    final View root = inflater.inflate(R.layout.fragment_web_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebCommonBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // fragment_content is checked first, so if it and the toolbar are both missing the message
      // names fragment_content.
      id = R.id.fragment_content;
      final FrameLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      final View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Errors raised inside ToolbarBinding.bind propagate as they are, outside the missing-id
      // message of this method.
      final ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new WebCommonBinding((LinearLayout) rootView, fragmentContent, binding_toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
