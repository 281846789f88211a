/*
 * Holds XMP alternative text as a map from language tag to text and renders it as an rdf:Alt
 * element with one rdf:li per entry. setProperty passes each value through XmlText.normalize
 * before storing it. toXml then walks the dictionary's keys in their iteration order and writes
 * each stored value under its xml:lang.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xml.XmlText;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * The XMP alternative text class.
 */
public class XmpAltText implements XmpPart {
    private static final String DEFAULT_LANGUAGE = "x-default";
    private static final boolean DEFAULT_FLAG = false;

    protected Dictionary2<String, String> values;

    public XmpAltText(String value) {
        this();

        // The one-argument form stores its text under the default language tag "x-default".
        setProperty(DEFAULT_LANGUAGE, value);
    }

    public XmpAltText() {
        values = new Dictionary2<String, String>();
    }

    public void setProperty(String key, String value) {
        // Values are normalized with the flag false on the way in, so toXml writes them exactly as
        // stored.
        setValue(key, XmlText.normalize(value, DEFAULT_FLAG));
    }

    @Override
    public String toString() {
        return toXml();
    }

    @Override
    public String toXml() {
        TextBuilder builder = new TextBuilder();
        builder.append("<{0}>", "rdf:Alt");

        Iterator<String> iterator = values.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();

                builder.append(formatItem(key));
            }
        } finally {
            // The key iterator is disposed when it is Disposable, even if formatting an item
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        builder.append("</{0}>", "rdf:Alt");
        return builder.toString();
    }

    private String getValue(String key) {
        String[] holder = {null};
        // tryGetValue writes into holder[0]; if the key is missing, the holder keeps its initial
        // null.
        values.tryGetValue(key, holder);
        return holder[0];
    }

    private void setValue(String key, String value) {
        values.set_Item(key, value);
    }

    private String formatItem(String key) {
        return StringUtils.format("<{0} xml:lang=\"{1}\">{2}</{0}>",
                "rdf:li", key, getValue(key));
    }
}
