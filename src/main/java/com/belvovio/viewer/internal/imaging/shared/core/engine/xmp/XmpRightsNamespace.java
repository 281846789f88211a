/*
 * Registers the rights namespace prefix and URI with the base schema and routes each added
 * property by its key. The normalized key xmpRights:marked is stored as a text value through
 * addValue. Every other key, including xmpRights:usageterms, goes to the base add.
 */
package com.belvovio.viewer.internal.imaging.shared.core.engine.xmp;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpSchema;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.imaging.shared.core.engine.xmpvalues.XmpTextValue;

public final class XmpRightsNamespace extends XmpSchema {
    private static final StringIndex rightsKeys =
            new StringIndex("xmpRights:marked", "xmpRights:usageterms");

    public XmpRightsNamespace() {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    @Override
    public void add(String key, String value) {
        // A null or empty key is rejected before any lookup is made.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException2("key", "Key should be provided for XMP Rights Management namespace");
        }
        // indexOf gives the normalized key's position in rightsKeys, and any result other than 0
        // or 1 falls to the default branch.
        switch (rightsKeys.indexOf(StringUtils.normalize(key))) {
            case 0:
                addValue(key, new XmpTextValue(value));
                break;
            case 1:
                super.add(key, value);
                break;
            default:
                super.add(key, value);
                break;
        }
    }
}
