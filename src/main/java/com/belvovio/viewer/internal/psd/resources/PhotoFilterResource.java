/*
 * Holds a filter colour as three shorts plus opacity and visibility in a 20-byte big-endian block,
 * but parses them only for colour-space code 0x07. The isSupported flag records which case
 * applies. When it is false, the component getters throw and save falls back to the superclass's
 * save. When it is true, save rewrites every field from the object. toRgbColor scales the
 * components by 1/100 and converts them through XYZ to RGB.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.core.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

public class PhotoFilterResource extends ColorEffectResource {

    public PhotoFilterResource() {
        // A default instance is supported, with code 0x07 and all components zero; opacity 100 and
        // visible come from the base constructor.
        setData(new byte[20]);
        setColorSpace((short) 0x07);
        isSupported = true;
    }

    public PhotoFilterResource(byte[] data) {
        // The length check runs before any read, so every fixed offset below, up to byte 19, lies
        // within the array.
        if (data.length != 20) {
            throw new InvalidArgumentException(StringFormatter.concat(new Object[]{"Invalid ", ObjectUtil.getTypeName(this), " data length"}));
        }

        // The flag is cleared first so that the early return below leaves the resource marked
        // unsupported.
        isSupported = false;
        setData(data);
        setColorSpace(BigEndianBytes.readShort(getData(), 2));
        // For any other code the components are never parsed, and opacity and visibility keep
        // their base defaults of 100 and true.
        if (getColorSpace() != 0x07) {
            setData(data);
            Logger2.warn("Color space of PhotoFilter is not supported. You can't change properties of this Resource");
            return;
        }

        hue = BigEndianBytes.readShort(getData(), 4);
        saturation = BigEndianBytes.readShort(getData(), 6);
        lightness = BigEndianBytes.readShort(getData(), 8);
        reserved = BigEndianBytes.readShort(getData(), 10);
        setOpacity(BigEndianBytes.readInt(getData(), 12));
        // Visibility is read as a 4-byte int at offset 16 and then converted to a boolean.
        setVisible(DoubleBytes.toBoolean(BigEndianBytes.readInt(getData(), 16)));
        // The flag is set only after every field has been read.
        isSupported = true;
    }

    private short colorSpace;

    public final short getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(short Value) {
        colorSpace = Value;
    }

    private boolean isSupported;
    private short hue;

    public final short getHue() {
        ensureSupported();
        return hue;
    }

    private short saturation;

    public final short getSaturation() {
        ensureSupported();
        return saturation;
    }

    private short lightness;

    public final short getLightness() {
        ensureSupported();
        return lightness;
    }

    private short reserved;

    public short getVersion() {
        return 2;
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
        return 20 /*2 + 6 + 8 + 1 + 2 + 1  */;
    }

    @Override
    public Color2 toRgbColor() {
        double tempX = 0, tempY = 0, tempZ = 0;
        double[] r_x = new double[]{tempX}, r_y = new double[]{tempY}, r_z = new double[]{tempZ};
        // Going through the getters makes an unsupported resource throw before any conversion. The
        // stored shorts are hundredths: for example, 5000, -2000 and 1000 become 50.0, -20.0 and
        // 10.0.
        ColorConverter2.labToXyz(getHue() / 100d, getSaturation() / 100d, getLightness() / 100d, r_x, r_y, r_z, 0);
        tempX = r_x[0];
        tempY = r_y[0];
        tempZ = r_z[0];

        byte r = 0, g = 0, b = 0;
        byte[] r_r = new byte[]{r}, r_g = new byte[]{g}, r_b = new byte[]{b};
        // The XYZ results from the previous step feed this conversion, and the bytes come back
        // through index 0 of each array.
        ColorConverter2.xyzToRgb(tempX, tempY, tempZ, r_r, r_g, r_b, 0);
        r = r_r[0];
        g = r_g[0];
        b = r_b[0];

        Color2 color = Color2.fromRgb(r & 0xFF, g & 0xFF, b & 0xFF);
        Logger2.warn("Rgb color can be a little different. PS uses Lab Color for PhotoFilter");

        return color;
    }

    @Override
    public void save(StreamContainer2 stream, int version) {
        // Unsupported resources skip the field layout below, because their components were never
        // parsed.
        if (!isSupported) {
            super.save(stream, version);
            return;
        }

        saveResourceHeader(stream);
        // The start position is taken after the header, so padding covers only the body.
        long startPosition = stream.getPosition();

        stream.write(BigEndianBytes.shortToBytes(getVersion())); // version
        stream.write(BigEndianBytes.shortToBytes(getColorSpace())); // color space

        stream.write(BigEndianBytes.shortToBytes(hue)); // hue
        stream.write(BigEndianBytes.shortToBytes(saturation)); // Lab a
        stream.write(BigEndianBytes.shortToBytes(lightness)); // Lab b
        stream.write(BigEndianBytes.shortToBytes(reserved));
        stream.write(BigEndianBytes.intToBytes(getOpacity())); // opacity
        // The body is 2+2+2+2+2+2+4+1 = 17 bytes, and padding fills it to the 20 that getLength
        // reports.
        stream.write(new byte[]{DoubleBytes.toByte(isVisible())});
        PaddingUtils.padStreamToFour(stream, startPosition);
    }

    private void ensureSupported() {
        // Guards every component getter.
        if (!isSupported) {
            throw new NotImplementedException("Read or write of property not supported for this color space or resource version");
        }
    }
}
