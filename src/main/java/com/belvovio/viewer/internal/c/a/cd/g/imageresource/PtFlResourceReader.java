/*
 * Parses a tagged record holding a descriptor into ShapeOptions. createResource seeks to offset 8,
 * reads an int32 data length and an int32 version that must be 16, and then calls readEntries.
 * readEntries reads past a descriptor name and class id, reads an item count, and applies each
 * item to a GradientFillSettings. Those settings are then copied into a new ShapeOptions. Finally
 * createResource seeks to the end of the data computed from the length, not to wherever the item
 * reads stopped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.Point;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.core.exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientFillSettings;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class PtFlResourceReader implements RecordCodec {
    @Override
    public final boolean accepts(StreamContainer stream, int streamLength) {
        byte[] format = new byte[8];
        if ((stream.read(format) == 8)) {
            int tag = ByteConverter2.toInt32(format, 0);
            int descriptorTag = ByteConverter2.toInt32(format, 4);
            return (tag == 943868237) && (1349797484 == descriptorTag);
        } else {
            return false;
        }
    }

    @Override
    public final ContentHeader createResource(StreamContainer stream, int streamLength) {
        stream.seek(8, 0);
        int datalength = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);

        int version = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);
        if (version != 16) {
            // Any version other than 16 fails the parse with a FormatException before any items
            // are read.
            throw new FormatException("Wrong descriptor version specified for PtFlResource");
        }

        ShapeOptions result = readEntries(stream);

        // The end is 8 header bytes + 4 length bytes + datalength. For example, a datalength of
        // 100 places the stream at offset 112.
        stream.seek(8 + datalength + 4L, 0);
        return result;
    }

    private static ShapeOptions readEntries(StreamContainer stream) {
        // descriptor name and class id are read past, not used
        StreamHelper.readDescriptorName(stream);
        StreamHelper.readClassId(stream);
        // With an item count of zero, no item is applied and the result carries only what
        // GradientFillSettings.create provides.
        int itemCount = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);
        GradientFillSettings settings = GradientFillSettings.create();
        for (int i = 0; i < itemCount; i++) {
            // Items are read through the base stream's InputStream rather than through
            // StreamContainer itself. The absolute seek in createResource fixes the final position
            // either way.
            GradientConverter.applyPatternItem(settings, ResourceReader.read(stream.getBaseStream().toInputStream()));
        }

        // The settings are moved field by field into the resource: scale, tiled flag, enabled flag
        // and the offset as a Point.
        ShapeOptions result = new ShapeOptions(settings.getSourceName(), settings.getMimeType());
        result.setScale(settings.getScalePercent());
        result.setLinked(settings.isTiled());
        result.setAligned(settings.isEnabled());
        result.copyPointsTo(new Point(settings.getOffsetX(), settings.getOffsetY()));

        return result;
    }
}
