/*
 * Holds three float colour components plus opacity and visibility, read from or written to a fixed
 * 20-byte big-endian block. The byte-array constructor reads every field at fixed offsets. save
 * writes a version short and then the same fields after the resource header, and pads the result.
 * toRgbColor hands the three floats to the converter and returns the result as an unsigned RGB
 * colour.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.core.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

public class LabColorResource extends ColorEffectResource {

    public LabColorResource() {
        setData(new byte[20]);
    }

    public LabColorResource(byte[] data) {
        // Any other size is rejected, so every fixed offset below lies inside the array: the
        // floats sit at 2, 6 and 10, the opacity int at 14 and the visibility short at 18.
        if (data.length != 20) {
            throw new InvalidArgumentException(StringFormatter.concat(new Object[]{"Invalid ", ObjectUtil.getTypeName(this), " data length"}));
        }

        setData(data);
        setLabL(BigEndianBytes.readFloat(data, 2));
        setLabA(BigEndianBytes.readFloat(data, 6));
        setLabB(BigEndianBytes.readFloat(data, 10));
        setOpacity(BigEndianBytes.readInt(data, 14));
        setVisible(DoubleBytes.toBoolean(BigEndianBytes.readShort(getData(), 18)));
    }

    private float labL;

    public final float getLabL() {
        return labL;
    }

    public final void setLabL(float value) {
        labL = value;
    }

    private float labA;

    public final float getLabA() {
        return labA;
    }

    public final void setLabA(float value) {
        labA = value;
    }

    private float labB;

    public final float getLabB() {
        return labB;
    }

    public final void setLabB(float value) {
        labB = value;
    }

    public short getVersion() {
        return 3;
    }

    @Override
    public int getKey() {
        return 0x7068666C;
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    @Override
    public int getLength() {
        // save writes 2 + 4 + 4 + 4 + 4 + 1 = 19 body bytes before padding, and 20 is the next
        // multiple of four.
        return 20 /*2 + 6 + 8 + 1 + 2 + 1  */;
    }

    @Override
    public Color2 toRgbColor() {
        byte r = 0, g = 0, b = 0;
        // One-element arrays act as out parameters; the converter leaves its results in index 0,
        // which is read back below.
        byte[] r_r = new byte[]{r}, r_g = new byte[]{g}, r_b = new byte[]{b};
        ColorConverter2.xyzToRgb(getLabL(), getLabA(), getLabB(), r_r, r_g, r_b, 0);
        r = r_r[0];
        g = r_g[0];
        b = r_b[0];

        // Masking turns the signed bytes into 0..255, so byte -1 becomes 255.
        Color2 color = Color2.fromRgb(r & 0xFF, g & 0xFF, b & 0xFF);
        Logger2.warn("Rgb color can be a little different.");

        return color;
    }

    @Override
    public void save(StreamContainer2 stream, int version) {
        saveResourceHeader(stream);
        // The start position is taken after the header, so padding counts only the body.
        long startPosition = stream.getPosition();

        stream.write(BigEndianBytes.shortToBytes(getVersion()));
        stream.write(BigEndianBytes.floatToBytes(getLabL()));
        stream.write(BigEndianBytes.floatToBytes(getLabA()));
        stream.write(BigEndianBytes.floatToBytes(getLabB()));
        stream.write(BigEndianBytes.intToBytes(getOpacity()));
        // Visibility takes a single byte here.
        stream.write(new byte[]{DoubleBytes.toByte(isVisible())});

        PaddingUtils.padStreamToFour(stream, startPosition);
    }
}
