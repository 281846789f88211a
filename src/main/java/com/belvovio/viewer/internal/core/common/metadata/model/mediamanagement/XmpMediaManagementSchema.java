/*
 * Dispatches text assignments for the media-management schema by table position. The derived-from
 * key is refused with NotSupportedException, and three identifier keys go through dedicated public
 * setters that store under the constants of XmpMediaManagementKeys. Any other key falls back to
 * the XmpSchema text setter.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.mediamanagement;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

public final class XmpMediaManagementSchema extends XmpSchema {
    private static final KeywordTable keyTable = new KeywordTable("xmpMM:DerivedFrom", "", "", "xmpMM:OriginalDocumentID");

    public XmpMediaManagementSchema() {
        super("", "");
    }

    @Override
    public void setTextProperty(String key, String value) {
        switch (keyTable.indexOf(key)) {
            case 0:
                // Assigning this key from text is refused outright, and the message points callers
                // to the index operator instead.
                throw new NotSupportedException("Use index operator to assign the value.");
            case 1:
                setDocumentId(value);
                break;
            case 2:
                setInstanceId(value);
                break;
            case 3:
                setOriginalDocumentId(value);
                break;
            default:
                super.setTextProperty(key, value);
                break;
        }
    }

    /**
     * Each identifier setter passes its value to setDateProperty under its key constant, so direct
     * calls and the table dispatch store the same result.
     */
    public final void setDocumentId(String value) {
        setDateProperty(XmpMediaManagementKeys.documentId, value);
    }

    public final void setInstanceId(String value) {
        setDateProperty(XmpMediaManagementKeys.instanceId, value);
    }

    public final void setOriginalDocumentId(String value) {
        setDateProperty(XmpMediaManagementKeys.originalDocumentId, value);
    }
}
