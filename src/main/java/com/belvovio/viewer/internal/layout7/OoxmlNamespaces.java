/*
 * Holds two lookup tables from drawing-type codes to namespace URIs, both filled once by the
 * static initializer. getUri picks the table by the transitional flag, and qualify adds a prefix
 * only for w14.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class OoxmlNamespaces {
    private static PrCache<String> strictUris;
    private static PrCache<String> transitionalUris;

    static {
        strictUris = new PrCache<String>();
        initStrictUris();
        transitionalUris = new PrCache<String>();
        initTransitionalUris();
    }

    /**
     * Only codes 2, 5 to 11 and 13 are accepted; any other code, such as 3 or 12, throws
     * IllegalArgumentException before either table is read.
     */
    static String getUri(int drawingType, boolean transitional) {
        switch (drawingType) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
                // A true flag reads the table filled by initTransitionalUris, and false reads the
                // one filled by initStrictUris.
                if (transitional)
                    return transitionalUris.get(drawingType);
                return strictUris.get(drawingType);

            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    static String qualify(String prefix, String localName) {
        // Any other prefix, including null, returns the bare local name; w14 with sb gives w14:sb.
        if (!"w14".equals(prefix))
            return localName;

        return StringUtil.format("{0}:{1}", prefix, localName);
    }

    private static void initStrictUris() {
        // Codes 13 and 8 to 11 map to the same URIs in both tables; only codes 2, 5, 6 and 7
        // differ.
        strictUris.set(6, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        strictUris.set(13, "http://schemas.microsoft.com/office/drawing/2014/chartex");
        strictUris.set(7, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        strictUris.set(5, "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas");
        strictUris.set(2, "http://schemas.openxmlformats.org/drawingml/2006/picture");
        strictUris.set(10, "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
        strictUris.set(9, "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
        strictUris.set(8, "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
        strictUris.set(11, "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
    }

    /**
     * Sets the same nine codes as initStrictUris, so every code getUri accepts has a value in
     * either table.
     */
    private static void initTransitionalUris() {
        transitionalUris.set(6, "http://purl.oclc.org/ooxml/drawingml/chart");
        transitionalUris.set(13, "http://schemas.microsoft.com/office/drawing/2014/chartex");
        transitionalUris.set(7, "http://purl.oclc.org/ooxml/drawingml/diagram");
        transitionalUris.set(5, "http://purl.oclc.org/ooxml/drawingml/lockedCanvas");
        transitionalUris.set(2, "http://purl.oclc.org/ooxml/drawingml/picture");
        transitionalUris.set(10, "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
        transitionalUris.set(9, "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
        transitionalUris.set(8, "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
        transitionalUris.set(11, "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
    }
}
