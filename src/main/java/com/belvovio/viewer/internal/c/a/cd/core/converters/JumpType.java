/*
 * Translates slide-jump keywords such as NEXTPAGE or ENDSHOW into integer codes 0 to 7 and back
 * into display names. Parsing ignores letter case because the input is upper-cased before the
 * table lookup.
 */
package com.belvovio.viewer.internal.c.a.cd.core.converters;

import com.belvovio.viewer.internal.c.a.cd.g.brush2.EnumHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class JumpType extends EnumHelper {
    @Override
    protected int parseValue(String value) {
        // Each table position is returned unchanged, so "endshow" upper-cases to ENDSHOW at index
        // 6 and yields 6; strings not in the table throw ArgumentException2.
        switch (jumpKeywords.indexOf(Strings.toUpperInvariant(value))) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 0:
                return 0;
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    protected String formatName(int value) {
        // Must stay in step with jumpKeywords: the name for each code is the mixed-case form of
        // the keyword at that position, so 7 gives PageNum.
        switch (value) {
            case 0:
                return "NoJump";
            case 1:
                return "NextPage";
            case 2:
                return "PreviousPage";
            case 3:
                return "FirstPage";
            case 4:
                return "LastPage";
            case 5:
                return "LastSlideViewed";
            case 6:
                return "EndShow";
            case 7:
                return "PageNum";
            default:
                throw new ArgumentException2();
        }
    }

    private static final StringIndexMap jumpKeywords = new StringIndexMap(
            "NOJUMP",
            "NEXTPAGE",
            "PREVIOUSPAGE",
            "FIRSTPAGE",
            "LASTPAGE",
            "LASTSLIDEVIEWED",
            "ENDSHOW",
            "PAGENUM");

}
