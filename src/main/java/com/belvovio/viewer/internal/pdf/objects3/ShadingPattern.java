/*
 * Holds a fill description read from either a PdfStreamReader2 or a FontDataReader and turns it
 * into a brush. The type chosen while reading decides the brush: 0 gives solid, 2 gives hatch, 240
 * gives an image-based texture, and 1 gives no brush. The stream-reading methods always set type
 * 240 and clear the flags, so they produce texture fills. The object id doubles as the
 * StreamPosition offset.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.core.libs.visio.runtime.system.CloneUtil;
import com.belvovio.viewer.internal.drawing.style.Brush2;
import com.belvovio.viewer.internal.drawing.style.RasterImage2;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;
import com.belvovio.viewer.internal.drawing.style.SolidBrush2;
import com.belvovio.viewer.internal.drawing.style.TextureBrush;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.HatchBrush2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;

public class ShadingPattern implements StreamPosition
{
    private long objectId;

    /**
     * Selects the brush in createPaint; 240 marks an image fill.
     */
    private int type = 0;

    private Color startColor = Color.getWhite();

    /**
     * Used only as the second colour of a hatch brush; it stays empty unless setEndColor is
     * called.
     */
    private Color endColor = Color.getEmpty();

    private int extra = 0;

    /**
     * Keeps the last brush built. For a type not handled in createPaint, that earlier brush, or
     * null, is returned.
     */
    private Brush2 painter;

    private RasterImage3 stream;

    private int flags;

    public ShadingPattern()
    {
        super();
    }

    public void readHeader(PdfStreamReader2 stream)
        throws Exception
    {
        type = stream.readInt();
        startColor = stream.readColor();
        extra = stream.readInt();
    }

    public void readStream(PdfStreamReader2 stream)
        throws Exception
    {
        type = 240;
        flags = 0;
        this.stream = CloneUtil.cast(RasterImage3.create(stream.getStream()), RasterImage2.class);
    }

    public void readStreamData(PdfStreamReader2 reader)
        throws Exception
    {
        type = 240;
        flags = 0;
        // Reads all bytes from the current position to the end of the underlying stream as the
        // image.
        stream = Defaults.readImage(reader, (int)(reader.getStream().getLength() - reader.getStream().getPosition()));
    }

    @Override
    public int getMode()
    {
        return 1;
    }

    @Override
    public long getOffset()
    {
        return this.objectId;
    }

    @Override
    public void setOffset(long value)
    {
        this.objectId = value;
    }

    public int getType()
    {
        return type;
    }
    public void setType(int value)
    {
        type = value;
    }

    public void readHeader(FontDataReader reader)
        throws Exception
    {
        objectId = reader.readLong();
        // Keeps the low 32 bits of the long read as the type.
        type = (int)(reader.readLong() & 0xffffffffL);
        startColor = reader.readColor();
        extra = reader.readInt();
    }

    public void readStream(FontDataReader reader)
        throws Exception
    {
        objectId = reader.readLong();
        type = 240;
        flags = 0;
        // Unnamed int fields are read only to move the reader forward.
        reader.readInt();
        int col = reader.readInt();
        int color = reader.readInt();

        reader.readInt();
        int off = reader.readInt();

        try
        {
            // position relative to the start of the record header
            reader.getStream().seek(reader.getStream().getPosition() - 16L - 16L + col);
            // The stream is assigned only if reading succeeds; if it fails, it keeps its earlier
            // value and createPaint then gives null for type 240.
            this.stream = Defaults.readImage(reader, color, off);
        }
        catch(Exception ex)
        {  }
    }

    public void setStartColor(Color value)
    {
        startColor = value;
    }

    public void setEndColor(Color value)
    {
        endColor = value;
    }

    public Brush2 createPaint(TransformMatrix matrix)
    {
        // Example: type 2 with extra 3 gives a HatchBrush2 using style 3, the start colour and the
        // end colour.
        switch (type)
        {
            case 0:
            painter = new SolidBrush2(startColor);
            break;
            case 1:
            return null;
            case 2:
            painter = new HatchBrush2(extra, startColor, endColor);
            break;
            case 240:
            if (stream == null)
            {
                return null;
            }

            // The brush takes the caller's matrix and the stored flags, which the readers set to
            // 0.
            painter = new TextureBrush(stream);
            ((TextureBrush)painter).setTransform(matrix);
            ((TextureBrush)painter).setMode(flags);
            break;
        }

        return painter;
    }
}
