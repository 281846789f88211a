/*
 * Handles XMP Media Management properties. addValue matches the caller's key against four names:
 * it sends the three ID keys to setters that store them as GUID values, rejects DerivedFrom, and
 * leaves any other key to the base schema.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.xmpmm;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.core.engine.ps.internal.xmpmmkeys.XmpMMKeys;
import com.belvovio.viewer.internal.xmp5.XmpSchema;

public final class XmpMMSchema extends XmpSchema {
    private static final FunctionNameTable mmKeys = new FunctionNameTable("xmpMM:DerivedFrom",
            "xmpMM:DocumentID",
            "xmpMM:InstanceID",
            "xmpMM:OriginalDocumentID");

    public XmpMMSchema() {
        super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
    }

    @Override
    public void addValue(String key, String value) {
        // The key is matched exactly as given, with no normalizing and no empty-key check. Indexes
        // 0 to 3 follow the table order: DerivedFrom, DocumentID, InstanceID and
        // OriginalDocumentID.
        switch (mmKeys.indexOf(key)) {
            case 0:
                // A DerivedFrom key always throws here; the exception message directs its value to
                // the index operator.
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
                super.addValue(key, value);
                break;

        }
    }

    /**
     * Each ID setter stores its value under its XmpMMKeys constant, so the stored key comes from
     * that constant and not from the key passed to addValue.
     */
    public void setDocumentId(String value) {
        setXmpGuid(XmpMMKeys.DOCUMENT_ID, value);
    }

    public void setInstanceId(String value) {
        setXmpGuid(XmpMMKeys.INSTANCE_ID, value);
    }

    public void setOriginalDocumentId(String value) {
        setXmpGuid(XmpMMKeys.ORIGINAL_DOCUMENT_ID, value);
    }
}
