/*
 * Backs a grid of menu cards with either a list of groups or an array of catalogs, chosen by which
 * constructor is used and recorded in menuGridMode. Each constructor stores its data and sets the
 * mode, then scans all entries once to learn whether any entry has a short description. getView
 * uses that flag to keep or drop description space on cells that have none. getCount and getItem
 * read whichever collection the mode selects, and getView fills each card from the entry's first
 * DisplayInfo, loading its first small image or falling back to a default drawable. Every bound
 * title view is collected so that all titles can share a two-line minimum once any of them wraps.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.SquareImageView;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/*
 * This class will be used for showing a list of Groups in the screen.
 * */
public class BrandMenuGroupGridAdaptor extends BaseAdapter {

    private static final String TAG = BrandMenuGroupGridAdaptor.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only one of groups and catalogResponses is set, matching menuGridMode; the other stays null.
     */
    private List<GroupResponse> groups;
    private CatalogResponse[] catalogResponses;
    private MenuGridMode menuGridMode;
    /**
     * Title views from every getView call, kept so invalidateTextViewsMinLines can check and
     * adjust them together; nothing removes entries, so a recycled view is added again on each
     * bind.
     */
    private ArrayList<TextView> titleTextViewList;

    //Using this flag rather than recalculating it every time a view is getting rendered on Grid view.
    private boolean shouldShowDescriptionField;


    /**
     * Groups mode. The mode and list are assigned before the description scan because the scan
     * switches on menuGridMode and iterates groups; a null list would make the scan throw
     * NullPointerException. Only this constructor resets the image refresh timers.
     */
    public BrandMenuGroupGridAdaptor(Context context, List<GroupResponse> groups) {
        this.context = context;
        this.groups = groups;
        this.menuGridMode = MenuGridMode.MODE_GROUPS;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleTextViewList = new ArrayList<>();
        shouldShowDescriptionField();

        //reset all couter for time based cache
        ImageRefreshTimeManager.getInstance().reset();

    }

    /**
     * Sets shouldShowDescriptionField to true as soon as one entry of the active collection has a
     * first DisplayInfo with a non-empty short description, and stops there. Null entries, entries
     * without display info and empty descriptions are skipped, so an empty collection leaves the
     * flag false. Example: descriptions [empty, "Fresh", empty] set it true at the second entry,
     * and the first and third cells later render an invisible placeholder.
     */
    private void shouldShowDescriptionField() {
        switch (menuGridMode) {
            case MODE_CATALOGS:
                for (CatalogResponse catalogResponse : catalogResponses) {
                    if (catalogResponse != null &&
                            catalogResponse.getDisplayInfo() != null && catalogResponse.getDisplayInfo().size() > 0
                            && catalogResponse.getDisplayInfo().get(0) != null &&
                            !CommonUtils.isStringEmpty(catalogResponse.getDisplayInfo().get(0).getShortDescription())) {
                        shouldShowDescriptionField = true;
                        break;
                    }
                }
                break;
            case MODE_GROUPS:
                for (GroupResponse group : groups) {
                    if (group != null &&
                            group.getDisplayInfo() != null && group.getDisplayInfo().size() > 0
                            && group.getDisplayInfo().get(0) != null &&
                            !CommonUtils.isStringEmpty(group.getDisplayInfo().get(0).getShortDescription())) {
                        shouldShowDescriptionField = true;
                        break;
                    }

                }
                //groups
                break;
            default:
                break;
        }
    }

    /**
     * Catalogs mode. Like the groups constructor, it runs the description scan once the catalogs are
     * assigned, so an empty description keeps its place when another catalog has one.
     */
    public BrandMenuGroupGridAdaptor(Context context, CatalogResponse[] catalogResponses) {
        this.context = context;
        this.catalogResponses = catalogResponses;
        this.menuGridMode = MenuGridMode.MODE_CATALOGS;
        titleTextViewList = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shouldShowDescriptionField();
    }

    /**
     * Reuses the convert view when one is given and otherwise inflates the card with no parent;
     * views are looked up on every call rather than cached in a holder. Styling, caps and cleared
     * text are applied before the mode switch so every cell starts from the same state. The
     * entry's first DisplayInfo then fills title, description and image, and the title minimum
     * lines are rechecked across all collected cells.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            Log.d(TAG, "Creating new View");
            view = inflater.inflate(R.layout.single_group_block_card, null);
        }

        TextView menuItemShortDescription;
        final LinearLayout loadingLayout = view.findViewById(R.id.single_group_block_loading_layout);
        final SquareImageView groupImageView = view.findViewById(R.id.group_square_image);
        final TextView menuItemName = view.findViewById(R.id.group_title);
        titleTextViewList.add(menuItemName);
        menuItemShortDescription = view.findViewById(R.id.group_short_description);

        CommonUtils.setTextViewStyle(context, menuItemName, TextViewUtils.TextViewTypes.TITLE);
        menuItemName.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        CommonUtils.setTextViewStyle(context, menuItemShortDescription, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        // A recycled cell keeps no earlier entry's text when this entry has no display info.
        menuItemName.setText(null);
        menuItemShortDescription.setText(null);
        switch (menuGridMode) {
            case MODE_CATALOGS:
                CatalogResponse catalogResponse = (CatalogResponse) getItem(position);
                if (catalogResponse != null &&
                        catalogResponse.getDisplayInfo() != null && catalogResponse.getDisplayInfo().size() > 0
                        && catalogResponse.getDisplayInfo().get(0) != null) {
                    DisplayInfo displayInfo = catalogResponse.getDisplayInfo().get(0);

                    menuItemName.setText(displayInfo.getTitle());

                    // When another entry has a description, an empty one becomes INVISIBLE so this
                    // cell still reserves its height and lines up with its neighbours; when no
                    // entry has one, it becomes GONE and the space is dropped.
                    if (CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
                        if (shouldShowDescriptionField) {
                            menuItemShortDescription.setVisibility(View.INVISIBLE);  //need to have a placeholder
                        } else {
                            menuItemShortDescription.setVisibility(View.GONE);
                        }
                    } else {
                        // Visibility is set on every branch because a recycled cell may still
                        // carry INVISIBLE or GONE from an earlier entry.
                        menuItemShortDescription.setText(displayInfo.getShortDescription());
                        menuItemShortDescription.setVisibility(View.VISIBLE);

                    }
                    // An image is requested only when the first small image exists and is not an
                    // empty string; otherwise the default drawable is shown.
                    if (displayInfo.getSmallImage() != null && displayInfo.getSmallImage().size() > 0
                            && displayInfo.getSmallImage().get(0) != null && !displayInfo.getSmallImage().get(0).equals("")) {
                        // The loading layout is hidden once the image has loaded or failed to load.
                        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)), groupImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                loadingLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Cancelling the task bound to this image view stops a load begun for an
                        // earlier entry on this recycled cell from replacing the default drawable
                        // when it completes.
                        ImageLoader.getInstance().cancelDisplayTask(groupImageView);
                        groupImageView.setImageResource(R.drawable.default_image);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Same steps as the catalogs branch, applied to the GroupResponse at this position.
            case MODE_GROUPS:
                GroupResponse group = (GroupResponse) getItem(position);
                if (group != null &&
                        group.getDisplayInfo() != null && group.getDisplayInfo().size() > 0
                        && group.getDisplayInfo().get(0) != null) {
                    DisplayInfo displayInfo = group.getDisplayInfo().get(0);

                    menuItemName.setText(displayInfo.getTitle());
                    if (CommonUtils.isStringEmpty(displayInfo.getShortDescription())) {
                        if (shouldShowDescriptionField) {
                            menuItemShortDescription.setVisibility(View.INVISIBLE);  //need to have a placeholder
                        } else {
                            menuItemShortDescription.setVisibility(View.GONE);
                        }
                    } else {
                        menuItemShortDescription.setText(displayInfo.getShortDescription());
                        menuItemShortDescription.setVisibility(View.VISIBLE);
                    }

                    if (displayInfo.getSmallImage() != null && displayInfo.getSmallImage().size() > 0
                            && displayInfo.getSmallImage().get(0) != null && !displayInfo.getSmallImage().get(0).equals("")) {
                        ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(displayInfo.getSmallImage().get(0)), groupImageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                loadingLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(groupImageView);
                        groupImageView.setImageResource(R.drawable.default_image);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // Runs after the title text is set so this cell's title takes part in the check.
        invalidateTextViewsMinLines();

        return view;
    }

    /**
     * Walks the collected titles until one reports more than one line, then sets minLines to 2 on
     * every collected title and stops. For example, if one of four titles wraps to three lines,
     * all four get at least two lines, so single-line titles keep the same height. Nothing lowers
     * minLines again, and a title that is not yet laid out reports 0 lines, so it only counts on a
     * later call.
     */
    private void invalidateTextViewsMinLines() {
        for (int i = 0; i < titleTextViewList.size(); i++) {
            if (titleTextViewList.get(i).getLineCount() > 1) {
                for (int j = 0; j < titleTextViewList.size(); j++) {
                    titleTextViewList.get(j).setMinLines(2);
                }
                break;
            }
        }
    }

    /**
     * The count comes from the collection of the current mode: the array length for catalogs, the
     * list size for groups.
     */
    @Override
    public int getCount() {
        switch (menuGridMode) {
            case MODE_CATALOGS:
                return catalogResponses.length;
            case MODE_GROUPS:
                return groups.size();
            default:
                return 0;
        }
    }

    /**
     * Returns the raw entry for a position, which getView casts back to CatalogResponse or
     * GroupResponse. In groups mode an empty list yields null instead of an index error, while
     * catalog positions are read from the array without a check.
     */
    @Override
    public Object getItem(int position) {
        switch (menuGridMode) {
            case MODE_CATALOGS:
                return catalogResponses[position];
            case MODE_GROUPS:
                if (groups.size() > 0) {
                    return groups.get(position);
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    public MenuGridMode getMenuGridMode() {
        return menuGridMode;
    }

    /**
     * Returns the same array the adapter reads, not a copy.
     */
    public CatalogResponse[] getCatalogResponses() {
        return catalogResponses;
    }

    /**
     * The position doubles as the id, so an id is not tied to an entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selects which collection the adapter reads; it is fixed by the constructor that was used.
     */
    public enum MenuGridMode {
        MODE_CATALOGS, MODE_GROUPS
    }
}
