/*
 * Turns text assignments for the schema under the photoshop prefix into typed properties. The key
 * is lower-cased and matched against a table: position 0 goes to the double setter, position 1 is
 * rejected, and other keys are stored as text by XmpSchema.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.photoshop;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

public final class PhotoshopSchema extends XmpSchema {
    private static final KeywordTable keyTable = new KeywordTable("photoshop:urgency", "photoshop:colorMode");

    public PhotoshopSchema() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void setTextProperty(String key, String value) {
        if (StringExtensions.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Photoshop property could not be null");
        }
        // Lower-casing lets "Photoshop:Urgency" match the first table entry, while the property is
        // stored under the key as given.
        switch (keyTable.indexOf(StringExtensions.toLowerInvariant(key))) {
            case 0:
                setDoubleProperty(key, value);
                break;
            case 1:
                // This case stores nothing and raises XmpStructureException; its message says
                // color mode should have been recognized before this call.
                throw new XmpStructureException("Color mode should be recognized before");
            default:
                super.setTextProperty(key, value);
                break;
        }
    }
}
