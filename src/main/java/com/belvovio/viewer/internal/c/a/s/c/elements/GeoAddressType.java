/*
 * Converts geographic address type names to integer codes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GeoAddressType {
    /**
     * parseValue and nameOf both use this table, so reordering the names changes the code each
     * name maps to.
     */
    private static final StringIndex ADDRESS_TYPE_NAMES = new StringIndex(1,
            new String[] {
                "Address",
                "AdminDistrict",
                "AdminDistrict2",
                "AdminDistrict3",
                "Continent",
                "CountryRegion",
                "Locality",
                "Ocean",
                "Planet",
                "PostalCode",
                "Region",
                "Unsupported"
    });

    public static int parseValue(String value) {
        // A name that is not in the table falls back to 0 instead of failing; for example, "City"
        // parses to 0.
        return ADDRESS_TYPE_NAMES.contains(value) ? ADDRESS_TYPE_NAMES.indexOf(value) : 0;
    }

    public static String nameOf(int value) {
        return ADDRESS_TYPE_NAMES.nameAt(value);
    }

}
