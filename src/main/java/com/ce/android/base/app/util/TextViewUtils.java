package com.ce.android.base.app.util;

/**
 * The kinds of text the screens style through CommonUtils.
 */
public class TextViewUtils {

    public enum TextViewTypes {
        ACTION_BAR,
        TITLE,
        TITLE_TOP_MENU,
        SECTION_HEADING_TITLE,
        SHORT_DESCRIPTION,
        GROUP_ITEM_TITLE,
        GROUP_ITEM_SHORT_DESCRIPTION,
        PRICE,
        LABELS,
        BUTTON,
        EDIT_TEXT,
        EDIT_TEXT_HEADER_TEXT,
        TEXT_INPUT_EDIT_TEXT
    }
}
