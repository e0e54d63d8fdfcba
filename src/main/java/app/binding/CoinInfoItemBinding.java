/*
 * Turns the coin-info item layout into typed view references: inflate builds the tree and passes
 * its root to bind, which fetches the tvContent and tvName children and keeps them with the
 * LinearLayout root in final fields for callers to read.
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

public final class CoinInfoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView nameText;

  private CoinInfoItemBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView contentText, @NonNull final TextView nameText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoinInfoItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false so the call returns this layout's own root rather than parent,
    // while parent can still supply layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_child_coin_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoinInfoItemBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.tvContent;
      final TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tvName;
      final TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new CoinInfoItemBinding((LinearLayout) rootView, contentText, nameText);
    }
    // getResourceName maps the numeric id to its package:type/entry name, so a missing tvName
    // yields a message ending in id/tvName.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
