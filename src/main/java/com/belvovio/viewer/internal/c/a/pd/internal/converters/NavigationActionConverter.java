package com.belvovio.viewer.internal.c.a.pd.internal.converters;

import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization2.EnumHelper;

/**
 * Converts navigation jump names to the values 0 to 7 and back. Parsing ignores case, while
 * formatting returns mixed case, so "nextpage" parses to 1 and 1 formats as "NextPage".
 */
public class NavigationActionConverter extends EnumHelper {
    private static final NameIndex jumpNames = new NameIndex("NOJUMP", "NEXTPAGE", "PREVIOUSPAGE", "FIRSTPAGE", "LASTPAGE", "LASTSLIDEVIEWED", "ENDSHOW", "PAGENUM");

    @Override
    protected int parseName(String name) {
        // The name is upper-cased with the invariant culture because jumpNames holds upper-case
        // names. The list index is the returned value, so the order of jumpNames must match the
        // cases in formatValue.
        switch (jumpNames.indexOf(StringHelper.toUpperInvariant(name))) {
            //nothing to jump
            case 0:
                return 0;
            //the following slide in the show
            case 1:
                return 1;
            //the previous slide in the show
            case 2:
                return 2;
            //the first slide in the show
            case 3:
                return 3;
            //the last slide in the show
            case 4:
                return 4;
            //the last slide viewed
            case 5:
                return 5;
            //end the show
            case 6:
                return 6;
            //a specific page number
            case 7:
                return 7;
            // A name not in jumpNames is rejected rather than mapped to a default.
            default:
                throw new ArgumentException3();
        }
    }

    @Override
    protected String formatValue(int value) {
        switch (value) {
            //nothing to jump
            case 0:
                return "NoJump";
            //the following slide in the show
            case 1:
                return "NextPage";
            //the previous slide in the show
            case 2:
                return "PreviousPage";
            //the first slide in the show
            case 3:
                return "FirstPage";
            //the last slide in the show
            case 4:
                return "LastPage";
            //the last slide viewed
            case 5:
                return "LastSlideViewed";
            //end the show
            case 6:
                return "EndShow";
            //a specific page number
            case 7:
                return "PageNum";
            // Only 0 to 7 are valid, and any other value throws.
            default:
                throw new ArgumentException3();
        }
    }
}
