// Hand-written in the shape of Android's view-binding output (the Maven build has no
// view-binding generator). Keep it in step with res/layout/bottom_sheet_order_button_option_selection.xml.
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ce.android.base.app.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the order-option sheet's root LinearLayout, its title and its delivery
 * and pickup buttons. Both inflate overloads end in bind, which can also be called on a root
 * inflated elsewhere; bind finds each child by id and only then builds the instance through the
 * private constructor. A view that is not found raises a NullPointerException naming its resource,
 * so a caller gets either a complete binding or none.
 */
public final class BottomSheetOrderButtonOptionSelectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deliveryOptionButton;

  @NonNull
  public final TextView orderOptionTitle;

  @NonNull
  public final Button pickupOptionButton;

  private BottomSheetOrderButtonOptionSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button deliveryOptionButton, @NonNull TextView orderOptionTitle,
      @NonNull Button pickupOptionButton) {
    this.rootView = rootView;
    this.deliveryOptionButton = deliveryOptionButton;
    this.orderOptionTitle = orderOptionTitle;
    this.pickupOptionButton = pickupOptionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetOrderButtonOptionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetOrderButtonOptionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when a parent is given, so the parent only supplies
    // layout params; attaching is done by hand below when asked for.
    View root = inflater.inflate(R.layout.bottom_sheet_order_button_option_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetOrderButtonOptionSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before testing the result, so breaking out leaves id naming the
    // first view not found; with the title absent, for example, id holds R.id.order_option_title
    // and the message names it.
    missingId: {
      id = R.id.delivery_option_button;
      Button deliveryOptionButton = rootView.findViewById(id);
      if (deliveryOptionButton == null) {
        break missingId;
      }

      id = R.id.order_option_title;
      TextView orderOptionTitle = rootView.findViewById(id);
      if (orderOptionTitle == null) {
        break missingId;
      }

      id = R.id.pickup_option_button;
      Button pickupOptionButton = rootView.findViewById(id);
      if (pickupOptionButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails here with a
      // ClassCastException.
      return new BottomSheetOrderButtonOptionSelectionBinding((LinearLayout) rootView,
          deliveryOptionButton, orderOptionTitle, pickupOptionButton);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
