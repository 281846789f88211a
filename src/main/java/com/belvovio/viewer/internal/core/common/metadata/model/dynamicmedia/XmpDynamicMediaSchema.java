/*
 * Turns text assignments for the dynamic media schema into typed properties. The key is
 * lower-cased and matched against a keyword table: position 0 is stored through the double setter,
 * position 1 through the URI setter, and everything else as text by the XmpSchema base.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.dynamicmedia;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;

public final class XmpDynamicMediaSchema extends XmpSchema {
    private static final KeywordTable keyTable = new KeywordTable("xmpdm:audiosamplerate", "");

    public XmpDynamicMediaSchema() {
        super("", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    @Override
    public void setTextProperty(String key, String value) {
        if (StringExtensions.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "DynamicMedia property could not be null");
        }
        // Lower-casing first lets a mixed-case key such as "xmpDM:audioSampleRate" match the
        // lower-case table entry, while the property is still stored under the key as given.
        switch (keyTable.indexOf(StringExtensions.toLowerInvariant(key))) {
            case 0:
                setDoubleProperty(key, value);
                break;
            case 1:
                setUriProperty(key, value);
                break;
            default:
                super.setTextProperty(key, value);
                break;
        }
    }
}
