/*
 * Holds a 20-byte color record whose three color components are floats, with opacity and
 * visibility inherited from AbstractEffect. The byte-array constructor reads each field from a
 * fixed offset. getColor treats the three floats as XYZ values and converts them to RGB. writeBody
 * writes the same fields back after the header.
 */
package com.belvovio.viewer.internal.conversion.imaging.psd.formats.photoshop;

import com.belvovio.viewer.internal.conversion.imaging.psd.StreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.conversion.imaging.psd.formats.errors.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codepages.Color2;

public class FloatColorResource extends AbstractEffect {
    private float component1;
    private float component2;
    private float component3;

    public FloatColorResource() {
        setData(new byte[20]);
    }

    public FloatColorResource(byte[] data) {
        // Exactly 20 bytes are required because the reads below reach offset 19, the last byte of
        // the short read at offset 18.
        if (data.length != 20) {
            throw new InvalidDataException(Strings.concat(new Object[]{"Invalid ", DelegateUtils.getTypeInfo(this),
                    " data length"}));
        }

        setData(data);

        // Bytes 0-1 are not read here; writeBody puts the color space id in that position.
        this.component1 = ByteConverter2.readFloat(data, 2);
        this.component2 = ByteConverter2.readFloat(data, 6);
        this.component3 = ByteConverter2.readFloat(data, 10);
        this.setOpacity(ByteConverter2.readInt(data, 14));
        this.setVisible(HandleConverter.toBoolean(ByteConverter2.readShort(this.getData(), 18)));
    }

    public short getColorSpaceId() {
        return 3;
    }

    @Override
    public int getId() {
        return 0x7068666C;
    }

    @Override
    public int getLength() {
        return 20;
    }

    @Override
    public Color2 getColor() {
        int r = 0;
        int g = 0;
        int b = 0;
        byte[] r_out = {(byte) 0};
        byte[] g_out = {(byte) 0};
        byte[] b_out = {(byte) 0};
        // The converter returns each channel in the first element of its one-element array.
        // Masking with 255 turns the signed byte back into 0-255, so a byte of -1 becomes 255.
        com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2.xyzToRgbWithMatrix(this.component1, this.component2, this.component3, r_out, g_out, b_out, 0);

        r = r_out[0] & 255;
        g = g_out[0] & 255;
        b = b_out[0] & 255;
        return Color2.fromRgb(r, g, b);
    }


    @Override
    public void writeBody(StreamWriter output, int length) {
        writeHeader(output);
        // startPos marks where the body begins after the header, so padTo4 pads relative to the
        // body. The body is 2 + 3*4 + 4 + 1 = 19 bytes, padded to 20 to match getLength.
        final long startPos = output.getPosition();
        output.write(ByteConverter2.toBytes(this.getColorSpaceId()));
        output.write(ByteConverter2.toBytes(component1));
        output.write(ByteConverter2.toBytes(component2));
        output.write(ByteConverter2.toBytes(component3));
        output.write(ByteConverter2.toBytes(this.getOpacity()));
        output.write(new byte[]{HandleConverter.toByte(this.isVisible())});
        Alignment.padTo4(output, startPos);
    }
}
