/*
 * Builds PostScript calculator code for a two-input shading function that blends linearly between
 * two colors along the first input. If either input is below 0 or above 1, the function yields 256
 * 256 256 instead of a blended color.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ShadingFunction implements ShadingFunctionSource
{
    private Color2 fromColor;
    private Color2 toColor;

    public ShadingFunction()
    {
    }

    /**
     * Initializes a new instance of the <c>ShadingFunction</c> class.
     */
    public ShadingFunction( Color2 fromColor, Color2 toColor )
    {
        this.fromColor = fromColor;
        this.toColor = toColor;
    }

    @Override
    public String getFunctionCode()
    {
        // {0} is the from channel and {1} the to channel, so this leaves ((to - from) * t + from)
        // / 255 on the stack: from 0, to 255 and t = 0.5 give 0.5.
        String gradient = StringHelper.concatAll( new String[]{
                " {1} {0} sub",
                " mul",
                " {0} add 255 div"} );
        // Stack trace with inputs t s: pop dup gives t t; red leaves t r; exch dup gives r t t;
        // green leaves r t g; exch gives r g t; blue leaves r g b.
        String colorCode =
                StringHelper.concat(
                        StringHelper.concat(
                                StringHelper.concat(
                                        StringHelper.concat(
                                                StringHelper.concat(
                                                        " pop dup",
                                                        StringHelper.format( gradient, new Object[]{ fromColor.getRed(),
                                                                toColor.getRed() } ) ), " exch dup" ),
                                        StringHelper.format( gradient, new Object[]{ fromColor.getGreen(), toColor.getGreen() } ) ),
                                " exch" ),
                        StringHelper.format( gradient, new Object[]{ fromColor.getBlue(), toColor.getBlue() } ) );

        // Checks for values below 0 here and above 1 in the outer wrapper; either input out of
        // range drops both inputs and pushes 256 256 256.
        String funcCore = StringHelper.concatAll( new String[]{
                "2 copy 0 lt exch 0 lt or { pop pop 256 256 256 } { ",
                colorCode,
                " } ifelse"} );

        return StringHelper.concatAll( new String[]{
                "2 copy 1 gt exch 1 gt or { pop pop 256 256 256 } { ",
                funcCore,
                " } ifelse "} );
    }
}
