/*
 * Holds a DefaultStyleSheet number and a ParagraphProperties child under "Properties". When
 * wrapping an existing map, an empty properties dictionary is not parsed, and the child is built
 * with false instead. A new instance sets DefaultStyleSheet to 0 and stores the new properties'
 * dictionary.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;

public final class StyleSheetProperties extends PdfDictionary {
    private ParagraphProperties properties;

    public StyleSheetProperties(Dictionary2<String, Object> dict) {
        super(dict);
        Dictionary2<String, Object> propertiesDict = getValue(Dictionary2.class, "Properties");
        // For example, a map whose "Properties" entry has no items gets new
        // ParagraphProperties(false), and that object is kept only in the field, not written back
        // into this dictionary.
        if (propertiesDict.size() > 0) {
            this.setProperties(new ParagraphProperties(propertiesDict));
        } else {
            this.setProperties(new ParagraphProperties(false));
        }
    }

    public StyleSheetProperties(boolean makeNew) {
        setDefaultStyleSheet(0);
        properties = new ParagraphProperties(makeNew);
        setValue("Properties", properties.getDict());
    }

    public final void setDefaultStyleSheet(int value) {
        setValue("DefaultStyleSheet", value);
    }

    public final ParagraphProperties getProperties() {
        return properties;
    }

    private void setProperties(ParagraphProperties value) {
        properties = value;
    }
}
