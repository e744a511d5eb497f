// Hand-written in the shape of Android's view-binding output (the Maven build has no
// view-binding generator). Keep it in step with res/layout/activity_send_gift_card.xml.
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
import com.ce.android.base.app.util.CustomAmountSelectionLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.String;

public final class ActivitySendGiftCardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBarBinding actionBarLayout;

  @NonNull
  public final TextView amountErrorTextView;

  @NonNull
  public final CustomAmountSelectionLayout customAmountSelection;

  @NonNull
  public final TextInputEditText fromInputEditText;

  @NonNull
  public final TextInputLayout fromInputLayout;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final TextInputEditText messageInputEditText;

  @NonNull
  public final TextInputLayout messageInputLayout;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final TextInputEditText recipientEmailInputEditText;

  @NonNull
  public final TextInputLayout recipientEmailInputLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextInputEditText toInputEditText;

  @NonNull
  public final TextInputLayout toInputLayout;

  private ActivitySendGiftCardBinding(@NonNull LinearLayout rootView,
      @NonNull CustomActionBarBinding actionBarLayout, @NonNull TextView amountErrorTextView,
      @NonNull CustomAmountSelectionLayout customAmountSelection,
      @NonNull TextInputEditText fromInputEditText, @NonNull TextInputLayout fromInputLayout,
      @NonNull TextView infoTextView, @NonNull TextInputEditText messageInputEditText,
      @NonNull TextInputLayout messageInputLayout, @NonNull Button paymentButton,
      @NonNull TextInputEditText recipientEmailInputEditText,
      @NonNull TextInputLayout recipientEmailInputLayout, @NonNull TextView titleTextView,
      @NonNull TextInputEditText toInputEditText, @NonNull TextInputLayout toInputLayout) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.amountErrorTextView = amountErrorTextView;
    this.customAmountSelection = customAmountSelection;
    this.fromInputEditText = fromInputEditText;
    this.fromInputLayout = fromInputLayout;
    this.infoTextView = infoTextView;
    this.messageInputEditText = messageInputEditText;
    this.messageInputLayout = messageInputLayout;
    this.paymentButton = paymentButton;
    this.recipientEmailInputEditText = recipientEmailInputEditText;
    this.recipientEmailInputLayout = recipientEmailInputLayout;
    this.titleTextView = titleTextView;
    this.toInputEditText = toInputEditText;
    this.toInputLayout = toInputLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_send_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendGiftCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar_layout;
      View actionBarLayout = rootView.findViewById(id);
      if (actionBarLayout == null) {
        break missingId;
      }
      CustomActionBarBinding binding_actionBarLayout = CustomActionBarBinding.bind(actionBarLayout);

      id = R.id.amount_error_text_view;
      TextView amountErrorTextView = rootView.findViewById(id);
      if (amountErrorTextView == null) {
        break missingId;
      }

      id = R.id.custom_amount_selection;
      CustomAmountSelectionLayout customAmountSelection = rootView.findViewById(id);
      if (customAmountSelection == null) {
        break missingId;
      }

      id = R.id.from_input_edit_text;
      TextInputEditText fromInputEditText = rootView.findViewById(id);
      if (fromInputEditText == null) {
        break missingId;
      }

      id = R.id.from_input_layout;
      TextInputLayout fromInputLayout = rootView.findViewById(id);
      if (fromInputLayout == null) {
        break missingId;
      }

      id = R.id.info_text_view;
      TextView infoTextView = rootView.findViewById(id);
      if (infoTextView == null) {
        break missingId;
      }

      id = R.id.message_input_edit_text;
      TextInputEditText messageInputEditText = rootView.findViewById(id);
      if (messageInputEditText == null) {
        break missingId;
      }

      id = R.id.message_input_layout;
      TextInputLayout messageInputLayout = rootView.findViewById(id);
      if (messageInputLayout == null) {
        break missingId;
      }

      id = R.id.payment_button;
      Button paymentButton = rootView.findViewById(id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.recipient_email_input_edit_text;
      TextInputEditText recipientEmailInputEditText = rootView.findViewById(id);
      if (recipientEmailInputEditText == null) {
        break missingId;
      }

      id = R.id.recipient_email_input_layout;
      TextInputLayout recipientEmailInputLayout = rootView.findViewById(id);
      if (recipientEmailInputLayout == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.to_input_edit_text;
      TextInputEditText toInputEditText = rootView.findViewById(id);
      if (toInputEditText == null) {
        break missingId;
      }

      id = R.id.to_input_layout;
      TextInputLayout toInputLayout = rootView.findViewById(id);
      if (toInputLayout == null) {
        break missingId;
      }

      return new ActivitySendGiftCardBinding((LinearLayout) rootView, binding_actionBarLayout,
          amountErrorTextView, customAmountSelection, fromInputEditText, fromInputLayout,
          infoTextView, messageInputEditText, messageInputLayout, paymentButton,
          recipientEmailInputEditText, recipientEmailInputLayout, titleTextView, toInputEditText,
          toInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
