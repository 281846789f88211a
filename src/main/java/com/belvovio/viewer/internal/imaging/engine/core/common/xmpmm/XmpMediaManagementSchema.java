/*
 * Defines the XMP Media Management schema, with prefix "xmpMM" and its namespace URI, and routes
 * string assignments by property name. setProperty looks the name up in a fixed key list: three
 * identifiers go to typed setters that store through setValue, DerivedFrom is refused, and every
 * other name goes to XmpSchema.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.xmpmm;

import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpSchema;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

/**
 * The XMP Media Management schema.
 */
public final class XmpMediaManagementSchema extends XmpSchema {
    /**
     * The order here is tied to the case labels in setProperty, so inserting or reordering a key
     * changes which branch each name reaches.
     */
    private static final StringIndex mmKeys = new StringIndex("xmpMM:DerivedFrom", "xmpMM:DocumentID", "xmpMM:InstanceID", "xmpMM:OriginalDocumentID");

    public XmpMediaManagementSchema() {
        super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
    }

    @Override
    public void setProperty(String name, String value) {
        switch (mmKeys.indexOf(name)) {
            // DerivedFrom can't be set from a plain string and always throws
            // NotSupportedException2.
            case 0:
                throw new NotSupportedException2("Use index operator to assign the value.");
            case 1:
                setDocumentID(value);
                return;
            case 2:
                setInstanceID(value);
                return;
            case 3:
                setOriginalDocumentID(value);
                return;
            default:
                super.setProperty(name, value);
                return;
        }
    }

    /**
     * Sets the document identifier.
     */
    public final void setDocumentID(String value) {
        setValue(XmpMediaManagementNames.DOCUMENT_ID, value);
    }

    /**
     * Sets the instance identifier.
     */
    public final void setInstanceID(String value) {
        setValue(XmpMediaManagementNames.INSTANCE_ID, value);
    }

    /**
     * Sets the original document identifier.
     */
    public final void setOriginalDocumentID(String value) {
        setValue(XmpMediaManagementNames.ORIGINAL_DOCUMENT_ID, value);
    }
}
