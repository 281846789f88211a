/*
 * XMP schema for rights management under the xmpRights prefix. Typed setters wrap each value in
 * the matching type (text value, boolean, unordered array or alternative text) and store it under
 * a RightsPropertyNames key through the inherited setProperty overloads. The string overload
 * routes the marked key to a boolean.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmprights;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rightsnames.RightsPropertyNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.TextValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.ArrayTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpAltText;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpArray;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;

/**
 * The XMP Right Management Package class.
 */
public final class XmpRightsSchema extends XmpSchema {
    /**
     * Searched with the lowercased key; only a match at index 0 gets boolean handling in
     * setProperty.
     */
    private static final KeywordTable RIGHTS_KEYS =
            new KeywordTable("xmprights:marked", "xmpRights:usageterms");

    public XmpRightsSchema() {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    @Override
    public void setProperty(String key, String value) {
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Key should be provided for XMP Rights Management namespace");
        }
        // For example, "xmpRights:Marked" lowercases to the table's first entry, so its text is
        // stored as a BooleanValue; other keys keep the base string handling.
        if (RIGHTS_KEYS.indexOf(StringUtils.toLowerInvariant(key)) == 0) {
            setProperty(key, new BooleanValue(value));
        } else {
            super.setProperty(key, value);
        }
    }

    public void setCertificate(String value) {
        setProperty(RightsPropertyNames.CERTIFICATE, new TextValue(value));
    }

    public void setMarked(boolean value) {
        setProperty(RightsPropertyNames.MARKED, new BooleanValue(value));
    }

    public void setOwners(String[] value) {
        // Owners form an unordered array, ArrayTypes.UNORDERED being 0.
        XmpArray array = new XmpArray(ArrayTypes.UNORDERED, value);
        setProperty(RightsPropertyNames.OWNERS, array);
    }

    public void setUsageTerms(XmpAltText value) {
        // Usage terms must be supplied; null throws instead of clearing the property.
        if (value == null) {
            throw new ArgumentNullException("usageTerms");
        }
        setProperty(RightsPropertyNames.USAGE_TERMS, value);
    }

    public void setWebStatement(String value) {
        setProperty(RightsPropertyNames.WEB_STATEMENT, new TextValue(value));
    }
}
