/*
 * Binds an included price header: bind takes the include's root, finds empty_view and tvRatio
 * beneath it, and keeps them with the LinearLayout root. There is no inflate method, so the view
 * always comes from an enclosing layout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valmenix.apy.R;

/**
 * Binds the included R.layout.swap_price_head.
 */
public final class PriceHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final TextView tvRatio;

  private PriceHeadBinding(@NonNull LinearLayout rootView, @NonNull View emptyView, @NonNull TextView tvRatio) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.tvRatio = tvRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceHeadBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so a break reports the first of empty_view, then tvRatio, that
    // is absent. The message carries its full resource name.
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      id = R.id.tvRatio;
      TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }
      return new PriceHeadBinding((LinearLayout) rootView, emptyView, tvRatio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
