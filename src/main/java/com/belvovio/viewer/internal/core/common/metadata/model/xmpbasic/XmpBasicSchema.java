/*
 * Stores text assignments for the basic schema, choosing the type by key after lower-casing. Table
 * position 4 (rating) goes to the double setter, and positions 0 to 2 (createdate, metadatadate,
 * modifydate) go to the integer setter. Position 3 (identifier) becomes a one-item array, and the
 * rest go to XmpSchema as text. setModifyDate offers a typed path that wraps a DateTime in a
 * DateValue.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.xmpbasic;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.DateTime;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpArray;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

/**
 * The class is not final, and the two-argument constructor passes prefix and url straight to
 * XmpSchema, so a subclass can reuse this dispatch under its own namespace.
 */
public class XmpBasicSchema extends XmpSchema {
    private static final KeywordTable keyTable = new KeywordTable("xmp:createdate", "xmp:metadatadate", "xmp:modifydate", "xmp:identifier", "xmp:rating");

    public XmpBasicSchema() {
        super("", "");
    }

    public XmpBasicSchema(String prefix, String url) {
        super(prefix, url);
    }

    @Override
    public void setTextProperty(String key, String value) {
        if (StringExtensions.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Metadata key is not provided");
        }
        switch (keyTable.indexOf(StringExtensions.toLowerInvariant(key))) {
            case 4:
                setDoubleProperty(key, value);
                break;
            case 0:
            case 1:
            case 2:
                setIntProperty(key, value);
                break;
            case 3:
                // The array is created empty with argument 0 and then given the single value,
                // unlike DublinCoreSchema, which passes the value to the constructor.
                XmpArray array = new XmpArray(0);
                array.addItem(value);
                setArrayProperty(key, array);
                break;
            default:
                super.setTextProperty(key, value);
                break;
        }
    }

    /**
     * Wraps a copy of the given date in a DateValue, which prints with the yyyy-MM-dd pattern, and
     * stores it under XmpBasicKeys.modifyDate.
     */
    public void setModifyDate(DateTime dateTimeValue) {
        setProperty(XmpBasicKeys.modifyDate, new com.belvovio.viewer.internal.core.common.metadata.model.values.DateValue(dateTimeValue.copy()));
    }
}
