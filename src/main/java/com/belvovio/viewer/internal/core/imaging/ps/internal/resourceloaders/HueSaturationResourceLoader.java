/*
 * Parses an adjustment resource made of color stops, transparency stops and range fields into a
 * HueSaturationResource. canLoad checks the eight-byte signature and key at the current position.
 * load seeks to offset 8 and reads a fixed big-endian layout: length, version, two flag bytes, a
 * name, a counted list of color stops, a counted list of transparency stops, then range, band and
 * color fields. The read order is the layout itself, so moving or removing any read shifts every
 * later field. At the end the stream is placed at the block end given by the length, not at the
 * last byte parsed.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient.ListFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.formats.psd.color.RawColor;
import com.belvovio.viewer.internal.core.imaging.ps.formats.psd.layers.ColorPointElement;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.ColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyStop;
import com.belvovio.viewer.internal.psd.resources.HueSaturationResource;

import java.util.List;

public class HueSaturationResourceLoader implements ResourceLoader
{
    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, int psdVersion)
    {
        boolean flag = false;
        byte[] buffer = new byte[8];

        if (streamContainer.read(buffer) == 8)
        {
            int signature = BigEndianBytes.readInt(buffer, 0);
            int resourceID = BigEndianBytes.readInt(buffer, 4);

            // "8BIM" signature followed by the resource key
            flag = signature == 943868237 && resourceID == 1735550061;
        }

        return flag;
    }

    @Override
    public final ImageResource load(StreamContainer2 streamContainer, int psdVersion)
    {
        int resourceID = 8;
        // The resource is created before reading, so each field can be stored as soon as it is
        // parsed.
        HueSaturationResource info = new HueSaturationResource();

        streamContainer.seek(resourceID, 0);

        byte[] buffer = PsdStreamHelper.readBytes(streamContainer, 4);

        int nameLength = BigEndianBytes.readInt(buffer, 0);
        // The version is read as an unsigned 16-bit value, and each flag is a single byte turned
        // into a boolean.
        info.setPsdVersion(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
        info.setColorize(ByteArrays.toBoolean(PsdStreamHelper.readBytes(streamContainer, 1), 0));
        info.setPreserveLuminance(ByteArrays.toBoolean(PsdStreamHelper.readBytes(streamContainer, 1), 0));

        // Version 3 blocks carry four extra bytes before the name, which are skipped relative to
        // the current position.
        if (info.getPsdVersion() == 3)
        {
            streamContainer.seek(4, 1);
        }

        // NUL characters are removed from the name string.
        info.setName(StringFormatter.replace(PsdStreamHelper.readString(streamContainer), "\0", StringFormatter.EMPTY));

        // Edit color
        short edColorsCount = BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0);

        List<ColorPointElement> edColorPoints = ListFactory.createColorPointList();

        // Each color stop takes 20 bytes: location and midpoint as ints, color space as a short,
        // four unsigned 16-bit components and two skipped bytes. A count of zero or a negative
        // count reads no stops and leaves the color points unset.
        for (int i = 1; i <= edColorsCount; i++)
        {
            ColorPointElement cp = new ColorPoint();
            cp.setRawColor(new RawColor(PixelFormat2.getRgba64Bpp()));
            cp.setLocation(BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0));
            cp.setMedianPointLocation(BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0));

            byte[] tmp = PsdStreamHelper.readBytes(streamContainer, 2);
            cp.getRawColor().setColorSpace(BigEndianBytes.readShort(tmp, 0));

            // The stored order is components 1, 2 and 3 before component 0, so these assignments
            // must follow the byte order, not the index order.
            cp.getRawColor().getComponents()[1].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
            cp.getRawColor().getComponents()[2].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
            cp.getRawColor().getComponents()[3].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

            cp.getRawColor().getComponents()[0].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

            edColorPoints.add(cp);

            // The array is rebuilt after every stop, so once the loop ends it holds all stops
            // read.
            info.setColorPoints(edColorPoints.toArray(new ColorPointElement[0]));

            // Unused
            streamContainer.seek(2, 1);
        }

        // Edit Transparency
        short etPointsCount = BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0);

        List<TransparencyPoint> etPoints = ListFactory.createTransparencyPointList();

        // Each transparency stop takes 10 bytes: location and midpoint as ints, and opacity as a
        // signed short.
        for (int i = 1; i <= etPointsCount; i++)
        {
            TransparencyStop cp = new TransparencyStop();
            cp.setLocation(BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0));
            cp.setMedianPointLocation(BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0));
            cp.setOpacity(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

            etPoints.add(cp);

            info.setSampleStops(etPoints.toArray(new TransparencyPoint[0]));
        }

        // Hue range
        info.setHueRange(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // Saturation range
        info.setSaturationRange(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // Lightness range
        info.initLightnessRange(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // Sample count
        info.setSampleCount(Integer.valueOf(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0)));

        // Max Value
        info.setMaxValue(BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0));

        // B&S Band Offset
        info.setBandOffset(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // B&S Band Width
        info.setBandWidth(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // B&S Fuzziness
        info.setFuzziness(BigEndianBytes.readInt(PsdStreamHelper.readBytes(streamContainer, 4), 0));

        // B&S feather
        info.setFeather(BigEndianBytes.readShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // Range channel 1
        info.getRangeColor().getComponents()[1].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
        info.getRangeColor().getComponents()[2].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
        info.getRangeColor().getComponents()[3].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        info.getRangeColor().getComponents()[0].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // The full color repeats the range color's layout: components 1, 2, 3, then 0, each an
        // unsigned 16-bit value.
        info.getFullColor().getComponents()[1].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
        info.getFullColor().getComponents()[2].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
        info.getFullColor().getComponents()[3].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));
        info.getFullColor().getComponents()[0].setValue(BigEndianBytes.readUnsignedShort(PsdStreamHelper.readBytes(streamContainer, 2), 0));

        // Two pairs of two bytes are skipped here, but the absolute seek that follows decides the
        // final position.
        streamContainer.seek(2, 1);

        streamContainer.seek(2, 1);

        // 8 + 4 + length is the block end because the length counts the bytes after itself. With a
        // length of 100 the stream lands at 112, whether fewer or more bytes were parsed.
        streamContainer.seek(resourceID + 4 + nameLength, 0);

        return info;
    }
}
