/*
 * Abstract base holding fill and stroke byte buffers and a color array for subclasses.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;

public abstract class ColorPalette2
{
    protected byte []fillData;
    protected byte []strokeData;
    
    protected Color[] colors;
}
