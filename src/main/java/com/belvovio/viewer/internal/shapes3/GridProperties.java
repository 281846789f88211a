/*
 * Reads grid layout settings from a DiagramParam: three dimensions that default to 2, horizontal
 * and vertical alignment that start at 2, and a mode that starts at 0. The constructor walks the
 * parameters once and overwrites a setting for each recognised type code, so a repeated code keeps
 * its last value and unknown codes are ignored.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

/*package*/ class GridProperties extends AlignmentBase {
    private int firstDimension = 2;
    private int secondDimension = 2;
    private int thirdDimension = 2;


    public final int getFirstDimension() {
        return firstDimension;
    }

    public final int getSecondDimension() {
        return secondDimension;
    }

    public final int getThirdDimension() {
        return thirdDimension;
    }

    private int mode;


    public final int getMode() {
        return mode;
    }


    public GridProperties(DiagramParam diagramParam) {
        setHorizontalAlignment(2);
        setVerticalAlignment(2);
        mode = 0;

        // Type codes 27 and 28 set the second and third dimensions through the alignment parsers.
        for (TypedValue param : diagramParam.getParams()) {
            if (param.getTypeCode() == 22) {
                firstDimension =
                        parseOrigin(param.getValue());
            } else if (param.getTypeCode() == 27) {
                secondDimension =
                        parseHorizontalAlignment(param.getValue());
            } else if (param.getTypeCode() == 28) {
                thirdDimension =
                        parseVerticalAlignment(param.getValue());
            } else if (param.getTypeCode() == 21) {
                setHorizontalAlignment(
                        parseHorizontalAlignment(param.getValue()));
            } else if (param.getTypeCode() == 54) {
                setVerticalAlignment(parseVerticalAlignment(param.getValue()));
            } else if (param.getTypeCode() == 17) {
                mode = parseMode(param.getValue());
            }
        }
    }

    private static final StringIndexMap MODES =
            new StringIndexMap("1D", "2D");

    /**
     * Maps "1D" to 0 and "2D" to 1 by their index in MODES; any other string yields 0.
     */
    private int parseMode(String val) {
        switch (MODES.indexOf(val)) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return 0;
    }
}
