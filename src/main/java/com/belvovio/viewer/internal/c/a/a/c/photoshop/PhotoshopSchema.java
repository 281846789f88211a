/*
 * Routes property writes for a schema bound to the "photoshop" prefix and its namespace URI. A
 * null or empty key throws; otherwise the normalized key is looked up in a two-entry index. The
 * first entry is stored raw, the second always throws, and any other key goes to the parent's
 * setProperty.
 */
package com.belvovio.viewer.internal.c.a.a.c.photoshop;

import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpSchema;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpStructureException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public final class PhotoshopSchema extends XmpSchema {
    private static final StringIndex conflictKeys = new StringIndex("photoshop:urgency", "photoshop:colorMode");

    public PhotoshopSchema() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    @Override
    public void setProperty(String str, String str2) {
        if (StringUtils.isNullOrEmpty(str)) {
            throw new ArgumentNullException2("key", "Photoshop property could not be null");
        }
        // Index 0 is "photoshop:urgency" and 1 is "photoshop:colorMode". Any other key yields a
        // value outside 0 and 1 and reaches the default branch. The lookup uses the normalized
        // key, but the raw write keeps the caller's original str.
        switch (conflictKeys.indexOf(StringUtils.normalize(str))) {
            case 0:
                setRawProperty(str, str2);
                return;
            case 1:
                throw new XmpStructureException("Color mode should be recognized before");
            default:
                super.setProperty(str, str2);
                return;
        }
    }
}
