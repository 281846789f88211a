/*
 * Handles text assignments for the rights schema under the xmpRights prefix. The lower-cased key
 * selects, by table position, whether the text is parsed into a BooleanValue and stored with
 * setProperty, or handed to the XmpSchema text setter.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.rights;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

public final class XmpRightsSchema extends XmpSchema {
    private static final KeywordTable keyTable = new KeywordTable("xmprights:marked", "xmpRights:usageterms");

    public XmpRightsSchema() {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    @Override
    public void setTextProperty(String key, String value) {
        if (StringExtensions.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Key should be provided for XMP Rights Management namespace");
        }
        switch (keyTable.indexOf(StringExtensions.toLowerInvariant(key))) {
            case 0:
                // Parsing happens in the BooleanValue constructor, which throws
                // ArgumentNullException for a null or empty value before anything is stored.
                setProperty(key, new com.belvovio.viewer.internal.core.common.metadata.model.values.BooleanValue(value));
                break;
            case 1:
                // Position 1 takes the same plain-text path as the default branch, so this case
                // stores text exactly as an unknown key would.
                super.setTextProperty(key, value);
                break;
            default:
                super.setTextProperty(key, value);
                break;
        }
    }
}
