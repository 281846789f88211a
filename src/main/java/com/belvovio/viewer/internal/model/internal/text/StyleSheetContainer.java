/*
 * Holds one StyleSheetData child under the StyleSheetData key and passes its changes on through a
 * ChangeListener bound to this container.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ChangeListener;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class StyleSheetContainer extends PdfDictionaryObject {
    private StyleSheetData styleSheetData;

    public StyleSheetContainer(Dictionary2<String, Object> data) {
        super(data);
        // Going through the setter also writes the wrapped dictionary back under StyleSheetData.
        setStyleSheetData(new StyleSheetData(getValue(Dictionary2.class, "StyleSheetData")));
        subscribeToChanges();
    }

    /**
     * This path writes no StyleSheetData entry, but getDictionary still includes the child because
     * it builds its output from the field.
     */
    public StyleSheetContainer(boolean isDefaultValue) {
        styleSheetData = new StyleSheetData(isDefaultValue);
        subscribeToChanges();
    }

    public final StyleSheetData getStyleSheetData() {
        return styleSheetData;
    }

    private void setStyleSheetData(StyleSheetData value) {
        styleSheetData = value;
        setValue("StyleSheetData", styleSheetData.getDictionary());
    }

    /**
     * Returns a new dictionary holding only the current child's dictionary, so any other keys in
     * the loaded data are left out.
     */
    @Override
    public Dictionary2<String, Object> getDictionary() {
        Dictionary2<String, Object> data = new Dictionary2<String, Object>();
        data.addItem("StyleSheetData", styleSheetData.getDictionary());
        return data;
    }

    private void subscribeToChanges() {
        ChangeListener listener = new ChangeListener(this);
        styleSheetData.changeEvent.add(listener);
    }
}
