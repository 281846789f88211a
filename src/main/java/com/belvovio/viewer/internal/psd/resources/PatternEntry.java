package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RegionState;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.core.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.ImageLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public final class PatternEntry {

    private int id;
    private short compression;
    private short width;
    private short height;

    public final int getId() {
        return id;
    }

    public final void setId(int value) {
        id = value;
    }

    public final short getCompression() {
        return compression;
    }

    public final void setCompression(short value) {
        compression = value;
    }

    public final short getWidth46() {
        return width;
    }

    public final void setWidth(short value) {
        width = value;
    }

    public final short getHeight41() {
        return height;
    }

    public final void setHeight(short value) {
        height = value;
    }

    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = (value != null) ? StringFormatter.trimEnd(value, new char[]{'\u0000'}) : value;
    }

    private String patternId;

    public final String getPatternId() {
        return patternId;
    }

    public final void setPatternId(String value) {
        patternId = (value != null) ? StringFormatter.trimEnd(StringFormatter.canonicalize(value), new char[]{'\u0000'}) : value;
    }

    public final int[] getPixels() {
        if (getBitmap() != null) {
            return getBitmap().getPixels();
        } else {
            return new int[0];
        }
    }

    private byte[] rawData;

    final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    public final int getDataSize() {
        int rawDataSize = (getCompression() == 2 && getRawData() != null) ? getRawData().length : 0;
        return PaddingUtils.getPaddedSize(12 + PsdStreamHelper.getUtf16StringSize(StringFormatter.concat(new Object[]{getName(), '\u0000'}))
                + PsdStreamHelper.getPascalStringSize(getPatternId()) + rawDataSize + getBitmap().getSize());
    }

    private ImageLayer bitmap;

    final ImageLayer getBitmap() {
        return bitmap;
    }

    public final void setBitmap(ImageLayer value) {
        bitmap = value;
    }

    public PatternEntry() {
        setId(1);
        setName(StringFormatter.EMPTY);
        setPatternId(StringFormatter.EMPTY);
        setBitmap(new ImageLayer());
        setWidth((short) getBitmap().getBounds().getWidth());
        setHeight((short) getBitmap().getBounds().getHeight());
        setCompression(getBitmap().getDepth());
    }

    public final void writeTo(StreamContainer2 stream) {
        long startPosition = stream.getPosition();
        stream.write(BigEndianBytes.intToBytes(getId()));
        stream.write(BigEndianBytes.intToBytes(getCompression()));
        stream.write(BigEndianBytes.shortToBytes(getHeight41()));
        stream.write(BigEndianBytes.shortToBytes(getWidth46()));
        PsdStreamHelper.writeUtf16String(stream, StringFormatter.concat(new Object[]{getName(), '\u0000'}));
        PsdStreamHelper.writePascalString(stream, getPatternId());

        if (getCompression() == 2 && getRawData() != null) {
            stream.write(getRawData());
        }

        getBitmap().write(stream);
        PaddingUtils.padStreamToFour(stream, startPosition);
    }

    public final void setPixels(int[] pixels, Rectangle2 bounds) {
        if ((bounds.getWidth() * bounds.getHeight()) != pixels.length) {
            throw new InvalidArgumentException("Pixels array length must be equal to bounds area");
        }

        setWidth((short) bounds.getWidth());
        setHeight((short) bounds.getHeight());

        if (getBitmap() == null) {
            setBitmap(new ImageLayer());
        }

        getBitmap().setImage(pixels, bounds);
    }

    public static PatternEntry createDefault() {
        return fromPattern(null);
    }

    static PatternEntry fromPattern(PatternFillInfo pattern) {
        PatternEntry entry = new PatternEntry();
        if (pattern == null) {
            entry.setPatternId(StringFormatter.canonicalize(Guid2.newGuid().toString()));
            entry.setName("$$$/Presets/Patterns/Pattern=Pattern\0");
            RegionState checker = createDefaultChecker();
            entry.setPixels(checker.getValues(), checker.getBounds());
        } else {
            entry.setPatternId(pattern.getPatternId());
            entry.setName(pattern.getPatternName());
            if (pattern.getPatternData() != null) {
                entry.setPixels(pattern.getPatternData(), new Rectangle2(0, 0, pattern.getPatternWidth(), pattern.getPatternHeight()));
            }
        }

        return entry;
    }

    public static RegionState createDefaultChecker() {
        int colorA = Color2.getKnownColor164().toArgb();
        int colorB = Color2.getKnownColor35().toArgb();

        int[] pixels = new int[]
                {
                        colorA, colorA, colorB,
                        colorA, colorA, colorB
                };

        return new RegionState(pixels, new Rectangle2(0, 0, 2, 3));
    }
}
