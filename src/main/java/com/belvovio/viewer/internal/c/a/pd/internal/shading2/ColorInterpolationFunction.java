/*
 * Builds the text of a PostScript calculator function that interpolates linearly between two RGB
 * colors. The function expects two numbers on the stack. When either is above 1 or below 0, it
 * drops both and pushes 256 for each component. Otherwise it drops the top value and maps the
 * remaining one, t, to three components in the 0 to 1 range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorInterpolationFunction implements PostScriptFunction3 {
    public ColorInterpolationFunction(DrColor start, DrColor end) {
        this.startColor = start;
        this.endColor = end;
    }

    public ColorInterpolationFunction() {
    }

    private DrColor startColor;
    private DrColor endColor;

    public String toPostScript() {
        String sourceString;
        // Each channel fills this template as " end start sub mul start add 255 div", which
        // computes (t*(end-start)+start)/255; with start 0, end 255 and t 0.5 the result is 0.5.
        String componentString = StringHelper.concat(new String[] {
                " {1} {0} sub", " mul", " {0} add 255 div" });

        String sub1 = StringHelper.concat(StringHelper.concat(StringHelper.concat(
                StringHelper.concat(StringHelper.concat(" pop dup",
                        StringHelper.format(componentString, new Object[] {
                                Integer.valueOf(startColor.getR()),
                                Integer.valueOf(endColor.getR()) })), " exch dup"),
                StringHelper.format(componentString, new Object[] {
                        Integer.valueOf(startColor.getG()),
                        Integer.valueOf(endColor.getG()) })), " exch"),
                StringHelper.format(componentString, new Object[] {
                        Integer.valueOf(startColor.getB()),
                        Integer.valueOf(endColor.getB()) }));
        // The range checks nest: the outer test rejects values above 1 and this inner one rejects
        // values below 0 before sub1 runs.
        String sub2 = StringHelper.concat(new String[] {
                "2 copy 0 lt exch 0 lt or { pop pop 256 256 256 } { ", sub1,
                " } ifelse" });

        sourceString = StringHelper.concat(new String[] {
                "2 copy 1 gt exch 1 gt or { pop pop 256 256 256 } { ", sub2,
                " } ifelse " });

        return sourceString;
    }
}
