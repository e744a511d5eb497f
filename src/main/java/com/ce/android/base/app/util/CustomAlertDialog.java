package com.ce.android.base.app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * An error alert. GENERIC_ERROR and NO_INTERNET show a fixed message, CUSTOM_ERROR the message
 * it is given. With a listener it offers Retry and Cancel and reports the button tapped;
 * without one it only has OK.
 */
public class CustomAlertDialog extends DialogFragment {

    public enum CustomAlertDialogType {
        GENERIC_ERROR, CUSTOM_ERROR, NO_INTERNET
    }

    public enum ButtonEvent {
        OK, RETRY, CANCEL
    }

    public interface CustomAlertDialogListener {
        void onButtonClicked(ButtonEvent event, CustomAlertDialog dialog);
    }

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TYPE = "type";

    /**
     * Kept as a field, so it is lost when the dialog is recreated; the recreated dialog then
     * only offers OK.
     */
    private CustomAlertDialogListener listener;

    public static CustomAlertDialog newInstance(CustomAlertDialogListener listener,
                                                CustomAlertDialogType type,
                                                String message,
                                                boolean cancelable) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MESSAGE, message);
        arguments.putSerializable(ARG_TYPE, type);
        dialog.setArguments(arguments);
        dialog.listener = listener;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(resolveMessage());
        if (listener != null) {
            builder.setPositiveButton(R.string.alert_button_retry, (dialogInterface, which) ->
                    notifyListener(ButtonEvent.RETRY));
            builder.setNegativeButton(R.string.alert_button_cancel, (dialogInterface, which) ->
                    notifyListener(ButtonEvent.CANCEL));
        } else {
            builder.setPositiveButton(R.string.alert_button_ok, null);
        }
        return builder.create();
    }

    /**
     * Back or an outside tap on a cancelable dialog counts as Cancel.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        notifyListener(ButtonEvent.CANCEL);
    }

    private void notifyListener(ButtonEvent event) {
        if (listener != null) {
            listener.onButtonClicked(event, this);
        }
    }

    /**
     * A CUSTOM_ERROR without a message falls back to the generic message.
     */
    private String resolveMessage() {
        Bundle arguments = getArguments();
        CustomAlertDialogType type = CustomAlertDialogType.GENERIC_ERROR;
        String message = null;
        if (arguments != null) {
            if (arguments.getSerializable(ARG_TYPE) instanceof CustomAlertDialogType) {
                type = (CustomAlertDialogType) arguments.getSerializable(ARG_TYPE);
            }
            message = arguments.getString(ARG_MESSAGE);
        }
        switch (type) {
            case NO_INTERNET:
                return getString(R.string.alert_no_internet_message);
            case CUSTOM_ERROR:
                if (!CommonUtils.isStringEmpty(message)) {
                    return message;
                }
                return getString(R.string.alert_generic_error_message);
            case GENERIC_ERROR:
            default:
                return getString(R.string.alert_generic_error_message);
        }
    }
}
