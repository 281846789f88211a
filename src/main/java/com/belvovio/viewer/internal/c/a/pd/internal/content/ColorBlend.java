/*
 * Produces the body of a PostScript calculator function that blends each RGB channel linearly from
 * a start colour to an end colour, giving results in 0..1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorBlend implements PostScriptFunction2 {
    private Color2 startColor;
    private Color2 endColor;

    public ColorBlend() {
    }

    public ColorBlend(Color2 startColor, Color2 endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public String toPostScript() {
        // Once filled with a start and an end channel value, the template computes (end - start) *
        // t + start and divides by 255; red 0 to 255 at t = 0.5 gives 127.5 / 255 = 0.5.
        String code = StringHelper.concat(" {1} {0} sub", " mul", " {0} add 255 div");

        // Only the first input is used: pop drops the second, and dup and exch keep a copy of t
        // beneath each result, so red, green and blue end on the stack in that order.
        String functionBody = StringHelper.concat(" pop dup", StringHelper.format(code, startColor.getRed(), endColor.getRed()));
        functionBody = StringHelper.concat(functionBody, " exch dup");
        functionBody = StringHelper.concat(functionBody, StringHelper.format(code, startColor.getGreen(), endColor.getGreen()));
        functionBody = StringHelper.concat(functionBody, " exch");
        functionBody = StringHelper.concat(functionBody, StringHelper.format(code, startColor.getBlue(), endColor.getBlue()));

        // If either input is below 0 or above 1, both inputs are dropped and 256 is pushed for all
        // three outputs.
        String functionBody2 = StringHelper.concat("2 copy 0 lt exch 0 lt or { pop pop 256 256 256 } { ", functionBody, " } ifelse");

        functionBody = StringHelper.concat("2 copy 1 gt exch 1 gt or { pop pop 256 256 256 } { ", functionBody2, " } ifelse ");

        return functionBody;
    }
}
