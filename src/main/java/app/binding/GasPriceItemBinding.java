/*
 * Binds the gas-price list item: inflate produces the LinearLayout tree and bind resolves four
 * required TextViews, tv_gas, tv_name, tv_price and tv_time, storing them as final public fields.
 * Any missing child stops the binding with a NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmenix.apy.R;

public final class GasPriceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gasText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView timeText;

  private GasPriceItemBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView gasText, @NonNull final TextView nameText,
      @NonNull final TextView priceText, @NonNull final TextView timeText) {
    this.rootView = rootView;
    this.gasText = gasText;
    this.nameText = nameText;
    this.priceText = priceText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GasPriceItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so the returned view is this item's root; when attachToParent is true
    // the root is added to parent afterwards, and parent must then be non-null.
    final View root = inflater.inflate(R.layout.item_child_gas_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GasPriceItemBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Children are checked in this fixed order and id always holds the one being looked up, so
      // if tv_price and tv_time are both missing the message names only tv_price.
      id = R.id.tv_gas;
      final TextView gasText = ViewBindings.findChildViewById(rootView, id);
      if (gasText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      final TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_price;
      final TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      final TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check; a root of another type throws ClassCastException
      // even after all four children were found.
      return new GasPriceItemBinding((LinearLayout) rootView, gasText, nameText, priceText,
          timeText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
