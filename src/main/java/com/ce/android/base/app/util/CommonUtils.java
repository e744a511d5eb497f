package com.ce.android.base.app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Shared helpers of the screens: text styling, connectivity, error alerts, title casing and
 * image addresses.
 */
public class CommonUtils {

    private static final String ALERT_DIALOG_TAG = "custom_alert_dialog";

    private CommonUtils() {
    }

    /**
     * Gives the text view the size, weight and colour of its type. Action bar titles, buttons and
     * top-menu titles keep the colour their layout gives them, because their background decides
     * it. A null context falls back to the view's own.
     */
    public static void setTextViewStyle(Context context, TextView textView, TextViewUtils.TextViewTypes textViewType) {
        if (textView == null || textViewType == null) {
            return;
        }
        Context styleContext = context != null ? context : textView.getContext();
        float sizeSp;
        boolean bold;
        int colorRes;
        switch (textViewType) {
            case ACTION_BAR:
                sizeSp = 20f;
                bold = true;
                colorRes = 0;
                break;
            case TITLE:
                sizeSp = 18f;
                bold = true;
                colorRes = R.color.text_style_primary;
                break;
            case TITLE_TOP_MENU:
                sizeSp = 12f;
                bold = true;
                colorRes = 0;
                break;
            case SECTION_HEADING_TITLE:
                sizeSp = 16f;
                bold = true;
                colorRes = R.color.text_style_primary;
                break;
            case SHORT_DESCRIPTION:
                sizeSp = 14f;
                bold = false;
                colorRes = R.color.text_style_secondary;
                break;
            case GROUP_ITEM_TITLE:
                sizeSp = 16f;
                bold = true;
                colorRes = R.color.text_style_primary;
                break;
            case GROUP_ITEM_SHORT_DESCRIPTION:
                sizeSp = 13f;
                bold = false;
                colorRes = R.color.text_style_secondary;
                break;
            case PRICE:
                sizeSp = 15f;
                bold = true;
                colorRes = R.color.text_style_price;
                break;
            case LABELS:
                sizeSp = 15f;
                bold = false;
                colorRes = R.color.text_style_primary;
                break;
            case BUTTON:
                sizeSp = 16f;
                bold = true;
                colorRes = 0;
                break;
            case EDIT_TEXT_HEADER_TEXT:
                sizeSp = 12f;
                bold = false;
                colorRes = R.color.text_style_secondary;
                break;
            case EDIT_TEXT:
            case TEXT_INPUT_EDIT_TEXT:
            default:
                sizeSp = 16f;
                bold = false;
                colorRes = R.color.text_style_primary;
                break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTypeface(Typeface.create(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
        if (colorRes != 0) {
            textView.setTextColor(ContextCompat.getColor(styleContext, colorRes));
        }
    }

    /**
     * Gives the hint of a text input layout the colour of the given type (the header colour for
     * EDIT_TEXT_HEADER_TEXT, the main text colour otherwise).
     */
    public static void setTextInputLayoutStyle(Context context, TextInputLayout textInputLayout,
                                               TextViewUtils.TextViewTypes textViewType) {
        if (textInputLayout == null) {
            return;
        }
        Context styleContext = context != null ? context : textInputLayout.getContext();
        int colorRes = textViewType == TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
                ? R.color.text_style_secondary : R.color.text_style_primary;
        textInputLayout.setDefaultHintTextColor(
                ColorStateList.valueOf(ContextCompat.getColor(styleContext, colorRes)));
    }

    /**
     * True when the active network is connected. A null context counts as offline.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnectionAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void displayAlertDialog(FragmentManager fragmentManager,
                                          CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type,
                                          String message) {
        displayAlertDialog(fragmentManager, listener, type, message, true);
    }

    /**
     * Shows a CustomAlertDialog. After the state is saved the dialog is still added, allowing the
     * state loss, so an error reported late is not dropped; nothing is shown once the fragment
     * manager is destroyed.
     */
    public static void displayAlertDialog(FragmentManager fragmentManager,
                                          CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type,
                                          String message,
                                          boolean cancelable) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        CustomAlertDialog dialog = CustomAlertDialog.newInstance(listener, type, message, cancelable);
        if (fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().add(dialog, ALERT_DIALOG_TAG).commitAllowingStateLoss();
        } else {
            dialog.show(fragmentManager, ALERT_DIALOG_TAG);
        }
    }

    public static boolean isUpperCaseTitlesEnabled() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().isUpperCaseTitlesEnabled();
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The full address of an image: the "image_base_url" setting followed by the image name. A
     * name that is already an absolute URL is returned unchanged.
     */
    public static String generateImageUri(String imageName) {
        if (imageName == null || imageName.contains("://")) {
            return imageName;
        }
        String baseUrl = DraviviaAplication.getDraviviaAplicationInstance().getPreferences()
                .getString("image_base_url", "");
        if (baseUrl == null) {
            baseUrl = "";
        }
        if (baseUrl.endsWith("/") && imageName.startsWith("/")) {
            return baseUrl + imageName.substring(1);
        }
        return baseUrl + imageName;
    }
}
