/*
 * Routes text assignments for the Dublin Core schema. A non-empty key is looked up in a keyword
 * table, and the matching position picks which typed setter of the XmpSchema base class stores the
 * value. Any other key is stored as plain text by the base implementation.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.dublincore;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpArray;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

public final class DublinCoreSchema extends XmpSchema {
    private static final KeywordTable keyTable = new KeywordTable("dc:contributor", "dc:date");

    public DublinCoreSchema() {
        super("", "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void setTextProperty(String key, String value) {
        if (StringExtensions.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DublinCore property could not be null");
        }
        // The key is looked up exactly as given, with no lower-casing, so only an exact spelling
        // reaches the two special cases.
        switch (keyTable.indexOf(key)) {
            case 0:
                // A single text value becomes a one-element XmpArray, built with first argument 0
                // and the value as its only item.
                setArrayProperty(key, new XmpArray(0, new String[]{value}));
                break;
            case 1:
                setIntProperty(key, value);
                break;
            default:
                super.setTextProperty(key, value);
                break;
        }
    }
}
