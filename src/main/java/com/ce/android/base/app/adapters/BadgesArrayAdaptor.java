package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.domain.badges.Segment;

import java.util.List;

/**
 * Shows each loyalty badge (segment) as a row with its name and description.
 */
public class BadgesArrayAdaptor extends ArrayAdapter<Segment> {

	private final LayoutInflater inflater;

	public BadgesArrayAdaptor(Context context, List<Segment> badges) {
		super(context, R.layout.single_badge_row, badges);
		inflater = LayoutInflater.from(context);
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_badge_row, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.badge_name_text_view);
			holder.description = (TextView) convertView.findViewById(R.id.badge_description_text_view);
			// The style is given once, when the row is created; recycled rows keep it.
			CommonUtils.setTextViewStyle(getContext(), holder.name, TextViewUtils.TextViewTypes.TITLE);
			CommonUtils.setTextViewStyle(getContext(), holder.description, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Segment segment = getItem(position);
		String name = segment != null ? segment.getName() : null;
		String description = segment != null ? segment.getDescription() : null;

		holder.name.setText(name);
		// A badge without a description shows its name alone.
		if (description == null || description.trim().isEmpty()) {
			holder.description.setText(null);
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setText(description);
			holder.description.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView description;
	}
}
