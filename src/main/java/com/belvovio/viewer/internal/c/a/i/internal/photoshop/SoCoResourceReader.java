/*
 * Reads a tagged block holding a version-16 descriptor and turns it into a TextObjectRecord
 * carrying a font and a color. canRead matches the eight-byte header. read seeks to offset 8 and
 * reads the length and descriptor version together. readItems then consumes the descriptor, and
 * the stream is repositioned using the declared length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.codecs.raster.imaging.errors.psd.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdblocks.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextObjectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

public class SoCoResourceReader implements PsdBlockReader {
    /**
     * Each loaded item's key name is checked against this tag to decide whether the item supplies
     * the color.
     */
    public static final StringIndex CLR_TAG = new StringIndex("Clr ");

    private static void readItems(OffsetStream stream, TextObjectRecord objectRecord) {
        // The descriptor's UTF-16 name and class id are both passed to setFont.
        objectRecord.setFont(BinaryStreamHelper.readUtf16Blob(stream), new ClassId(BinaryStreamHelper.readBlobBytes(stream)));
        int count = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);

        for (int i = 0; i < count; ++i) {
            ResourceBlock2 resource = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
            // Null results are skipped. Only items for which the tag's indexOf returns 0 are cast
            // to ObjectItem and converted, and if several match, the last one sets the color.
            if (resource != null && CLR_TAG.indexOf(resource.getKeyName().asString()) == 0) {
                objectRecord.setColor(ColorFactory.fromObjectItem((ObjectItem) resource));
            }
        }
    }

    @Override
    public final boolean canRead(OffsetStream stream, int length) {
        boolean canRead = false;
        byte[] data = new byte[8];
        if (stream.read(data) == 8) {
            int dataLength = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);
            // '8BIM' signature followed by the resource key
            canRead = dataLength == 943868237 && 1399800687 == resourceId;
        }
        return canRead;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int length) {
        stream.seek(8, 0);
        byte[] headerData = BinaryStreamHelper.readBytes(stream, 8L);
        int blockLength = ByteConverter2.readInt(headerData, 0);
        int descriptorVersion = ByteConverter2.readInt(headerData, 4);
        // A descriptor version other than 16 is rejected before any item is read.
        if (descriptorVersion != 16) {
            throw new PsdFormatException("Wrong descriptor version specified for SoCoResource");
        } else {
            TextObjectRecord objectRecord = new TextObjectRecord();
            readItems(stream, objectRecord);
            // The target is header (8) plus length field (4) plus blockLength. For example,
            // blockLength 100 leaves the stream at 112, so the version field is counted inside
            // blockLength.
            stream.seek(8L + 4L + blockLength, 0);
            return objectRecord;
        }
    }
}
