/*
 * Describes a pen (object type 2) read from one of three record layouts and turned into a Pen by
 * createBrush. The style word holds dash, end cap and join settings, and brushKind chooses between
 * no pen, a hatch, an image payload and a plain color. updateFlags runs after every read and in
 * setStyle, so a dash value of 5 makes createBrush return null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;

public class PenRecord implements MetafileObject {
    private int style;
    private float width;
    private DrColor color;
    private int handle;
    private int hatchStyle;
    private byte[] imageData;
    private int brushKind;

    PenRecord() {
        // Until a read or setStyle changes them, a pen is a solid black line of width 1.
        this.style = 0;
        this.width = 1.0f;
        this.color = DrColor.BLACK;
        this.hatchStyle = 0;
        this.brushKind = 1;
    }

    public void read(RecordReader reader) {
        this.style = reader.readInt16();
        // Widths below 1, including 0 and negatives, are raised to 1.
        this.width = Math.max(reader.readInt16(), 1);
        reader.readInt16();
        this.color = reader.readColor();
        updateFlags();
    }

    public void read(MetafileReader viewerReader) {
        this.handle = viewerReader.readUInt16();
        this.style = viewerReader.readUInt16();
        this.width = Math.max(viewerReader.readUInt16(), 1);
        viewerReader.readUInt16();
        this.color = viewerReader.readColor();
        updateFlags();
    }

    public void readExtended(MetafileReader viewerReader) {
        handle = viewerReader.readUInt16();
        viewerReader.readUInt16();
        int bmWidth = (int)viewerReader.readUInt16();
        viewerReader.readUInt16();
        int bmHeight = (int)viewerReader.readUInt16();
        this.style = (int)(viewerReader.readUInt32() & 4294967295L);
        this.width = Math.max(viewerReader.readUInt16(), 1);
        int brushStyle = (int)(viewerReader.readUInt32() & 4294967295L);
        // Only brush styles 0 and 2 carry a color here; any other style has a 16-bit value in that
        // slot, which is skipped and leaves the current color.
        if (brushStyle != 0 && brushStyle != 2) {
            viewerReader.readUInt16();
        } else {
            this.color = viewerReader.readColor();
        }
        this.hatchStyle = viewerReader.readUInt16();
        // Any style with bit 2 set, such as 2, 3 or 7, marks the pen hatched; style 6 also passes
        // this test and is then switched to BRUSHED below.
        if ((brushStyle & 2) == 2) {
            this.brushKind = BrushType2.HATCHED;
        }

        // The integer array is consumed to reach the image payload that may follow.
        viewerReader.readIntArray();
        if (brushStyle == 6) {
            this.brushKind = BrushType2.BRUSHED;
            viewerReader.readUInt16();
            // The payload is sized by the bitmap width and height read at the start of the record.
            this.imageData = TextShaperFactory.readPayload(viewerReader, bmWidth, bmHeight);
        }
        // Running last lets dash value 5 override any brush kind chosen above.
        updateFlags();
    }

    Pen createBrush(DrColor backgroundColor) {
        Pen pen = null;
        switch (this.brushKind) {
            case BrushType2.NONE:
                // A NONE pen returns null before any style is applied.
                return pen;
            case BrushType2.HATCHED:
                HatchBrush2 brush = new HatchBrush2(hatchStyle, color, backgroundColor);
                pen = new Pen(brush, width);
                break;
            case BrushType2.BRUSHED:
                RenderedContent content = new RenderedContent(imageData, 0);
                pen = new Pen(content, width);
                break;
            default:
                pen = new Pen(this.color, width);
                break;
        }

        // Masks split the style word: low 4 bits for dash, bits 8 to 11 for end caps, bits 12 to
        // 15 for joins. Style 0x0101 gives dash 1 and cap value 256.
        applyDashStyle(pen, style & 15);
        applyEndCap(pen, style & 3840);
        applyJoinStyle(pen, style & 61440);
        return pen;
    }

    private void updateFlags() {
        if ((this.style & 15) == 5) {
            this.brushKind = BrushType2.NONE;
        }
    }

    private static void applyDashStyle(Pen pen, int style) {
        // Dash values 0 to 4 pass through unchanged; 6 to 15 leave the pen's dash style as
        // created.
        switch (style) {
            case 0:
                pen.setDashStyle(0);
                return;
            case 1:
                pen.setDashStyle(1);
                return;
            case 2:
                pen.setDashStyle(2);
                return;
            case 3:
                pen.setDashStyle(3);
                return;
            case 4:
                pen.setDashStyle(4);
                return;
        }
    }

    private static void applyEndCap(Pen pen, int style) {
        int cap;
        // Cap value 0 maps to 2, 256 to 1 and 512 to 0; any other value in these bits, such as
        // 768, throws.
        switch (style) {
            case 0:
                cap = 2;
                break;
            case 256:
                cap = 1;
                break;
            case 512:
                cap = 0;
                break;
            default:
                throw new InvalidOperationException2("Unknown pen end cap style.");
        }

        pen.setStartCap(cap);
        pen.setEndCap(cap);
    }

    private static void applyJoinStyle(Pen pen, int style) {
        int cap;
        // Join value 0 maps to 2, 4096 to 1 and 8192 to 0; any other value throws.
        switch (style) {
            case 0:
                cap = 2;
                break;
            case 4096:
                cap = 1;
                break;
            case 8192:
                cap = 0;
                break;
            default:
                throw new InvalidOperationException2("Unknown pen join style.");
        }

        pen.setLineJoin(cap);
    }

    public int getType() {
        return 2;
    }

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int value) {
        this.handle = value;
    }

    public void setStyle(int value) {
        this.style = value;
        // Re-evaluated so a new dash value of 5 switches the pen to NONE; other values do not
        // restore an earlier brush kind.
        updateFlags();
    }

    public void setColor(DrColor value) {
        this.color = value;
    }

    private static final class BrushType2 extends EnumBase {
        public static final int NONE = 0;
        public static final int SOLID = 1;
        public static final int HATCHED = 2;
        public static final int BRUSHED = 3;

        private BrushType2() {
        }

        static {
            register(new EnumBase.EnumBuilder(BrushType2.class, Integer.class) {{
                addValue("None", NONE);
                addValue("Solid", SOLID);
                addValue("Hatched", HATCHED);
                addValue("Brushed", BRUSHED);
            }});
        }
    }
}
