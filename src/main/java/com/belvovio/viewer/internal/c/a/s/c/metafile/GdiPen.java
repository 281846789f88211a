/*
 * Holds one pen read from a metafile record and builds a StyledPen from it. Three readers cover
 * the 32-bit, 16-bit and extended layouts. Each reader clamps width to at least 1 and ends with
 * checkNullPen, which marks a style whose low four bits are 5 as drawing nothing. createPen picks
 * a solid, hatched or image brush from brushType, then decodes the style's bit fields into dash,
 * cap and join settings.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.bitmap.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * The GDI pen.
 */
public class GdiPen implements RecordSink {
    private int handle;
    private int style = 0;
    private float width = 1f;
    private Color2 color = Color2.Black;
    private int hatchStyle = 0;
    private byte[] dibData;
    private int brushType = 1;

    public final void read(PrimitiveReader r) {
        handle = r.readInt32();
        style = r.readInt32();
        width = MathUtils.maxInt(r.readInt32(), 1);
        // Skips a 32-bit field between width and colour.
        r.readInt32();
        color = r.readRgb();
        checkNullPen();
    }

    public final void read(RecordReader r) {
        style = r.readInt16();
        width = MathUtils.maxShort(r.readInt16(), (short) 1);
        r.readInt16();
        color = r.readRgbValue();
        checkNullPen();
    }

    /**
     * Reads the header values first; width and height here are locals used only for the pattern
     * pixels, separate from the pen width field.
     */
    public final void readExtended(PrimitiveReader r) {
        handle = r.readInt32();

        r.readInt32();
        int width = r.readInt32();
        r.readInt32();
        int height = r.readInt32();
        style = (int) r.readUInt32();
        this.width = MathUtils.maxInt(r.readInt32(), 1);
        int brushStyle = (int) r.readUInt32();

        // Brush styles 0 and 2 carry a colour; other styles skip those four bytes.
        if (brushStyle == 0 || brushStyle == 2) {
            color = r.readRgb();
        } else {
            r.readInt32();
        }
        hatchStyle = r.readInt32();

        // Bit 2 selects a hatched pen. Brush style 6 also has that bit, and the check below then
        // switches it to an image pen.
        if ((brushStyle & 2) == 2) {
            brushType = 2;
        }

        // The int array is read and discarded to move past it.
        r.readInt32Array();

        if (brushStyle == 6) {
            brushType = 3;
            r.readInt32();
            dibData = BitmapData2.readPixels(r, width,
                    height);
        }
        checkNullPen();
    }

    /**
     * Returns null for a null pen (brushType 0). brushType 1 and any unlisted value give a solid
     * pen, 2 a hatch of colour over textColor, and 3 an image pen from the pattern pixels.
     */
    public final StyledPen createPen(Color2 textColor) {
        StyledPen pen = null;
        switch (brushType) {
            case 0:
                return pen;
            default:
                pen = new StyledPen(color, width);
                break;
            case 2:
                GradientBrush hatchBrush = new GradientBrush(hatchStyle, color,
                        textColor
                );
                pen = new StyledPen(hatchBrush, width);
                break;
            case 3:
                ImageResource image = new ImageResource(dibData, 0);
                pen = new StyledPen(image, width);
                break;
        }

        // The style splits into three fields: the low four bits are the dash style (0 to 4, other
        // values leave it unset), bits 8 to 11 the end cap and bits 12 to 15 the join. For
        // example, 0x1102 gives dash 2, cap 256 (mapped to 1) and join 4096 (mapped to 1).
        int alignment = (int) (style & 15);
        applyPenAlignment(pen, alignment);
        alignment = (int) (style & 3840);
        applyEndCap(pen, alignment);
        alignment = (int) (style & 61440);
        applyJoinStyle(pen, alignment);
        return pen;
    }

    private void checkNullPen() {
        if ((style & 15) == 5) {
            brushType = 0;
        }
    }

    private static void applyPenAlignment(StyledPen pen,
                                          int alignment
    ) {
        switch (alignment) {
            case 0:
                pen.setDashStyle(0);
                break;
            case 1:
                pen.setDashStyle(1);
                break;
            case 2:
                pen.setDashStyle(2);
                break;
            case 3:
                pen.setDashStyle(3);
                break;
            case 4:
                pen.setDashStyle(4);
                break;
        }
    }

    /**
     * Cap codes 0, 256 and 512 map to 2, 1 and 0 for both the dash cap and the start cap; any
     * other code throws ImageFormatException, so createPen fails.
     */
    private static void applyEndCap(StyledPen pen, int style) {
        int penStyle = 0;
        switch (style) {
            case 0:
                penStyle = 2;
                break;
            case 256:
                penStyle = 1;
                break;
            case 512:
                penStyle = 0;
                break;
            default:
                throw new ImageFormatException("Unknown pen end cap style.");
        }
        pen.setDashCap(penStyle);
        pen.setStartCap(penStyle);
    }

    /**
     * Join codes 4096, 8192 and 0 map to 1, 0 and 2; any other code throws ImageFormatException.
     */
    private static void applyJoinStyle(StyledPen pen, int style) {
        int value = 0;
        switch (style) {
            case 4096:
                value = 1;
                break;
            case 8192:
                value = 0;
                break;
            case 0:
                value = 2;
                break;
            default:
                throw new ImageFormatException("Unknown pen join style.");
        }

        pen.setLineJoin(value);
    }

    /**
     * Type code 2 makes DeviceContext.selectObject treat this record as the pen.
     */
    @Override
    public final int getCurrentX() {
        return 2;
    }

    @Override
    public final int getCurrentY() {
        return handle;
    }

    @Override
    public final void setCurrentIndex(int currentIndex) {
        handle = currentIndex;
    }

    /**
     * Checks the new style for a null pen.
     */
    public final void setStyle(int value) {
        style = value;
        checkNullPen();
    }

    public final void setColor(Color2 color) {
        this.color = color;
    }
}
