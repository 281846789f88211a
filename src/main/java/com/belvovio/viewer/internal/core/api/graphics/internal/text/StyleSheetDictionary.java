/*
 * Presents a dictionary whose only serialized entry, StyleSheet, is managed by a
 * StyleSheetContainer. Changes reported by that container are forwarded as this object's own. Both
 * constructors create the container first and then subscribe to it, since the subscription needs
 * the field assigned.
 */
package com.belvovio.viewer.internal.core.api.graphics.internal.text;

import com.belvovio.viewer.internal.core.api.graphics.internal.handlers.ChangeHandler;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.core.api.graphics.internal.actions.AlphaSpec;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class StyleSheetDictionary extends PdfDictionaryObject {
    private final StyleSheetContainer styleSheet;

    public StyleSheetDictionary(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // Wraps the nested StyleSheet dictionary read from the source. Other keys of the source
        // are not reproduced by getDictionary.
        this.styleSheet = new StyleSheetContainer(getValue(Dictionary2.class, "StyleSheet"));
        this.subscribeToStyleSheet();
    }

    public StyleSheetDictionary() {
        this.styleSheet =new StyleSheetContainer(false);
        this.subscribeToStyleSheet();
    }

    public final StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }

    @Override
    public Dictionary2<String, Object> getDictionary() {
        // Builds a new dictionary on each call from the container's current state, so edits made
        // through getStyleSheet show up in the result.
        Dictionary2<String, Object> dict = new Dictionary2<String, Object>();
        dict.addItem("StyleSheet", styleSheet.getDictionary());

        return dict;
    }

    private void subscribeToStyleSheet() {
        // Relays each change event from the container to this object's onChanged, so edits inside
        // the nested style sheet are reported at this level.
        styleSheet.changeEvent.add(new ChangeHandler<StyleSheetDictionary, AlphaSpec>(this) {
            @Override
            protected void onChange(StyleSheetDictionary sender, Object eventSource, AlphaSpec eArgs) {
                StyleSheetDictionary.this.onChanged();
            }
        });
    }

}
