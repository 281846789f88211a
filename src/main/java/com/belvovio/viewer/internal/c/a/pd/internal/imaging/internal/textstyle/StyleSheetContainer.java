/*
 * Holds a FontAttributes style sheet under the "StyleSheetData" key and forwards its change events
 * to this object's onChange. Loading wraps the nested dictionary and writes it back through
 * setStyleSheet. The boolean constructor assigns the field directly and writes no entry.
 * toDictionary does not return the stored dictionary; it builds a new one holding only
 * "StyleSheetData", filled from the current style sheet.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.events.ChangeHandler;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;

public class StyleSheetContainer extends PaintFactory {
    private FontAttributes styleSheet;

    public final FontAttributes getStyleSheet() {
        return styleSheet;
    }

    private void setStyleSheet(FontAttributes value) {
        styleSheet = value;
        // Every assignment through this setter also refreshes the "StyleSheetData" entry from the
        // new style sheet's dictionary.
        setItem("StyleSheetData", styleSheet.toDictionary());
    }

    public StyleSheetContainer(Dictionary2<String, Object> dic) {
        super(dic);
        setStyleSheet(new FontAttributes(getItem(Dictionary2.class, "StyleSheetData")));
        attachListener();
    }

    public StyleSheetContainer(boolean isNew) {
        // Assigns the field without the setter, so no "StyleSheetData" entry is written here,
        // though toDictionary still emits one.
        styleSheet = new FontAttributes(isNew);
        attachListener();
    }

    @Override
    public Dictionary2<String, Object> toDictionary() {
        Dictionary2<String, Object> dic = new Dictionary2<String, Object>();
        dic.addItem("StyleSheetData", styleSheet.toDictionary());
        return dic;
    }

    private void attachListener() {
        // ChangeHandler is given this object as its owner. The override ignores owner and calls
        // onChange with only the sender and the event.
        styleSheet.listeners.add(new ChangeHandler<StyleSheetContainer, ChangeEvent>(this) {
            @Override
            protected void onChange(StyleSheetContainer owner, Object sender, ChangeEvent e) {
                StyleSheetContainer.this.onChange(sender, e);
            }
        });
    }
}
