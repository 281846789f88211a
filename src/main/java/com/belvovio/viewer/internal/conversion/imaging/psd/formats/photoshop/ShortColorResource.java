/*
 * Holds a 20-byte color record with four short components and a color space code, plus opacity and
 * visibility from AbstractEffect. Parsing decodes the fields only when the stored color space code
 * is 7. For any other code the raw bytes are kept and loaded stays false. In that state the
 * component getters throw, and writeBody falls back to the base class. When loaded, getColor
 * treats the first three components as Lab values scaled by 100 and converts them through XYZ to
 * RGB.
 */
package com.belvovio.viewer.internal.conversion.imaging.psd.formats.photoshop;

import com.belvovio.viewer.internal.conversion.imaging.psd.StreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.conversion.imaging.psd.formats.errors.InvalidDataException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codepages.Color2;

/**
 * Represents short color resource object.
 */
public class ShortColorResource extends AbstractEffect {
    private short component1;
    private short component2;
    private short component3;
    private short component4;
    private short colorSpace;
    /**
     * True when the fields below hold decoded values. It guards the component getters and chooses
     * which write path writeBody takes.
     */
    private boolean loaded;

    public ShortColorResource() {
        setData(new byte[20]);
        // The default instance uses color space 7 with all components zero, so it counts as
        // loaded.
        colorSpace = 7;
        loaded = true;
    }

    public ShortColorResource(byte[] data) {
        if (data.length != 20) {
            throw new InvalidDataException(Strings.concat(new Object[]{"Invalid ", DelegateUtils.getTypeInfo(this),
                    " data length"}));
        }

        // Set to false first, so the early return below leaves the resource in the unloaded,
        // raw-bytes state.
        loaded = false;
        setData(data);

        colorSpace = ByteConverter2.readShort(this.getData(), 2);

        // For any other color space code, only the raw data is kept; the components stay zero and
        // the getters refuse to return them.
        if (colorSpace != 7) {
            this.setData(data);
            return;
        }

        component1 = ByteConverter2.readShort(this.getData(), 4);
        component2 = ByteConverter2.readShort(this.getData(), 6);
        component3 = ByteConverter2.readShort(this.getData(), 8);
        component4 = ByteConverter2.readShort(this.getData(), 10);

        this.setOpacity(ByteConverter2.readInt(this.getData(), 12));
        // Visibility is read as a 4-byte int at offset 16, which ends at the last byte of the
        // record.
        this.setVisible(HandleConverter.toBoolean(ByteConverter2.readInt(this.getData(), 16)));

        loaded = true;
    }

    public final short getComponent1() {
        checkLoaded();
        return this.component1;
    }

    public final short getComponent2() {
        checkLoaded();
        return this.component2;
    }

    public final short getComponent3() {
        checkLoaded();
        return this.component3;
    }

    public short getColorSpaceId() {
        return 2;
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
        double xyz_x = 0;
        double xyz_y = 0;
        double xyz_z = 0;
        double[] xyz_x_out = {0};
        double[] xyz_y_out = {0};
        double[] xyz_z_out = {0};
        // Each component is divided by 100 before conversion, so a stored 5000 becomes 50.0. The
        // getters throw here if the record was not loaded.
        com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2.labToXyzWithMatrix(
                (double) getComponent1() / 100.0,
                (double) getComponent2() / 100.0,
                (double) getComponent3() / 100.0,
                xyz_x_out,
                xyz_y_out,
                xyz_z_out,
                0);

        xyz_x = xyz_x_out[0];
        xyz_y = xyz_y_out[0];
        xyz_z = xyz_z_out[0];

        int r = 0;
        int g = 0;
        int b = 0;
        byte[] r_out = {(byte) 0};
        byte[] g_out = {(byte) 0};
        byte[] b_out = {(byte) 0};
        com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2.xyzToRgbWithMatrix(xyz_x, xyz_y, xyz_z, r_out, g_out, b_out, 0);

        // Masking with 255 recovers the unsigned channel value from the signed byte that the
        // converter wrote.
        r = r_out[0] & 255;
        g = g_out[0] & 255;
        b = b_out[0] & 255;

        return Color2.fromRgb(r, g, b);
    }

    @Override
    public void writeBody(StreamWriter output, int length) {
        // Unloaded records are passed to the base class writeBody instead of writing fields that
        // were never decoded.
        if (!loaded) {
            super.writeBody(output, length);
            return;
        }

        writeHeader(output);

        // The body is a 2-byte id, a 2-byte color space, four 2-byte components, a 4-byte opacity
        // and 1 visibility byte. Those 17 bytes are padded to 20 from startPos.
        final long startPos = output.getPosition();
        output.write(ByteConverter2.toBytes(this.getColorSpaceId()));
        output.write(ByteConverter2.toBytes(colorSpace));
        output.write(ByteConverter2.toBytes(component1));
        output.write(ByteConverter2.toBytes(component2));
        output.write(ByteConverter2.toBytes(component3));
        output.write(ByteConverter2.toBytes(component4));
        output.write(ByteConverter2.toBytes(this.getOpacity()));
        output.write(new byte[]{HandleConverter.toByte(this.isVisible())});
        Alignment.padTo4(output, startPos);
    }

    /**
     * Shared by the component getters, so values from an unparsed color space are never returned
     * as zeros.
     */
    private void checkLoaded() {
        if (!loaded) {
            throw new NotImplementedException2("Read or write of property not supported for this color space or resource version");
        }
    }
}
