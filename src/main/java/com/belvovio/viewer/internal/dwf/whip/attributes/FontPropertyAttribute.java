/*
 * Maps a font property format tag to a default value through a fixed key table.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipValueRecord;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class FontPropertyAttribute extends DwfWhipValueRecord {
    /**
     * The order of the keys sets the values returned below, so inserting a key shifts every later
     * result.
     */
    private static final StringIndexMap fontKeys = new StringIndexMap(
            "(Name",
            "(Charset",
            "(Pitch",
            "(Family",
            "(Style",
            "(Height",
            "(Rotation",
            "(Widthscale",
            "(Spacing",
            "(Oblique",
            "(Flags"
    );

    @Override
    public int defaultValue() {
        // Returns the key's position plus one, e.g. "(Height" is at position 5 and gives 6; a tag
        // not in the table gives 0.
        switch (fontKeys.indexOf(getFormatTag())) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            default:
                return 0;
        }
    }
}
