/*
 * Turns a diagram algorithm parameter into one of ten typed subclasses, chosen by the parameter's
 * numeric type, and gives those subclasses shared parsing helpers. The helpers look up short
 * alignment and origin keys in one indexed key table and return integer codes, which subclasses
 * store in the two alignment fields through the protected setters. Unrecognized keys and
 * unparsable numbers fall back to defaults; only an unknown parameter type throws.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.engine.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.slides.exceptions.ParseException2;
import com.belvovio.viewer.internal.xml3.ValueConverter;

/**
 * Represents layout algorithm options.
 */
abstract class AlignmentBase {
    /**
     * Both alignment codes start at 0, the same code the parsers return for the "none" key.
     */
    private int horizontalAlignment = 0;
    private int verticalAlignment = 0;

    public final int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    protected final void setHorizontalAlignment(int value) {
        horizontalAlignment = value;
    }

    public final int getVerticalAlignment() {
        return verticalAlignment;
    }

    protected final void setVerticalAlignment(int value) {
        verticalAlignment = value;
    }

    /*
     * Static Methods
     */

    /**
     * Creates typed algorithm parameter.
     *
     * @param param The algorithm parameter.
     */
    public static AlignmentBase create(DiagramParam param) {
        // Type codes 0 through 9 each select one subclass, which reads the rest of the parameter
        // itself; any other code throws ArgumentException2.
        switch (param.getType()) {
            case 0:
                return new LineStyle(param);
            case 1:
                return new ArrowStyle(param);
            case 2:
                return new PathSettings(param);
            case 3:
                return new TableCellProperties(param);
            case 4:
                return new LabelPlacement(param);
            case 5:
                return new GridProperties(param);
            case 6:
                return new NumberingFormat(param);
            case 7:
                return new LayoutOptions2(param);
            case 8:
                return new StyleOptionsReader(param);
            case 9:
                return new LayoutNodeSettings(param);
            default:
                throw new ArgumentException2("Unknown algorithm parameter", "element");
        }
    }

    /**
     * Key positions matter: the parsers switch on the index, so horizontal keys use positions 0 to
     * 3, vertical keys 3 to 6 and origin keys 7 to 10; reordering or inserting entries changes
     * every mapping.
     */
    private static final StringIndexMap ALIGNMENT_KEYS = new StringIndexMap(new String[]{
            "l",
            "ctr",
            "r",
            "none",
            "b",
            "mid",
            "t",
            "fromB",
            "fromL",
            "fromR",
            "fromT"
    });

    protected static int parseHorizontalAlignment(String alignment) {
        // Indexes 0 to 2 map to 1 to 3 in order, for example "r" at index 2 gives 3; "none" gives
        // 0, and any other key, including vertical or origin keys, gives 1, the same code as "l".
        switch (ALIGNMENT_KEYS.indexOf(alignment)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 0;

            default:
                // ctr
                return 1;
        }
    }

    protected static int parseVerticalAlignment(String alignment) {
        // Vertical keys map in reverse table order: "b" gives 3, "mid" 2, "t" 1 and "none" 0;
        // horizontal keys, origin keys and unlisted strings fall to the default 1.
        switch (ALIGNMENT_KEYS.indexOf(alignment)) {
            case 3:
                // none
                return 0;
            case 4:
                // b
                return 3;
            case 5:
                // mid
                return 2;
            case 6:
                // t
                return 1;

            default:
                // t
                return 1;
        }
    }

    protected static int parseOrigin(String origin) {
        // Origin codes run 1 to 4 for "fromB", "fromL", "fromR" and "fromT"; any index outside 7
        // to 10 yields 0.
        switch (ALIGNMENT_KEYS.indexOf(origin)) {
            case 7:
                // fromB
                return 1;
            case 8:
                // fromL
                return 2;
            case 9:
                // fromR
                return 3;
            case 10:
                // fromT
                return 4;

            default:
                return 0;
        }
    }

    protected static double parseDoubleOrDefault(String value, double defaultValue) {
        // Only ParseException2 is swallowed; any other exception from ValueConverter still reaches
        // the caller.
        try {
            return ValueConverter.parseDouble(value);
        } catch (ParseException2 ex) {
            CommonUtil.ignoreException(ex);
            return defaultValue;
        }
    }
}
