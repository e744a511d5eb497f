/*
 * Shows a group's contents in a RecyclerView as one flat list of GroupItem rows, each being a
 * section header, a sub-group card or an item card. getItemViewType turns a row's ItemType into
 * one of three view-type ints, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder back by the same ItemType, so these mappings must stay in
 * step. Every holder keeps the GroupItem it was last bound to, and a click on any row passes that
 * GroupItem to the listener given at construction. Item cards show a dollar price only when the
 * item has a mobile ordering channel.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.SquareImageView;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.mobilelist.OrderingChannel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

public class BrandMenuGroupItemsAdapter extends RecyclerView.Adapter<BrandMenuGroupItemsAdapter.GroupViewHolder> {

    private static final String TAG = BrandMenuGroupItemsAdapter.class.getSimpleName();

    /**
     * View-type ints handed to RecyclerView; each pairs with one ItemType in getItemViewType and
     * with one layout in onCreateViewHolder.
     */
    public static final int ITEM_VIEW_TYPE_HEADER = 1;
    public static final int ITEM_VIEW_TYPE_ITEM = 2;
    public static final int ITEM_VIEW_TYPE_SUB_GROUP = 3;

    /**
     * Rows in display order; adapter positions index straight into this list, which is used as
     * given.
     */
    private List<GroupItem> groupItems;
    private Context context;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private GroupItemAdaptorListener groupItemAdaptorListener;

    public BrandMenuGroupItemsAdapter(Context context, List<GroupItem> groupItems, GroupItemAdaptorListener groupItemAdaptorListener) {
        this.context = context;
        this.groupItems = groupItems;
        this.groupItemAdaptorListener = groupItemAdaptorListener;
    }

    /**
     * Chooses the layout and holder from the view type: the header block, the item card, or the
     * same group card layout the grid adaptor uses. Layouts are inflated against the parent
     * without attaching, as RecyclerView expects. A view type outside the three constants leaves
     * the holder null.
     */
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        GroupViewHolder viewHolder = null;

        View view;
        switch (viewType) {
            case ITEM_VIEW_TYPE_HEADER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_header_block, viewGroup, false);
                viewHolder = new GroupHeaderViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_item_block_card, viewGroup, false);
                viewHolder = new GroupItemViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_SUB_GROUP:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_group_block_card, viewGroup, false);
                viewHolder = new SubGroupViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Stores the row on the holder first so the click listener reports this row, then fills the
     * holder by type. Each cast relies on getItemViewType having created the holder for this same
     * ItemType.
     */
    @Override
    public void onBindViewHolder(GroupViewHolder groupViewHolder, int position) {


        groupViewHolder.groupItem = groupItems.get(position);
        switch (groupViewHolder.groupItem.itemType) {
            case TYPE_HEADER:
                final GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) groupViewHolder;
                groupHeaderViewHolder.headerTitleTextView.setText(groupViewHolder.groupItem.headerTitle);
                break;
            case TYPE_SUB_GROUP:

                final SubGroupViewHolder subGroupViewHolder = (SubGroupViewHolder) groupViewHolder;

                GroupResponse group = groupViewHolder.groupItem.subGroup;
                // The sub-group card is filled only when the group and its first DisplayInfo
                // exist. Here an empty description is GONE, with no placeholder as in the grid.
                if (group != null &&
                        group.getDisplayInfo() != null && group.getDisplayInfo().size() > 0
                        && group.getDisplayInfo().get(0) != null) {
                    DisplayInfo displayInfo = group.getDisplayInfo().get(0);

                    subGroupViewHolder.groupTitleTextView.setText(displayInfo.getTitle());
                    if (CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
                        subGroupViewHolder.groupShortDescriptionTextView.setVisibility(View.GONE);
                    } else {
                        subGroupViewHolder.groupShortDescriptionTextView.setText(displayInfo.getShortDescription());
                        subGroupViewHolder.groupShortDescriptionTextView.setVisibility(View.VISIBLE);
                    }

                    if (displayInfo.getSmallImage() != null && displayInfo.getSmallImage().size() > 0
                            && displayInfo.getSmallImage().get(0) != null && !displayInfo.getSmallImage().get(0).equals("")) {
                        // The holder is stored as the image view's tag so the listener can reach
                        // this holder's loading layout through the view it is handed.
                        subGroupViewHolder.groupImageView.setTag(subGroupViewHolder);
                        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)), subGroupViewHolder.groupImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                ((SubGroupViewHolder) view.getTag()).loadingLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                ((SubGroupViewHolder) view.getTag()).loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // A load that an earlier group started on this recycled view is dropped,
                        // so it cannot replace the default drawable when it ends.
                        ImageLoader.getInstance().cancelDisplayTask(subGroupViewHolder.groupImageView);
                        subGroupViewHolder.groupImageView.setImageResource(R.drawable.default_image);
                        subGroupViewHolder.loadingLayout.setVisibility(View.GONE);
                    }
                }

                break;
            case TYPE_ITEM:

                final GroupItemViewHolder groupItemViewHolder = (GroupItemViewHolder) groupViewHolder;
                Item item = groupViewHolder.groupItem.item;
                // Item rows read the first DisplayInfo without checks, so every TYPE_ITEM row
                // needs an item that has at least one display info.
                DisplayInfo displayInfo = item.getDisplayInfo().get(0);

                groupItemViewHolder.itemTitleTextView.setText(displayInfo.getTitle());
                groupItemViewHolder.itemDescriptionTextView.setText(displayInfo.getShortDescription());

                // The price is shown only when the item has a MOBILE ordering channel; otherwise
                // the price view is hidden.
                if (isMobileChannelAvailable(item)) {
                    String priceText = "$0.00";
                    if (item.getPrice() > 0) {
                        // The stored price is divided by 1000 and formatted with two decimals:
                        // 12500 becomes 12.5 and then "$12.50", and 750 gives "$0.75". A price of
                        // zero or below keeps "$0.00".
                        double price = item.getPrice() / 1000d;
                        DecimalFormat df = new DecimalFormat("#0.00");
                        priceText = "$" + df.format(price);
                    }
                    groupItemViewHolder.itemPriceTextView.setText(priceText);
                    groupItemViewHolder.itemPriceTextView.setVisibility(View.VISIBLE);
                } else {
                    groupItemViewHolder.itemPriceTextView.setVisibility(View.GONE);
                }
                // Shown again on every bind because a recycled holder may have hidden it for an
                // earlier item without an image.
                groupItemViewHolder.imageFrameLayout.setVisibility(View.VISIBLE);

                if (displayInfo.getSmallImage() != null && displayInfo.getSmallImage().size() > 0
                        && displayInfo.getSmallImage().get(0) != null && !displayInfo.getSmallImage().get(0).equals("")) {
                    groupItemViewHolder.itemImageView.setTag(groupItemViewHolder);
                    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)), groupItemViewHolder.itemImageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            ((GroupItemViewHolder) view.getTag()).loadingLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            ((GroupItemViewHolder) view.getTag()).loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Without an image the whole frame is hidden, rather than showing a default
                    // drawable as sub-group cards do.
                    groupItemViewHolder.imageFrameLayout.setVisibility(View.GONE);
                }


                break;
        }

    }

    /**
     * Scans the ordering channels and returns true at the first one whose enum name equals
     * "MOBILE" ignoring case; an empty list gives false. getOrderingChannels must not return null,
     * since its size is read first.
     */
    private boolean isMobileChannelAvailable(Item item) {
        boolean mobileAvailable = false;
        if (item.getOrderingChannels().size() > 0) {
            for (int i = 0; i < item.getOrderingChannels().size(); i++) {
                if (item.getOrderingChannels().get(i).name().equalsIgnoreCase("MOBILE")) {
                    mobileAvailable = true;
                    break;
                }
            }
        }
        return mobileAvailable;
    }

    /**
     * Maps a row's ItemType to its view-type constant; each of the three types has its own case.
     */
    @Override
    public int getItemViewType(int position) {

        switch (groupItems.get(position).itemType) {
            case TYPE_HEADER:
                return ITEM_VIEW_TYPE_HEADER;
            case TYPE_ITEM:
                return ITEM_VIEW_TYPE_ITEM;
            case TYPE_SUB_GROUP:
                return ITEM_VIEW_TYPE_SUB_GROUP;
            default:
                return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Reads the list's size directly, so the list must be non-null here, unlike in isSubGroup,
     * which checks for null.
     */
    @Override
    public int getItemCount() {
        return groupItems.size();
    }

    /**
     * Bounds-checked lookup that returns true only for a TYPE_SUB_GROUP row. It returns false for
     * a null or empty list or a position past the end; with 3 rows, position 5 returns false
     * without reading the list.
     */
    public boolean isSubGroup(int position) {
        if (groupItems != null && groupItems.size() > 0 && groupItems.size() > position) {
            if (groupItems.get(position).itemType == ItemType.TYPE_SUB_GROUP) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Ids equal positions, so they shift whenever rows are inserted, removed or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row kinds; each decides which GroupItem field is read and which holder binds it.
     */
    public enum ItemType {
        TYPE_HEADER, TYPE_ITEM, TYPE_SUB_GROUP
    }

    /**
     * Receives the GroupItem of any tapped row, headers included.
     */
    public interface GroupItemAdaptorListener {
        void onGroupItemClicked(GroupItem groupItem);

    }

    /**
     * The click listener is attached once at creation and reads groupItem only when tapped, so it
     * reports whichever row was most recently bound to this holder.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        GroupItem groupItem;

        GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupItemAdaptorListener != null) {
                        groupItemAdaptorListener.onGroupItemClicked(groupItem);
                    }
                }
            });
        }
    }

    /**
     * The header style is applied once when the holder is created; binding only sets the text.
     */
    public class GroupHeaderViewHolder extends GroupViewHolder {
        TextView headerTitleTextView;

        GroupHeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleTextView = itemView.findViewById(R.id.group_header_block_title_text_view);

            CommonUtils.setTextViewStyle(context, headerTitleTextView, TextViewUtils.TextViewTypes.SECTION_HEADING_TITLE);
        }
    }

    /**
     * Finds the group card views and styles the title and description once at creation, so binding
     * only sets text, visibility and image.
     */
    public class SubGroupViewHolder extends GroupViewHolder {

        LinearLayout loadingLayout;
        SquareImageView groupImageView;
        TextView groupTitleTextView;
        TextView groupShortDescriptionTextView;


        SubGroupViewHolder(View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.single_group_block_loading_layout);
            groupImageView = itemView.findViewById(R.id.group_square_image);
            groupTitleTextView = itemView.findViewById(R.id.group_title);
            CommonUtils.setTextViewStyle(context, groupTitleTextView, TextViewUtils.TextViewTypes.TITLE);
            groupTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

            groupShortDescriptionTextView = itemView.findViewById(R.id.group_short_description);
            CommonUtils.setTextViewStyle(context, groupShortDescriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

        }
    }

    /**
     * Holds the item card views; the image sits inside imageFrameLayout, which binding hides as a
     * whole when the item has no image.
     */
    private class GroupItemViewHolder extends GroupViewHolder {
        TextView itemTitleTextView;
        TextView itemDescriptionTextView;
        TextView itemPriceTextView;

        LinearLayout loadingLayout;
        FrameLayout imageFrameLayout;
        ImageView itemImageView;

        GroupItemViewHolder(View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.single_item_block_loading_layout);
            itemTitleTextView = itemView.findViewById(R.id.group_item_title_text_view);
            CommonUtils.setTextViewStyle(context, itemTitleTextView, TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE);
            itemTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

            itemDescriptionTextView = itemView.findViewById(R.id.group_item_description_text_view);
            CommonUtils.setTextViewStyle(context, itemDescriptionTextView, TextViewUtils.TextViewTypes.GROUP_ITEM_SHORT_DESCRIPTION);

            itemPriceTextView = itemView.findViewById(R.id.group_item_price_text_view);
            CommonUtils.setTextViewStyle(context, itemPriceTextView, TextViewUtils.TextViewTypes.PRICE);


            imageFrameLayout = itemView.findViewById(R.id.single_item_block_frame_layout);
            itemImageView = itemView.findViewById(R.id.group_item_image_view);

        }
    }

    /**
     * One row of the list. Only the field matching itemType is read: headerTitle for headers,
     * subGroup for sub-group cards and item for item cards; the other fields may stay null.
     */
    public static class GroupItem {
        public ItemType itemType;
        public String headerTitle;
        public GroupResponse subGroup;
        public Item item;

        public GroupItem(ItemType itemType) {
            this.itemType = itemType;
        }
    }
}
