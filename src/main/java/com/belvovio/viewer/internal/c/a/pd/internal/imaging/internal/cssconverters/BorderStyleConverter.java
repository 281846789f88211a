/*
 * Maps the ten border-style keywords to and from Rotation2 constants. formatValue selects a
 * keyword by the constant's getValue() number. tryParse normalizes the text, finds its position in
 * the static keyword table and writes the matching constant into r[0]. The two directions use
 * different orders, so a table index and a getValue() number cannot be swapped for each other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Rotation2;

class BorderStyleConverter extends EnumConverter<Rotation2> {
    /**
     * Entries are alphabetical, and tryParse's case numbers follow that order: index 0 is "dashed"
     * and index 6 is "none". Adding a keyword means renumbering every later case.
     */
    private static final KeywordTable keywords = new KeywordTable(
        "dashed",
        "dotted",
        "double",
        "groove",
        "hidden",
        "inset",
        "none",
        "outset",
        "ridge",
        "solid");

    @Override
    public String formatValue(Rotation2 value) {
        // Numbers here follow a different order from the keyword table: 0 formats as "none" and 3
        // as "dashed", while table index 0 is "dashed". Any number outside 0 to 9 throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Rotation2[] r) {
        // Each case pairs an alphabetical table index with its constant by name, so parsing "none"
        // gives index 6 and writes Rotation2.None into r[0].
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = Rotation2.Dashed;
                return true;
            case 1:
                r[0] = Rotation2.Dotted;
                return true;
            case 2:
                r[0] = Rotation2.Double;
                return true;
            case 3:
                r[0] = Rotation2.Groove;
                return true;
            case 4:
                r[0] = Rotation2.Hidden;
                return true;
            case 5:
                r[0] = Rotation2.Inset;
                return true;
            case 6:
                r[0] = Rotation2.None;
                return true;
            case 7:
                r[0] = Rotation2.Outset;
                return true;
            case 8:
                r[0] = Rotation2.Ridge;
                return true;
            case 9:
                r[0] = Rotation2.Solid;
                return true;
            // For an unmatched index, this returns false and leaves r[0] as it was.
            default:
                return false;
        }
    }
}
