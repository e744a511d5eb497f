/*
 * Adapts either an array of catalogs or a list of groups into cells for an AdapterView, with the
 * mode fixed by whichever constructor is used. Each cell shows the item's first DisplayInfo: its
 * title, its short description and its first small image, which Universal Image Loader fetches
 * while a loading layout covers the slot. The brand's catalog or group view type picks a list-row
 * layout or a card layout. The constructor scans all items once to decide how empty descriptions
 * are hidden. getView records every title view so that all titles can get two minimum lines once
 * any title wraps.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GroupGridAdaptor extends BaseAdapter {

	/**
	 * Backing data in MODE_CATALOGS only; it stays null in group mode, where getCount and getItem
	 * never read it.
	 */
	private CatalogResponse[] catalogResponses;
	private Context context;
	private LayoutInflater inflater;
	private MenuGridMode menuGridMode;
	/**
	 * Backing data in MODE_GROUPS only; it stays null in catalog mode.
	 */
	private List<GroupResponse> groups;
	/**
	 * Holds every title view bound by getView, appended once per call, so a recycled cell's title
	 * can appear several times; nothing here removes entries.
	 */
	private ArrayList<TextView> titleTextViewList;
	/**
	 * Starts false and is set true only by shouldShowDescriptionField; getView then hides empty
	 * descriptions with INVISIBLE rather than GONE.
	 */
	private boolean shouldShowDescriptionField;

	public enum MenuGridMode {
		MODE_CATALOGS, MODE_GROUPS
	}

	/**
	 * Group mode: the list must be non-null because the description scan below iterates it at
	 * once.
	 */
	public GroupGridAdaptor(Context context, List<GroupResponse> groups) {
		this.context = context;
		this.groups = groups;
		menuGridMode = MenuGridMode.MODE_GROUPS;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleTextViewList = new ArrayList<TextView>();
		// Must run after the mode and data are assigned, since it switches on menuGridMode and
		// iterates the matching collection.
		shouldShowDescriptionField();
		ImageRefreshTimeManager.getInstance().reset();
	}

	/**
	 * Catalog mode; the array must be non-null for the description scan and for getCount.
	 */
	public GroupGridAdaptor(Context context, CatalogResponse[] catalogResponses) {
		this.context = context;
		this.catalogResponses = catalogResponses;
		menuGridMode = MenuGridMode.MODE_CATALOGS;
		titleTextViewList = new ArrayList<TextView>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shouldShowDescriptionField();
		ImageRefreshTimeManager.getInstance().reset();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// check if a view exist
		if (convertView == null) {
			// A recycled convertView keeps whichever layout it was inflated with, so this choice
			// applies only to a fresh view: the list layout when the brand's view type for the
			// current mode is LIST, otherwise the card layout.
			if ((DraviviaAplication.getDraviviaAplicationInstance().getBrand()
					.getCatalogViewType() == IBrandProperties.ViewType.LIST && menuGridMode == MenuGridMode.MODE_CATALOGS)
					|| (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
							.getGroupViewType() == IBrandProperties.ViewType.LIST && menuGridMode == MenuGridMode.MODE_GROUPS)) {
				// list view
				convertView = inflater.inflate(R.layout.single_group_block_view_type_list, parent, false);
			} else {
				// card view
				convertView = inflater.inflate(R.layout.single_group_block_card, parent, false);
			}
		}

		// retrieve view elements
		final LinearLayout loadingLayout = convertView
				.findViewById(R.id.single_group_block_loading_layout);

		final ImageView groupImageView = convertView.findViewById(R.id.group_square_image);

		TextView title = convertView.findViewById(R.id.group_title);
		if (title != null) {
			titleTextViewList.add(title);
			CommonUtils.setTextViewStyle(context, title, TextViewUtils.TextViewTypes.TITLE);

			if (CommonUtils.isUpperCaseTitlesEnabled()) {
				title.setAllCaps(true);
			} else {
				title.setAllCaps(false);
			}
		}
		TextView description = convertView.findViewById(R.id.group_short_description);
		CommonUtils.setTextViewStyle(context, description, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

		// Clears the previous item's picture from a recycled view so it does not show while this
		// item's image loads.
		groupImageView.setImageResource(R.color.transparent);

		switch (menuGridMode) {
		case MODE_CATALOGS:
			CatalogResponse catalogResponse = (CatalogResponse) getItem(position);
			// Items without a non-null first DisplayInfo skip the text and image binding below and
			// keep the transparent placeholder.
			if (catalogResponse != null && catalogResponse.getDisplayInfo() != null
					&& catalogResponse.getDisplayInfo().size() > 0 && catalogResponse.getDisplayInfo().get(0) != null) {

				DisplayInfo displayInfo = catalogResponse.getDisplayInfo().get(0);

				if (title != null) {
					title.setText(displayInfo.getTitle());
				}
				if (description != null) {
					if (CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
						// Example: if one catalog of three has a description, the other two use
						// INVISIBLE so every cell keeps the same text height; if none has one,
						// GONE drops the empty space.
						if (shouldShowDescriptionField)
							description.setVisibility(View.INVISIBLE);
						else
							description.setVisibility(View.GONE);
					} else {
						description.setText(displayInfo.getShortDescription());
						description.setVisibility(View.VISIBLE);
					}
				}
				// With no usable first small image, the default image is shown and the loading
				// layout is hidden at once. Otherwise the loading layout stays until the load
				// completes or fails.
				if (displayInfo.getSmallImage() == null || displayInfo.getSmallImage().size() <= 0
						|| displayInfo.getSmallImage().get(0) == null
						|| displayInfo.getSmallImage().get(0).equals("")) {
					// Stops any load still pending on this recycled ImageView, so a late result
					// from an earlier item cannot replace the default image.
					ImageLoader.getInstance().cancelDisplayTask(groupImageView);
					groupImageView.setImageResource(R.drawable.default_image);
					loadingLayout.setVisibility(View.GONE);
					groupImageView.setVisibility(View.VISIBLE);
				} else {
					// The listener hides this cell's loading layout on both success and failure,
					// so the layout does not stay over the image after a failed fetch.
					ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)),
							groupImageView, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									loadingLayout.setVisibility(View.GONE);
									groupImageView.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
									loadingLayout.setVisibility(View.GONE);
									groupImageView.setVisibility(View.VISIBLE);
								}
							});
				}
			}

			// Runs after each bind so that a wrapped title found among the recorded views raises
			// all of them to two lines.
			invalidateTextViewsMinLines();
			break;

		case MODE_GROUPS:
			GroupResponse groupResponse = (GroupResponse) getItem(position);
			if (groupResponse != null && groupResponse.getDisplayInfo() != null
					&& groupResponse.getDisplayInfo().size() > 0 && groupResponse.getDisplayInfo().get(0) != null) {

				DisplayInfo displayInfo = groupResponse.getDisplayInfo().get(0);

				if (title != null) {
					title.setText(displayInfo.getTitle());
				}
				if (description != null) {
					if (CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
						if (shouldShowDescriptionField)
							description.setVisibility(View.INVISIBLE);
						else
							description.setVisibility(View.GONE);
					} else {
						description.setText(displayInfo.getShortDescription());
						description.setVisibility(View.VISIBLE);
					}
				}
				// Mirrors the catalog branch above, reading the group's first small image instead.
				if (displayInfo.getSmallImage() == null || displayInfo.getSmallImage().size() <= 0
						|| displayInfo.getSmallImage().get(0) == null
						|| displayInfo.getSmallImage().get(0).equals("")) {
					ImageLoader.getInstance().cancelDisplayTask(groupImageView);
					groupImageView.setImageResource(R.drawable.default_image);
					loadingLayout.setVisibility(View.GONE);
					groupImageView.setVisibility(View.VISIBLE);
				} else {
					ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)),
							groupImageView, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									loadingLayout.setVisibility(View.GONE);
									groupImageView.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
									loadingLayout.setVisibility(View.GONE);
									groupImageView.setVisibility(View.VISIBLE);
								}
							});
				}
			}
			invalidateTextViewsMinLines();
			break;
		}

		return convertView;
	}

	/**
	 * Finds the first recorded title with more than one line, sets two minimum lines on every
	 * recorded title, then stops. getLineCount returns 0 for a title that has not been laid out
	 * yet. Nothing in this class lowers the minimum again, so one wrapped title in a grid of six
	 * makes all six reserve two lines from then on.
	 */
	private void invalidateTextViewsMinLines() {
		for (int i = 0; i < titleTextViewList.size(); i++) {
			if (titleTextViewList.get(i).getLineCount() > 1) {
				for (int j = 0; j < titleTextViewList.size(); j++) {
					titleTextViewList.get(j).setMinLines(2);
				}
				return;
			}
		}
	}

	@Override
	public int getCount() {
		// The size comes from whichever collection the mode uses.
		switch (menuGridMode) {
		case MODE_CATALOGS:
			return catalogResponses.length;
		case MODE_GROUPS:
			return groups.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		switch (menuGridMode) {
		case MODE_CATALOGS:
			return catalogResponses[position];
		case MODE_GROUPS:
			// An empty group list yields null instead of an index error; any other out-of-range
			// position still throws from get, and catalog mode has no such guard.
			if (groups.size() > 0)
				return groups.get(position);
			else
				return null;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not derived from the item.
		return position;
	}

	/**
	 * Determines whether to show the description view in this menu and
	 * stores the result in {@code shouldShowDescriptionField}.
	 */
	private void shouldShowDescriptionField() {
		// Stops at the first item whose first DisplayInfo has a non-empty short description. Items
		// with missing display info are skipped, so when no item has a description the field stays
		// false, e.g. descriptions "", null, "Fresh" give true.
		switch (menuGridMode) {
		case MODE_CATALOGS:
			for (CatalogResponse catalogResponse : catalogResponses) {
				if (catalogResponse != null && catalogResponse.getDisplayInfo() != null
						&& catalogResponse.getDisplayInfo().size() > 0
						&& catalogResponse.getDisplayInfo().get(0) != null) {

					DisplayInfo displayInfo = catalogResponse.getDisplayInfo().get(0);

					if (!CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
						shouldShowDescriptionField = true;
						return;
					}
				}
			}
			break;
		case MODE_GROUPS:
			for (GroupResponse groupResponse : groups) {
				if (groupResponse != null && groupResponse.getDisplayInfo() != null
						&& groupResponse.getDisplayInfo().size() > 0 && groupResponse.getDisplayInfo().get(0) != null) {

					DisplayInfo displayInfo = groupResponse.getDisplayInfo().get(0);

					if (!CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
						shouldShowDescriptionField = true;
						return;
					}
				}
			}
		}
	}

	/**
	 * Lets callers learn which constructor built this adapter.
	 */
	public MenuGridMode getMenuGridMode() {
		return menuGridMode;
	}

}
