/*
 * Parses an enhanced metafile header and turns it into a resolution and a scaled frame. read takes
 * two rectangles and the device size in pixels and in millimeters, then seeks to the header's end
 * so the records follow; getFrame and the DPI getters depend on those values being read first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class EmfHeader {
    private Rectangle3 boundsMatrix;
    private Rectangle3 frameMatrix;
    private int deviceWidth;
    private int deviceHeight;
    private int millimeterWidth;
    private int millimeterHeight;

    public EmfHeader() {
        // Each header starts with its own copy of Rectangle3.Empty, because read fills these
        // fields through copyTo rather than replacing them.
        this.boundsMatrix = (Rectangle3.Empty).copy();
        this.frameMatrix = (Rectangle3.Empty).copy();
    }

    public void read(BinaryReader reader) {
        reader.readUInt32();
        // Used as an absolute position for the final seek, which assumes read starts at offset 0,
        // as Metafile2.parseHeader arranges.
        long endPosition = reader.readUInt32();
        Rectangle3.create(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(this.boundsMatrix);
        Rectangle3.create(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(this.frameMatrix);
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readInt32();
        reader.readInt32();
        reader.readUInt32();
        reader.readUInt32();
        this.deviceWidth = reader.readInt32();
        this.deviceHeight = reader.readInt32();
        this.millimeterWidth = reader.readInt32();
        this.millimeterHeight = reader.readInt32();
        reader.getBaseStream().setPosition(endPosition);
    }

    public Rectangle3 getBoundsMatrix() {
        return this.boundsMatrix;
    }

    /**
     * Scales one frame coordinate by pixels over hundredths of a millimeter, then rounds; 2100
     * with 1920 pixels across 320 mm gives 2100 * 1920 / 32000 = 126.
     */
    private int convertCoordinate(float value, int pixelPerMeter, int pixel) {
        return TypeHelper.roundTo(MathHelper.round((value * pixelPerMeter) / (pixel * 100f)), 14);
    }

    public Rectangle3 getFrameMatrix() {
        return this.frameMatrix;
    }

    public Rectangle2 getFrame() {
        return new Rectangle2(convertCoordinate(frameMatrix.getLeft(), this.deviceWidth, this.millimeterWidth),
                convertCoordinate(frameMatrix.getTop(), this.deviceHeight, this.millimeterHeight),
                convertCoordinate(frameMatrix.getRight(), this.deviceWidth, this.millimeterWidth),
                convertCoordinate(frameMatrix.getBottom(), this.deviceHeight, this.millimeterHeight));
    }

    public float getDpiX() {
        // Pixels per millimeter times 25.4: 1920 pixels over 508 mm gives 96. A zero millimeter
        // width yields an infinite or NaN result.
        return (float) (deviceWidth / (double) (millimeterWidth / 25.4));
    }

    public float getDpiY() {
        return (float) (deviceHeight / (double) (millimeterHeight / 25.4));
    }
}
