/*
 * Feeds a RecyclerView with either group or catalog entries, picked by which constructor is used.
 * Each entry is shown as a title plus an image loaded with Glide, in a list or circle layout
 * chosen from brand settings. One selected position is kept, and the selected row is styled
 * differently from the others. Each bind of that row sends Segment and Heap list-view events, only
 * when its title differs from the last one sent, and reports the one-based position to the
 * listener. Clicks and the public scroll methods change the selection and call
 * notifyDataSetChanged, so every row rebinds. Title views from all created holders are collected
 * so that one wrapped title can give every title a two-line minimum.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GroupRecycleViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	/**
	 * Only set in groups mode; it stays null when the catalog constructor is used.
	 */
	private List<GroupResponse> groups;
	/**
	 * Only set in catalogs mode; it stays null when the groups constructor is used.
	 */
	private CatalogResponse[] catalogResponses;
	private final LayoutInflater inflater;
	/**
	 * Title views from every holder this adapter creates, added once per holder and not removed,
	 * used to align minimum line counts.
	 */
	private final ArrayList<TextView> titleTextViewList;

	/**
	 * Fixed by the constructor, and decides whether groups or catalogResponses is read by every
	 * lookup.
	 */
	private final MenuGridMode menuGridMode;
	private OnItemClickListener onItemClickListener;
	/**
	 * Index of the highlighted row; it starts at 0, so the first item is highlighted before any
	 * click.
	 */
	private int selectedPosition = 0;
	/**
	 * Title last sent to Segment, compared before sending so that repeated binds of the same
	 * selected row do not repeat the event.
	 */
	private String sentSegmentGroupName = "";
	/**
	 * Same role as the Segment title, kept separately for Heap.
	 */
	private String sentHeapGroupName = "";

	public GroupRecycleViewAdaptor(Context context, List<GroupResponse> groups) {
		this.context = context;
		this.groups = groups;
		menuGridMode = MenuGridMode.MODE_GROUPS;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.titleTextViewList = new ArrayList<>();
		// Both constructors reset the shared image refresh timer singleton whenever a new adapter
		// is made.
		ImageRefreshTimeManager.getInstance().reset();
	}

	public GroupRecycleViewAdaptor(Context context, CatalogResponse[] catalogResponses) {
		this.context = context;
		this.catalogResponses = catalogResponses;
		menuGridMode = MenuGridMode.MODE_CATALOGS;
		this.titleTextViewList = new ArrayList<>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageRefreshTimeManager.getInstance().reset();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
			int viewType) {
		View view;

		// The list layout is used only when the brand's view type for the current mode is LIST.
		// For example, catalogs mode with a LIST catalog type but a circle group type still gets
		// the list layout. viewType is not consulted.
		if ((DraviviaAplication.getDraviviaAplicationInstance().getBrand()
				.getCatalogViewType() == IBrandProperties.ViewType.LIST
				&& menuGridMode == MenuGridMode.MODE_CATALOGS)
				|| (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
				.getGroupViewType() == IBrandProperties.ViewType.LIST
				&& menuGridMode == MenuGridMode.MODE_GROUPS)) {
			view = inflater.inflate(R.layout.single_group_block_view_type_list, parent, false);
		} else {
			view = inflater.inflate(R.layout.single_group_circle_block, parent, false);
		}



		return new GroupViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
			final int position) {
		if (holder instanceof GroupViewHolder) {
			final GroupViewHolder groupHolder = (GroupViewHolder) holder;

			// The listener captures the position at bind time. After the selection is stored,
			// notifyDataSetChanged rebinds every row, and that rebind of the new row is what sends
			// analytics and onPositionChanged. onItemClick then gets the zero-based index, and any
			// Throwable it throws is printed rather than propagated.
			groupHolder.groupItemLayout.setOnClickListener(view -> {
				selectedPosition = position;

				notifyDataSetChanged();

				if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
					try {
						onItemClickListener.onItemClick(position);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
			});

			// This branch runs on every bind of the selected row, including rebinds from
			// scrolling, so the analytics calls below rely on their own title checks to avoid
			// duplicates.
			if (selectedPosition == position) {
				groupHolder.selectGroupCircleLayout
						.setBackgroundResource(R.drawable.custom_select_group_circle_selected);
				groupHolder.groupTitleTextView
						.setTextColor(ContextCompat.getColor(context, R.color.top_menu_item_selected_color));


				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
						.isSegmentEventsTrackEnabled()) {
					callSegmentProductCatalogViewUpdate();
				}

				if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
						.isHeapAnalyticsEnabled()) {
					callHeapProductCatalogViewUpdate();
				}

				if (onItemClickListener != null) {
					// The listener receives a one-based position, e.g. row 0 is reported as 1,
					// while onItemClick receives the zero-based index.
					onItemClickListener.onPositionChanged(position + 1);
				}
			} else {
				groupHolder.selectGroupCircleLayout
						.setBackgroundResource(R.drawable.custom_select_group_circle_disabled);
				groupHolder.groupTitleTextView
						.setTextColor(ContextCompat.getColor(context, R.color.top_menu_item_deselected_color));
			}

			// Content is filled after styling; initializeItem does not touch the selection
			// colours.
			initializeItem(groupHolder, position);
		}
	}

	/**
	 * Reads the first DisplayInfo of the item at position and fills in the title and image. Items
	 * without display info keep whatever the recycled holder last showed. The two mode branches
	 * differ only in the item type they check.
	 */
	private void initializeItem(@NonNull final GroupViewHolder holder, final int position) {
		DisplayInfo displayInfo;
		Object object;

		switch (menuGridMode) {
			case MODE_GROUPS :
				object = getItem(position);

				if ((object instanceof GroupResponse && ((GroupResponse) object).getDisplayInfo() != null)
						&& (((GroupResponse) object).getDisplayInfo().size() > 0
						&& ((GroupResponse) object).getDisplayInfo().get(0) != null)) {

					displayInfo = ((GroupResponse) object).getDisplayInfo().get(0);

					if (holder.groupTitleTextView != null) {
						holder.groupTitleTextView.setText(displayInfo.getTitle());
					}

					// A title without a space is limited to one line, and one with a space may
					// wrap to two; e.g. "Drinks" gets 1 and "Hot Drinks" gets 2.
					if (!displayInfo.getTitle().contains(" ")) {
						holder.groupTitleTextView.setMaxLines(1);
					} else {
						holder.groupTitleTextView.setMaxLines(2);
					}

					// Only a non-empty first small-image entry starts a load; otherwise the
					// default image is shown at once with the loading layout hidden.
					if (displayInfo.getSmallImage() != null &&
							displayInfo.getSmallImage().size() > 0 &&
							displayInfo.getSmallImage().get(0) != null &&
							!displayInfo.getSmallImage().get(0).equals("")) {
						holder.loadingLayout.setVisibility(View.VISIBLE);

						// The loading layout stays visible until one of the listener callbacks
						// hides it. Both callbacks return false, which lets Glide go on to update
						// the target itself, including applying the error drawable on failure.
						Glide
								.with(context)
								.load(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)))
								.error(R.drawable.default_image)
								.listener(new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(GlideException e, Object model,
											Target<Drawable> target,
											boolean isFirstResource) {
										holder.loadingLayout.setVisibility(View.GONE);
										holder.groupImageView.setImageResource(R.drawable.img_store_default);
										holder.groupImageView.setVisibility(View.VISIBLE);
										return false;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object model,
											Target<Drawable> target,
											DataSource dataSource, boolean isFirstResource) {
										holder.loadingLayout.setVisibility(View.GONE);
										holder.groupImageView.setVisibility(View.VISIBLE);
										return false;
									}
								})
								.into(holder.groupImageView);
					} else {
						holder.groupImageView.setImageResource(R.drawable.default_image);
						holder.loadingLayout.setVisibility(View.GONE);
						holder.groupImageView.setVisibility(View.VISIBLE);
					}
				}

				// Runs after each bind, so once any collected title has wrapped, every title gets
				// two minimum lines.
				invalidateTextViewsMinLines();

				break;

			// Catalogs mode falls through to default, so any mode other than groups is handled as
			// catalogs.
			case MODE_CATALOGS:

			default:
				object = getItem(position);

				// Same steps as the groups branch, applied to CatalogResponse items.
				if ((object instanceof CatalogResponse && ((CatalogResponse) object).getDisplayInfo() != null)
						&& (((CatalogResponse) object).getDisplayInfo().size() > 0
						&& ((CatalogResponse) object).getDisplayInfo().get(0) != null)) {
					displayInfo = ((CatalogResponse) object).getDisplayInfo().get(0);

					if (holder.groupTitleTextView != null) {
						holder.groupTitleTextView.setText(displayInfo.getTitle());
					}

					if (!displayInfo.getTitle().contains(" ")) {
						holder.groupTitleTextView.setMaxLines(1);
					} else {
						holder.groupTitleTextView.setMaxLines(2);
					}

					if (displayInfo.getSmallImage() != null &&
							displayInfo.getSmallImage().size() > 0 &&
							displayInfo.getSmallImage().get(0) != null &&
							!displayInfo.getSmallImage().get(0).equals("")) {
						holder.loadingLayout.setVisibility(View.VISIBLE);

						Glide
								.with(context)
								.load(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)))
								.error(R.drawable.default_image)
								.listener(new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(GlideException e, Object model,
											Target<Drawable> target,
											boolean isFirstResource) {
										holder.loadingLayout.setVisibility(View.GONE);
										holder.groupImageView.setImageResource(R.drawable.img_store_default);
										holder.groupImageView.setVisibility(View.VISIBLE);
										return false;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object model,
											Target<Drawable> target,
											DataSource dataSource, boolean isFirstResource) {
										holder.loadingLayout.setVisibility(View.GONE);
										holder.groupImageView.setVisibility(View.VISIBLE);
										return false;
									}
								})
								.into(holder.groupImageView);
					} else {
						holder.groupImageView.setImageResource(R.drawable.default_image);
						holder.loadingLayout.setVisibility(View.GONE);
						holder.groupImageView.setVisibility(View.VISIBLE);
					}
				}

				invalidateTextViewsMinLines();

				break;

		}
	}


	/**
	 * Send a product list view event for the selected item to Segment.
	 */
	private void callSegmentProductCatalogViewUpdate() {
		String[] displayInfo;

		displayInfo = getDisplayInfo();

		if (displayInfo != null) {
			String categoryId;
			String categoryDescription;

			categoryId = displayInfo[0];
			categoryDescription = displayInfo[1];

			// Sends only when the selected title differs from the last one sent, and also
			// publishes it as the activity's static selected group name.
			if (!sentSegmentGroupName.equals(categoryDescription)) {
				sentSegmentGroupName = categoryDescription;
				GroupListingActivity.SELECTED_GROUP_NAME = sentSegmentGroupName;
				SegmentEvents.getInstance().callProductListView(context, categoryId, categoryDescription);
			}
		}
	}

	/**
	 * Send a product list view event for the selected item to Heap.
	 */
	private void callHeapProductCatalogViewUpdate() {
		String[] displayInfo;

		displayInfo = getDisplayInfo();

		if (displayInfo != null) {
			String categoryId;
			String categoryDescription;

			categoryId = displayInfo[0];
			categoryDescription = displayInfo[1];

			// Compared against the Heap title alone, so each service gets one event per newly
			// selected title.
			if (!sentHeapGroupName.equals(categoryDescription)) {
				sentHeapGroupName = categoryDescription;
				GroupListingActivity.SELECTED_GROUP_NAME = sentHeapGroupName;
				HeapEvents.getInstance().callProductListView(categoryId, categoryDescription);
			}
		}
	}

	/**
	 * Get Display Info data for the selected group item.
	 *
	 * @return a <code>String</code> array containing display item details
	 */
	private String[] getDisplayInfo() {
		// Looks up the item at selectedPosition, not at a passed position. It returns null when
		// the item is missing or has no first DisplayInfo, and callers then send nothing. Index 0
		// holds the group or catalog id and index 1 the title.
		Object object;
		DisplayInfo displayInfo;

		String[] displayInfoArray = new String[2];

		switch (menuGridMode) {
			case MODE_GROUPS:
				object = getItem(selectedPosition);

				if ((object instanceof GroupResponse && ((GroupResponse) object).getDisplayInfo() != null) &&
						(((GroupResponse) object).getDisplayInfo().size() > 0 &&
								((GroupResponse) object).getDisplayInfo().get(0) != null)) {
					displayInfoArray[0] = ((GroupResponse) object).getGroupId();
					displayInfoArray[1] = ((GroupResponse) object).getDisplayInfo().get(0).getTitle();
				} else return null;

				break;

			case MODE_CATALOGS:

			default:
				object = getItem(selectedPosition);

				if ((object instanceof CatalogResponse && ((CatalogResponse) object).getDisplayInfo() != null) &&
						(((CatalogResponse) object).getDisplayInfo().size() > 0 &&
								((CatalogResponse) object).getDisplayInfo().get(0) != null)) {
					displayInfoArray[0] = ((CatalogResponse) object).getCatalogId();
					displayInfoArray[1] = ((CatalogResponse) object).getDisplayInfo().get(0).getTitle();
				} else return null;

				break;
		}

		return displayInfoArray;
	}

	@Override
	public int getItemCount() {
		// Counts whichever source the mode selects, so the other, null source is not read here.
		switch (menuGridMode) {
			case MODE_GROUPS:
				return groups.size();
			case MODE_CATALOGS:
			default:
				return catalogResponses.length;
		}
	}

	/**
	 * <code>GroupViewHolder</code> class for handling group items.
	 */
	class GroupViewHolder extends RecyclerView.ViewHolder {
		LinearLayout groupItemLayout;
		ConstraintLayout selectGroupCircleLayout;
		LinearLayout loadingLayout;
		ImageView groupImageView;
		TextView groupTitleTextView;

		private GroupViewHolder(View view) {
			super(view);

			groupItemLayout = view.findViewById(R.id.group_item_layout);
			selectGroupCircleLayout = view.findViewById(R.id.select_group_circle_layout);
			loadingLayout = view.findViewById(R.id.single_group_block_loading_layout);
			groupImageView = view.findViewById(R.id.group_square_image);
			groupTitleTextView = view.findViewById(R.id.group_title);

			// A layout may lack the title view; only a title view that is present is registered
			// for min-line syncing and styled.
			if (groupTitleTextView != null) {
				titleTextViewList.add(groupTitleTextView);
				CommonUtils.setTextViewStyle(context, groupTitleTextView, TextViewUtils.TextViewTypes.TITLE_TOP_MENU);

				if (DraviviaAplication.getDraviviaAplicationInstance()
						.getBrand().isTopMenuItemTitleAllCaps()) {
					groupTitleTextView.setAllCaps(true);
				}
			}

			// Shows a transparent image until initializeItem sets or loads one.
			groupImageView.setImageResource(R.color.transparent);
		}
	}

	/**
	 * Groups mode returns null for an empty list, which initializeItem and getDisplayInfo treat as
	 * an item without display info; catalogs mode indexes the array directly.
	 */
	public Object getItem(int position) {
		switch (menuGridMode) {
			case MODE_GROUPS:
				if (groups.size() > 0) {
					return groups.get(position);
				} else {
					return null;
				}

			case MODE_CATALOGS:

			default:
				return catalogResponses[position];
		}
	}

	public int changeGroupBubbleColorOnScrollUp(final String groupTitle) {
		// Matches titles case-insensitively against each group's first DisplayInfo and selects the
		// first match. With no match, selectedPosition keeps its old value but rows still rebind.
		// Only groups is read.
		for (int i = 0; i < groups.size(); i++) {
			if ((groups.get(i).getDisplayInfo().get(0).getTitle()).equalsIgnoreCase(groupTitle)) {
				selectedPosition = i;
				break;
			}
		}

		notifyDataSetChanged();

		return selectedPosition;
	}

	public int changeGroupBubbleColorOnScrollDown(final String groupTitle) {
		for (int i = 0; i < groups.size(); i++) {
			if ((groups.get(i).getDisplayInfo().get(0).getTitle()).equalsIgnoreCase(groupTitle)) {
				// Selects the entry before the match, e.g. a title found at index 3 selects 2.
				selectedPosition = i - 1;
				break;
			}
		}

		notifyDataSetChanged();

		return selectedPosition;
	}

	/**
	 * Sets the selection without a bounds check and rebinds all rows, which fires the selected-row
	 * analytics and onPositionChanged.
	 */
	public void changeGroupBubbleColorByPosition(final int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public enum MenuGridMode {
		MODE_CATALOGS, MODE_GROUPS
	}

	/**
	 * onItemClick gets the zero-based tapped index; onPositionChanged gets the selected index plus
	 * one on each bind of the selected row.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
		void onPositionChanged(int position);
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setOnItemClickListener(@NonNull final  OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}


	/**
	 * Give every title two minimum lines once any title wraps to more than one line.
	 */
	private void invalidateTextViewsMinLines() {
		// Stops at the first title that wraps past one line. Minimum lines are raised here but
		// never lowered, so the two-line minimum stays once it is set.
		for (int viewIndex = 0; viewIndex < titleTextViewList.size(); viewIndex++) {
			if (titleTextViewList.get(viewIndex).getLineCount() > 1) {
				for (int index = 0; index < titleTextViewList.size(); index++) {
					titleTextViewList.get(index).setMinLines(2);
				}
				break;
			}
		}
	}

	public MenuGridMode getMenuGridMode() {
		return menuGridMode;
	}
}
