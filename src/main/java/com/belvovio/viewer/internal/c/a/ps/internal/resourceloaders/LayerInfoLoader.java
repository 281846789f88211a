/*
 * Parses a resource block into a WarpResource by reading fixed-size big-endian sections in a
 * strict order, after canLoad has matched the block's signature and type ints. The sections are a
 * 12-byte prefix whose last int is the resource length, then a 54-byte header with the version,
 * six transform doubles, the warp type and a frame count. Per-frame font records follow, then a
 * style count with 26-byte style records, then a 28-byte section ending in a colour-stop count,
 * then the stops. Last comes whatever remains up to the declared length. Each section's count or
 * position depends on the one before it, so the read order cannot change.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ColorStop;
import com.belvovio.viewer.internal.psd.resources.FontInfoResource;
import com.belvovio.viewer.internal.psd.resources.TextStyle;
import com.belvovio.viewer.internal.psd.resources.WarpResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class LayerInfoLoader implements ResourceLoader
{
	/**
	 * Bytes in the fixed header read first in load: 2-byte version + 6×8 transform doubles +
	 * 2-byte warp type + 2-byte frame count = 54.
	 */
	public static final int HEADER_SIZE = 54;
	/**
	 * Start of each font record: a 2-byte type short and a 4-byte id int, read before the three
	 * strings.
	 */
	public static final int ITEM_HEADER_SIZE = 6;
	/**
	 * Font-record bytes after the strings: 2-byte script + 4-byte weight + 4-byte stretch = 10.
	 */
	public static final int ITEM_EXTRA_SIZE = 10;
	/**
	 * Each style record has two shorts, five ints at offsets 4 to 23, a flag byte at 24 and a flag
	 * byte at 25, for 26 bytes in all.
	 */
	public static final int CHANNEL_RECORD_SIZE = 26;
	/**
	 * Section layout: a 2-byte orientation, six ints at offsets 2 to 25 and a 2-byte stop count at
	 * offset 26, so 2 + 24 + 2 = 28.
	 */
	public static final int BLEND_SECTION_SIZE = 28;            
	public static final int LAYER_FIELDS_SIZE = 12;
	public static final int NAME_SIZE = 11;

    @Override
    public final boolean canLoad(StreamContainer2 stream, int version)
    {
        boolean canCreate = false;
        byte[] header = new byte[8];
        if (stream.read(header) == header.length)
        {
            int sig = BigEndianBytes.readInt(header, 0);
            int type = BigEndianBytes.readInt(header, 4);
            canCreate = sig == 943868237 &&	1954108264 == type; /* 8BIM, tySh */
        }

        return canCreate;
    }

    @Override
    public final ImageResource load(StreamContainer2 stream, int version)
    {
        byte[] versions;
        int resourceLength;
        long durstionBytes;
        WarpResource resource;
        double[] transform;
        short framesCount;
        FontInfoResource material;
        int stylesCount;
        TextStyle annotation;
        short colorStopCount;
        int length;

        versions = PsdStreamHelper.readBytes(stream, 12);
        // Only the int at offset 8 of the 12-byte prefix is taken; it is the resource length
        // measured from the position saved next.
        resourceLength = BigEndianBytes.readInt(versions, 8);

        // Position just after the prefix; together with resourceLength it marks where the resource
        // ends, which sizes the final read.
        durstionBytes = stream.getPosition();

        byte[] warpInfo = PsdStreamHelper.readBytes(stream, HEADER_SIZE);
        resource = new WarpResource();
        resource.setVersion(BigEndianBytes.readShort(warpInfo, 0));

        // transformation
        transform = new double[6];
        for (int i = 0; i < 6; i++)
        {
            transform[i] = BigEndianBytes.readDouble(warpInfo, 2 + i * 8);
        }
        resource.setTransform(transform);
        resource.setWarpType(BigEndianBytes.readShort(warpInfo, 50));

        // The frame count is a signed short, so a value with the top bit set becomes negative and
        // the array allocation throws NegativeArraySizeException.
        framesCount = BigEndianBytes.readShort(warpInfo, 52);
        FontInfoResource[] fontInfos = new FontInfoResource[framesCount];
        for (int i = 0; i < framesCount; i++)
        {
            byte[] fontInfoHeader = PsdStreamHelper.readBytes(stream, ITEM_HEADER_SIZE);
            material = new FontInfoResource();
            material.setFontType(BigEndianBytes.readShort(fontInfoHeader, 0));
            material.setFontId(BigEndianBytes.readInt(fontInfoHeader, 2));

            // Three strings follow in this order, each read by readString, so the length of a font
            // record varies and only sequential reading finds the next one.
            material.setFontName(PsdStreamHelper.readString(stream));
            material.setFamilyName(PsdStreamHelper.readString(stream));
            material.setStyleName(PsdStreamHelper.readString(stream));

            byte[] fontInfo = PsdStreamHelper.readBytes(stream, ITEM_EXTRA_SIZE);
            material.setScript(BigEndianBytes.readShort(fontInfo, 0));
            material.setWeight(BigEndianBytes.readInt(fontInfo, 2));
            material.setStretch(BigEndianBytes.readInt(fontInfo, 6));

            fontInfos[i] = material;
        }
        resource.setFontInfos(fontInfos);

        byte[] lengthBytes = PsdStreamHelper.readBytes(stream, 2);
        // The style count is a separate 2-byte short between the font records and the style
        // records.
        stylesCount = BigEndianBytes.readShort(lengthBytes, 0);
        TextStyle[] textStyles = new TextStyle[stylesCount];

        for (int i = 0; i < stylesCount; i++)
        {
            annotation = new TextStyle();
            byte[] annotationBytes = PsdStreamHelper.readBytes(stream, CHANNEL_RECORD_SIZE);
            annotation.setStyleType((short)BigEndianBytes.readUnsignedShort(annotationBytes, 0));
            annotation.setStyleIndex(BigEndianBytes.readShort(annotationBytes, 2));
            annotation.setStartX(BigEndianBytes.readInt(annotationBytes, 4));
            annotation.setStartY(BigEndianBytes.readInt(annotationBytes, 8));
            annotation.setEndX(BigEndianBytes.readInt(annotationBytes, 12));
            annotation.setEndY(BigEndianBytes.readInt(annotationBytes, 16));
            annotation.setLineWidth(BigEndianBytes.readInt(annotationBytes, 20));
            // Byte 24 is the bold flag and the last byte, index 25, is the italic flag; any
            // non-zero value counts as true.
            annotation.setBold((annotationBytes[24] & 0xFF) > 0);
            annotation.setItalic((annotationBytes[annotationBytes.length - 1] & 0xFF) > 0);
            textStyles[i] = annotation;
        }
        resource.setTextStyles(textStyles);

        byte[] blendSection = PsdStreamHelper.readBytes(stream, BLEND_SECTION_SIZE);
        resource.setOrientation(BigEndianBytes.readShort(blendSection, 0));
        resource.setGridRows(BigEndianBytes.readInt(blendSection, 2));
        resource.setGridColumns(BigEndianBytes.readInt(blendSection, 6));
        resource.setPageLeft(BigEndianBytes.readInt(blendSection, 10));
        resource.setPageTop(BigEndianBytes.readInt(blendSection, 14));
        resource.setPageRight(BigEndianBytes.readInt(blendSection, 18));
        resource.setPageBottom(BigEndianBytes.readInt(blendSection, 22));
        colorStopCount = BigEndianBytes.readShort(blendSection, 26);
        // Four bytes after the 28-byte section are read and dropped before the stops.
        PsdStreamHelper.readBytes(stream, 4);

        // color stops, 4 bytes each
        length = 4 * colorStopCount;
        // Only the first 2 bytes of each 4-byte stop are kept, as a char; for example, 3 stops
        // read 12 bytes and take shorts at offsets 0, 4 and 8.
        byte[] bounds1 = PsdStreamHelper.readBytes(stream, length);
        ColorStop[] colorStops = new ColorStop[colorStopCount];
        for (int i = 0; i < colorStopCount; i++)
        {
            ColorStop colorStop = new ColorStop();
            colorStop.setValue((char)BigEndianBytes.readShort(bounds1, i * 4));
            colorStops[i] = colorStop;
        }
        resource.setColorStops(colorStops);

        // reading rest blocks

        byte[] endBlocks = PsdStreamHelper.readBytes(stream, (int)(durstionBytes + resourceLength - stream.getPosition()));
        // The remainder is sized as the start plus resourceLength minus the current position; for
        // example, start 100, length 400 and position 380 give 120 bytes. Opacity is its first
        // short, and single bytes at 25, 27, 29 and 31 give the bounds, so a remainder under 32
        // bytes makes this indexing throw.
        resource.setOpacity(BigEndianBytes.readShort(endBlocks, 0));
        resource.setMinX((short)(endBlocks[25] & 0xFF));
        resource.setMinY((short)(endBlocks[27] & 0xFF));
        resource.setMaxX((short)(endBlocks[29] & 0xFF));
        resource.setMaxY((short)(endBlocks[31] & 0xFF));
        // The whole remainder is stored as well, including the bytes already decoded above.
        resource.setHeaderBytes(endBlocks);

        return resource;
    }
}
