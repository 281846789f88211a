/*
 * Converts alignment keywords to integer codes and back for the shared EnumHelper machinery.
 * parseValue looks an upper-cased string up in a keyword table and returns its position, and
 * formatName maps that code to a mixed-case display name.
 */
package com.belvovio.viewer.internal.c.a.cd.core.converters;

import com.belvovio.viewer.internal.c.a.cd.g.brush2.EnumHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Alignment types.
 */
public class AlignmentType extends EnumHelper {
    @Override
    protected int parseValue(String value) {
        // Upper-casing first makes the match ignore case, so "left" and "Left" both find index 3
        // and return 3; any word not in the table throws ArgumentException2.
        switch (alignKeywords.indexOf(Strings.toUpperInvariant(value))) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    protected String formatName(int value) {
        switch (value) {
            case 0:
                return "Center";
            case 1:
                return "Inset";
            case 2:
                return "Outset";
            case 3:
                return "Left";
            case 4:
                return "Right";
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Order matters: each keyword's position is its code and must line up with the cases in
     * formatName.
     */
    private static final StringIndexMap alignKeywords = new StringIndexMap(
            "CENTER",
            "INSET",
            "OUTSET",
            "LEFT",
            "RIGHT");
}
