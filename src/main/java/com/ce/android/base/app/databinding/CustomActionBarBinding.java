// Hand-written in the shape of Android's view-binding output (the Maven build has no
// view-binding generator). Keep it in step with res/layout/custom_action_bar.xml.
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ce.android.base.app.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Binds the custom action bar layout, a LinearLayout root holding a back ImageButton and a title
 * TextView. inflate creates the view tree and hands its root to bind, which looks up both children
 * by id in turn and builds the instance; a child that is not found ends in a NullPointerException
 * with its resource name, so no half-filled binding is returned.
 */
public final class CustomActionBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionBarBackImageButton;

  @NonNull
  public final TextView actionBarTitle;

  private CustomActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionBarBackImageButton, @NonNull TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBackImageButton = actionBarBackImageButton;
    this.actionBarTitle = actionBarTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only provides layout params; attaching happens just below
    // when requested.
    View root = inflater.inflate(R.layout.custom_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActionBarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    missingId: {
      id = R.id.action_bar_back_image_button;
      ImageButton actionBarBackImageButton = rootView.findViewById(id);
      if (actionBarBackImageButton == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new CustomActionBarBinding((LinearLayout) rootView, actionBarBackImageButton,
          actionBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
