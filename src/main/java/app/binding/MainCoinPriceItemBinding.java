/*
 * Maps the main coin-price item layout onto a holder with its name, price and ratio TextViews:
 * inflate creates the tree, then bind looks up tv_name, tv_price and tv_ratio and fails on the
 * first one absent.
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

public final class MainCoinPriceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView ratioText;

  private MainCoinPriceItemBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView nameText, @NonNull final TextView priceText,
      @NonNull final TextView ratioText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.priceText = priceText;
    this.ratioText = ratioText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainCoinPriceItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating unattached returns the item root itself for bind; parent only shapes layout params
    // here and is attached to below, which needs it non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_child_main_coin_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainCoinPriceItemBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Each assignment to id precedes its lookup, so a break carries out the id of the failing
      // child, e.g. R.id.tv_ratio when only the ratio view is absent.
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

      id = R.id.tv_ratio;
      final TextView ratioText = ViewBindings.findChildViewById(rootView, id);
      if (ratioText == null) {
        break missingId;
      }

      // Lookups search the root's descendants; the root itself must be a LinearLayout for this
      // cast.
      return new MainCoinPriceItemBinding((LinearLayout) rootView, nameText, priceText, ratioText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
