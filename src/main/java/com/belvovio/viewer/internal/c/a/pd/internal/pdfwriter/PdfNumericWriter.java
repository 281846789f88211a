/*
 * Adds typed attribute writers to PdfObjectWriter. Each put method turns a number, color, point,
 * rectangle or matrix into one string through ValueFormatter and passes it, with the name, to
 * writeAttribute. Floats go through formatFloatMax9 and doubles through formatDouble9Decimals.
 * Compound values join their parts with commas and no spaces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PdfObjectWriter;

public class PdfNumericWriter extends PdfObjectWriter {
    /**
     * Both constructors only forward to PdfObjectWriter; this one also passes a text encoding.
     */
    public PdfNumericWriter(Stream stream, Encoding2 encoding, boolean compress) {
        super(stream, encoding, compress);
    }

    public PdfNumericWriter(Stream stream, boolean compress) {
        super(stream, compress);
    }

    public void putDouble(String name, double value) {
        super.writeAttribute(name, ValueFormatter.formatDouble9Decimals(value));
    }

    public void putFloat(String name, float value) {
        super.writeAttribute(name, ValueFormatter.formatFloatMax9(value));
    }

    public void putColor(String name, DrColor color) {
        // Writes '#' followed by the toArgb value through formatIntHex8Upper, so alpha comes
        // before red, green and blue.
        super.writeAttribute(name, StringHelper.format("#{0}", new Object[]{ValueFormatter.formatIntHex8Upper(color.toArgb())}));
    }

    public void putPoint(String name, float x, float y) {
        super.writeAttribute(name, StringHelper.format("{0},{1}", new Object[]{ValueFormatter.formatFloatMax9(x), ValueFormatter.formatFloatMax9(y)}));
    }

    public void putRectangle( String name,  Rectangle2 location)
    {
        // Writes x,y,width,height rather than two corners; the far corner is x+width, y+height.
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3}", new Object[]{
                ValueFormatter.formatFloatMax9(location.getX()),ValueFormatter.formatFloatMax9( location.getY()),
                ValueFormatter.formatFloatMax9(location.getWidth()),ValueFormatter.formatFloatMax9( location.getHeight())
        }));
    }

    public void putQuad( String name,  Matrix2 quad)
    {
        // Writes the six affine matrix entries in the order M11,M12,M21,M22,OffsetX,OffsetY, not
        // four corner points.
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3},{4},{5}", new Object[]{
                ValueFormatter.formatFloatMax9(quad.getM11()),ValueFormatter.formatFloatMax9( quad.getM12()),
                ValueFormatter.formatFloatMax9(quad.getM21()),ValueFormatter.formatFloatMax9( quad.getM22()),
                ValueFormatter.formatFloatMax9(quad.getOffsetX()),ValueFormatter.formatFloatMax9( quad.getOffsetY())
        }));
    }
}
