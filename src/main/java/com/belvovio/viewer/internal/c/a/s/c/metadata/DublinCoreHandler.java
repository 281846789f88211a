/*
 * Registers an XMP package under the "dc" prefix with the Dublin Core elements namespace, and
 * routes each property write by key: "dc:contributor" is stored as an array holding just the given
 * value, "dc:date" goes through the date setter, and any other key is left to the base package.
 */
package com.belvovio.viewer.internal.c.a.s.c.metadata;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.xmp.XmpArray;
import com.belvovio.viewer.internal.c.a.s.c.xmp.XmpPackage;
import com.belvovio.viewer.internal.arrays2.StringUtil;

// XMP package for Dublin Core properties
public final class DublinCoreHandler extends XmpPackage {
    private static final StringIndexMap terms = new StringIndexMap(
            "dc:contributor",
            "dc:date");

    public DublinCoreHandler() {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    @Override
    public void setProperty(String key, String value) {
        // A null or empty key throws before any lookup is made.
        if (StringUtil.isNullOrEmpty(key)) {
            throw new ArgumentNullException3("key", "DublinCore property could not be null");
        }

        switch (terms.indexOf(key)) {
            case 0 /*Contributor*/ :
                setArray(key, new XmpArray(0,
                        new String[]{value}));
                break;
            case 1 /*Date*/ :
                setDate(key, value);
                break;
            default:
                super.setProperty(key, value);
        }
    }
}
