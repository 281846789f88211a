/*
 * Wraps one style sheet and relays the sheet's change events through this object's own change
 * notification. The sheet is read from the StyleSheet entry of a dictionary, or built with
 * StyleSheetContainer(false). Serializing writes only that StyleSheet entry, taken from the
 * container.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

public class StyleSheetAttributes extends DictionaryBase {
    private final StyleSheetContainer styleSheet;

    public StyleSheetAttributes(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // The sub-dictionary can only be read after super(dictionary) has stored the source. The
        // handler is attached only after the final field is assigned, since it registers on that
        // container.
        styleSheet = new StyleSheetContainer(getValue(Dictionary2.class, "StyleSheet"));
        attachStyleSheetHandler();
    }

    public StyleSheetAttributes() {
        styleSheet = new StyleSheetContainer(false);
        attachStyleSheetHandler();
    }

    public final StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }

    @Override
    public Dictionary2<String, Object> toDictionary() {
        // Builds a fresh dictionary on each call. Other keys of the source dictionary are
        // therefore not written back, only the container's current state.
        Dictionary2<String, Object> result = new Dictionary2<String, Object>();
        result.addItem("StyleSheet", styleSheet.toDictionary());
        return result;
    }

    // Forwards changes of the style sheet to this object's change notification.
    private void attachStyleSheetHandler() {
        // Both constructors call this, so every instance relays its sheet's changes to
        // onStyleSheetChanged with the original parent and event arguments.
        styleSheet.handlers.add(new ChangeListener<StyleSheetAttributes, ChangeEvent>(this) {
            @Override
            protected void onChange(StyleSheetAttributes o, Object parent, ChangeEvent args) {
                StyleSheetAttributes.this.onStyleSheetChanged(parent, args);
            }
        });
    }
}
