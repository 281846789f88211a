/*
 * Reads a tagged block whose payload is a version-16 descriptor and reduces it to a LayerBlock.
 * canRead matches the eight-byte header against fixed constants. read seeks to offset 8, reads the
 * length and version, and then readLayerBlock walks the descriptor. It skips the name and class
 * id, merges each loaded item into a GradientBrush through ColorFactory, and copies the brush's
 * names, scale, flags and offset into the result. Finally the stream is placed after the block
 * using the declared length, not the number of bytes parsed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.codecs.raster.imaging.errors.psd.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientBrush;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdblocks.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerBlock;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;

public class PathResourceReader implements PsdBlockReader {
    @Override
    public final boolean canRead(OffsetStream stream, int length) {
        boolean canRead = false;
        byte[] data = new byte[8];
        if (stream.read(data) == 8) {
            int dataLength = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);
            // '8BIM' signature followed by the resource key
            canRead = dataLength == 943868237 && 1349797484 == resourceId;
        }
        return canRead;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int length) {
        stream.seek(8, 0);
        int dataLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        int version = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        // Any version other than 16 is rejected before the descriptor is touched.
        if (version != 16) {
            throw new PsdFormatException("Wrong descriptor version specified for PtFlResource");
        } else {
            LayerBlock block = readLayerBlock(stream);
            // The target is header (8) plus length field (4) plus dataLength. For example,
            // dataLength 200 leaves the stream at 212 whatever the items consumed, so the version
            // field counts as part of dataLength.
            stream.seek(8 + dataLength + 4L, 0);
            return block;
        }
    }

    private static LayerBlock readLayerBlock(OffsetStream stream) {
        // The descriptor's name and class id are read only to move the stream forward, and their
        // values are discarded.
        BinaryStreamHelper.readUtf16Blob(stream);
        BinaryStreamHelper.readBlobBytes(stream);
        // A count of zero or less skips the loop, so the result carries whatever values the brush
        // holds straight after create().
        int count = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        GradientBrush brush = GradientBrush.create();

        for (int i = 0; i < count; ++i) {
            // Items are loaded from the base stream and merged into the brush one by one, so later
            // entries can overwrite values set by earlier ones.
            ResourceBlock2 block = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
            ColorFactory.addEntry(brush, block);
        }

        LayerBlock result = new LayerBlock(brush.getPrimaryName(), brush.getSecondaryName());
        result.setScale(brush.getScale());
        result.setLinked(brush.isLinked());
        result.setAligned(brush.isSmooth());
        result.setOffset(new Point2(brush.getOffsetX(), brush.getOffsetY()));
        return result;
    }
}
