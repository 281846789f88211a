/*
 * Decodes a pixel image. read takes a format index, row and column counts and a bit depth, and
 * resolves a zero depth from the reader's colour settings. It then checks the image size against
 * the bytes left in the stream and decodes one colour per pixel into a flat array of rows times
 * columns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.ColourAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

public class ImageData extends Command {
    private int format;
    private int rows;
    private int columns;
    private int bitDepth;
    private Color2[] pixels;

    public ImageData() {
        super(5, 32);
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int value) {
        this.format = value;
    }

    public int getRows() {
        return this.rows;
    }

    public void setRows(int value) {
        this.rows = value;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setColumns(int value) {
        this.columns = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public Color2[] getPixels() {
        return this.pixels;
    }

    public void setPixels(Color2[] value) {
        this.pixels = value;
    }

    public static ImageData read(CommandReader reader) {
        ImageData obj = new ImageData();
        obj.setFormat((int) reader.readIndex().getValue());
        obj.setRows((int) reader.readInteger().getValue());
        obj.setColumns((int) reader.readInteger().getValue());
        obj.setBitDepth((int) reader.readInteger().getValue());
        if (obj.getBitDepth() == 0) {
            // A zero bit depth falls back to the reader's current colour precision
            if (0 == reader.getSettings().getColourSelectionMode()) {

                obj.setBitDepth((int) reader.getSettings().getColourIndexPrecision());
            } else {
                obj.setBitDepth((int) reader.getSettings().getColourPrecision());
            }
        }

        if (obj.getRows() < 0 || obj.getColumns() < 0) {
            throw new IllegalArgumentException("Invalid image dimensions: " + obj.getRows() + "x" + obj.getColumns());
        }
        // The product is taken as a long so that large row and column counts can't wrap around int
        // before the size check.
        long pixelsCountLong = (long) obj.getRows() * obj.getColumns();
        long remainingBits = (reader.getStream().getLength() - reader.getStream().getPosition()) * 8L;
        // Dividing the bit budget avoids another large product. For example, 20 remaining bytes
        // give 160 bits, so at depth 8 at most 20 pixels fit and a 5x5 image of 25 pixels is
        // rejected. Math.max keeps a depth of 0 from dividing by zero.
        if (pixelsCountLong > remainingBits / Math.max(obj.getBitDepth(), 1)) {
            throw new IllegalArgumentException("Image dimensions exceed the available data: " + obj.getRows() + "x" + obj.getColumns());
        }
        int pixelsCount = (int) pixelsCountLong;
        obj.setPixels((Color2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(Color2.class), pixelsCount)));

        for (int i = 0; i < pixelsCount; i++) {
            // Each ColourAttribute is built on the reader's stream with the resolved bit depth,
            // and its colour goes into slot i, so pixels are stored in stream order.
            ColourAttribute attr = new ColourAttribute(reader.getStream(), reader.getSettings(), obj.getBitDepth());
            attr.toColour().copyTo(obj.getPixels()[i]);
        }
        return obj;
    }
}
