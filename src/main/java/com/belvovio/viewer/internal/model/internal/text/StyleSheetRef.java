/*
 * Wraps a StyleSheetContainer stored under StyleSheet and passes its changes on through a
 * ChangeListener bound to this reference. Loading rewraps the stored StyleSheet dictionary; the
 * no-argument form creates StyleSheetContainer(true) and stores its dictionary.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ChangeListener;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public final class StyleSheetRef extends PdfDictionaryObject {
    private final StyleSheetContainer styleSheet;

    public StyleSheetRef(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        styleSheet = new StyleSheetContainer(getValue(Dictionary2.class, "StyleSheet"));
        subscribeToChanges();
    }

    public StyleSheetRef() {
        // StyleSheetContainer(true) writes no entry of its own, but its getDictionary builds one
        // from its child, so the stored value still holds StyleSheetData.
        styleSheet = new StyleSheetContainer(true);
        setValue("StyleSheet", styleSheet.getDictionary());
        subscribeToChanges();
    }

    public StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }

    private void subscribeToChanges() {
        ChangeListener listener = new ChangeListener(this);
        styleSheet.changeEvent.add(listener);
    }
}
