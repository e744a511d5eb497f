// Hand-written in the shape of Android's view-binding output (the Maven build has no
// view-binding generator). Keep it in step with res/layout/activity_send_gift_card_payment.xml.
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ce.android.base.app.R;
import java.lang.NullPointerException;
import java.lang.String;

public final class ActivitySendGiftCardPaymentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomActionBarBinding actionBarLayout;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView amountValueTextView;

  @NonNull
  public final ImageView imageViewActivitySendGiftCardPayment;

  @NonNull
  public final LinearLayout messageCardView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView messageValueTextView;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final LinearLayout paymentLayout;

  @NonNull
  public final View recipientEmailDivider;

  @NonNull
  public final TextView recipientEmailTextView;

  @NonNull
  public final TextView recipientEmailValueTextView;

  @NonNull
  public final TextView recipientNameValueTextView;

  @NonNull
  public final TextView textViewActivitySendGiftCardPayment;

  @NonNull
  public final TextView textViewActivitySendGiftCardPaymentMethod;

  @NonNull
  public final TextView textViewActivitySendGiftCardPaymentNew;

  private ActivitySendGiftCardPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomActionBarBinding actionBarLayout, @NonNull TextView amountTextView,
      @NonNull TextView amountValueTextView,
      @NonNull ImageView imageViewActivitySendGiftCardPayment,
      @NonNull LinearLayout messageCardView, @NonNull TextView messageTextView,
      @NonNull TextView messageValueTextView, @NonNull Button paymentButton,
      @NonNull LinearLayout paymentLayout, @NonNull View recipientEmailDivider,
      @NonNull TextView recipientEmailTextView, @NonNull TextView recipientEmailValueTextView,
      @NonNull TextView recipientNameValueTextView,
      @NonNull TextView textViewActivitySendGiftCardPayment,
      @NonNull TextView textViewActivitySendGiftCardPaymentMethod,
      @NonNull TextView textViewActivitySendGiftCardPaymentNew) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.amountTextView = amountTextView;
    this.amountValueTextView = amountValueTextView;
    this.imageViewActivitySendGiftCardPayment = imageViewActivitySendGiftCardPayment;
    this.messageCardView = messageCardView;
    this.messageTextView = messageTextView;
    this.messageValueTextView = messageValueTextView;
    this.paymentButton = paymentButton;
    this.paymentLayout = paymentLayout;
    this.recipientEmailDivider = recipientEmailDivider;
    this.recipientEmailTextView = recipientEmailTextView;
    this.recipientEmailValueTextView = recipientEmailValueTextView;
    this.recipientNameValueTextView = recipientNameValueTextView;
    this.textViewActivitySendGiftCardPayment = textViewActivitySendGiftCardPayment;
    this.textViewActivitySendGiftCardPaymentMethod = textViewActivitySendGiftCardPaymentMethod;
    this.textViewActivitySendGiftCardPaymentNew = textViewActivitySendGiftCardPaymentNew;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_send_gift_card_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar_layout;
      View actionBarLayout = rootView.findViewById(id);
      if (actionBarLayout == null) {
        break missingId;
      }
      CustomActionBarBinding binding_actionBarLayout = CustomActionBarBinding.bind(actionBarLayout);

      id = R.id.amount_text_view;
      TextView amountTextView = rootView.findViewById(id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.amount_value_text_view;
      TextView amountValueTextView = rootView.findViewById(id);
      if (amountValueTextView == null) {
        break missingId;
      }

      id = R.id.image_view_activity_send_gift_card_payment;
      ImageView imageViewActivitySendGiftCardPayment = rootView.findViewById(id);
      if (imageViewActivitySendGiftCardPayment == null) {
        break missingId;
      }

      id = R.id.message_card_view;
      LinearLayout messageCardView = rootView.findViewById(id);
      if (messageCardView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.message_value_text_view;
      TextView messageValueTextView = rootView.findViewById(id);
      if (messageValueTextView == null) {
        break missingId;
      }

      id = R.id.payment_button;
      Button paymentButton = rootView.findViewById(id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.payment_layout;
      LinearLayout paymentLayout = rootView.findViewById(id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.recipient_email_divider;
      View recipientEmailDivider = rootView.findViewById(id);
      if (recipientEmailDivider == null) {
        break missingId;
      }

      id = R.id.recipient_email_text_view;
      TextView recipientEmailTextView = rootView.findViewById(id);
      if (recipientEmailTextView == null) {
        break missingId;
      }

      id = R.id.recipient_email_value_text_view;
      TextView recipientEmailValueTextView = rootView.findViewById(id);
      if (recipientEmailValueTextView == null) {
        break missingId;
      }

      id = R.id.recipient_name_value_text_view;
      TextView recipientNameValueTextView = rootView.findViewById(id);
      if (recipientNameValueTextView == null) {
        break missingId;
      }

      id = R.id.text_view_activity_send_gift_card_payment;
      TextView textViewActivitySendGiftCardPayment = rootView.findViewById(id);
      if (textViewActivitySendGiftCardPayment == null) {
        break missingId;
      }

      id = R.id.text_view_activity_send_gift_card_payment_method;
      TextView textViewActivitySendGiftCardPaymentMethod = rootView.findViewById(id);
      if (textViewActivitySendGiftCardPaymentMethod == null) {
        break missingId;
      }

      id = R.id.text_view_activity_send_gift_card_payment_new;
      TextView textViewActivitySendGiftCardPaymentNew = rootView.findViewById(id);
      if (textViewActivitySendGiftCardPaymentNew == null) {
        break missingId;
      }

      return new ActivitySendGiftCardPaymentBinding((LinearLayout) rootView,
          binding_actionBarLayout, amountTextView, amountValueTextView,
          imageViewActivitySendGiftCardPayment, messageCardView, messageTextView,
          messageValueTextView, paymentButton, paymentLayout, recipientEmailDivider,
          recipientEmailTextView, recipientEmailValueTextView, recipientNameValueTextView,
          textViewActivitySendGiftCardPayment, textViewActivitySendGiftCardPaymentMethod,
          textViewActivitySendGiftCardPaymentNew);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
