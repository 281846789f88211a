/*
 * Converts RTF anchor control words for shapes and for drawing objects into integer anchor codes
 * and back, using four static maps filled once in the static initializer. Both families use the
 * same codes: 0 for margin, 1 for page, and 2 for column (horizontal) or paragraph (vertical).
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ControlWordMap;
import com.belvovio.viewer.internal.crypto.internal.ValueUtil;

final class RtfPositionTables {
    private static ControlWordMap horizontalAnchorMap = new ControlWordMap();
    private static ControlWordMap verticalAnchorMap = new ControlWordMap();
    private static ControlWordMap horizontalDrawingAnchorMap = new ControlWordMap();
    private static ControlWordMap verticalDrawingAnchorMap = new ControlWordMap();

    static {
        horizontalAnchorMap.put("\\shpbxcolumn", 2);
        horizontalAnchorMap.put("\\shpbxmargin", 0);
        horizontalAnchorMap.put("\\shpbxpage", 1);
        verticalAnchorMap.put("\\shpbymargin", 0);
        verticalAnchorMap.put("\\shpbypara", 2);
        verticalAnchorMap.put("\\shpbypage", 1);
        horizontalDrawingAnchorMap.put("\\dobxcolumn", 2);
        horizontalDrawingAnchorMap.put("\\dobxmargin", 0);
        horizontalDrawingAnchorMap.put("\\dobxpage", 1);
        verticalDrawingAnchorMap.put("\\dobymargin", 0);
        verticalDrawingAnchorMap.put("\\dobypara", 2);
        verticalDrawingAnchorMap.put("\\dobypage", 1);
    }

    /**
     * Tries the shape map first and uses the drawing map only when that result is missing. For
     * example, "\dobxpage" is absent from the shape map and yields 1. A name found in neither map
     * gives whatever the drawing map returns for it.
     */
    static int parseHorizontalAnchor(String name) {
        int value;
        return ValueUtil.isMissing((value = horizontalAnchorMap.get(name))) ? horizontalDrawingAnchorMap.get(name) : value;
    }

    /**
     * Reads only the shape map, so a code parsed from a drawing-object word comes back as the
     * shape word: 1 formats as "\shpbxpage".
     */
    static String formatHorizontalAnchor(int value) {
        return horizontalAnchorMap.lookupName(value, "\\shpbxcolumn");
    }

    static int parseVerticalAnchor(String name) {
        int value;
        return ValueUtil.isMissing((value = verticalAnchorMap.get(name))) ? verticalDrawingAnchorMap.get(name) : value;
    }

    static String formatVerticalAnchor(int value) {
        return verticalAnchorMap.lookupName(value, "\\shpbypara");
    }
}
