/*
 * Recognises a tagged block that holds a class descriptor and builds a LayerMetadata from it.
 * createResource reads the descriptor length at offset 12 and copies the whole descriptor, which
 * goes to the constructor. It then rewinds to the descriptor's start and requires version 16.
 * readCustBody then parses the body field by field into that same object. Finally the stream is
 * placed just past the descriptor, whatever the body parse consumed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.ResourceStream;
import com.belvovio.viewer.internal.codepages.exceptions.formats.InvalidResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.codepages.imaging.imageresources.ImageResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerMetadata;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;

public class CustResourceHandler implements RecordCodec {
    @Override
    public final boolean accepts(ResourceStream resourceStream, int length) {
        boolean result = false;
        byte[] bytes = new byte[8];
        result = resourceStream.read(bytes) == 8;
        if (result) {
            // Block signature followed by the resource key
            int resourceSignature = ByteConverter2.readInt(bytes, 0);
            int resourceId = ByteConverter2.readInt(bytes, 4);
            result = resourceSignature == 943868237
                    && 1668641652 == resourceId;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(ResourceStream resourceStream, int length) {
        ContentHeader resource = null;
        resourceStream.seek(8, 0);
        byte[] bytes = ImageResourceUtil.readBytes(resourceStream, 8);
        int descriptorLength = ByteConverter2.readInt(bytes, 4);
        long sourcePosition = resourceStream.getPosition();
        byte[] descriptor = ImageResourceUtil.readBytes(resourceStream, descriptorLength);
        // Rewinding lets the same bytes be parsed a second time, now as separate fields, after the
        // raw copy.
        resourceStream.seek(sourcePosition, 0);
        bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        int version = ByteConverter2.readInt(bytes, 0);
        // Any version other than 16 throws InvalidResourceException before any of the body is
        // parsed.
        if (version != 16) {
            throw new InvalidResourceException(
                    "Wrong descriptor version specified for Cust resource");
        }
        resource = new LayerMetadata(descriptor);
        // readCustBody fills the object through a one-element array, and the result is read back
        // from slot 0.
        LayerMetadata[] layers = { (LayerMetadata) resource };
        readCustBody(resourceStream, layers);
        resource = layers[0];
        // The end position depends only on the descriptor length. For example, a start of 16 and a
        // length of 60 gives 76.
        resourceStream.seek(sourcePosition + descriptor.length, 0);
        return resource;
    }

    /**
     * Expects the stream just after the version field. Reads a Pascal-style name and a class id
     * and passes both to setLayerName. Then reads a four-byte count and that many keyed resources,
     * adding each one through putLayer.
     */
    private static void readCustBody(ResourceStream resourceStream, LayerMetadata[] layers) {
        String text = null;
        ClassId classId = null;
        text = ImageResourceUtil.readPascalString(resourceStream);
        byte[] bytes = ImageResourceUtil.readClassIdBytes(resourceStream);
        classId = new ClassId(bytes);
        layers[0].setLayerName(text, classId);
        bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        int resourceCount = ByteConverter2.readInt(bytes, 0);
        // A count of zero or less adds no entries. Each entry is read from
        // resourceStream.source(), not from the stream wrapper itself.
        for (int resourceIndex = 0; resourceIndex < resourceCount; ++resourceIndex) {
            KeyedResource resourceObj = ResourceReader.read(resourceStream.source());
            layers[0].putLayer(resourceObj);
        }
    }
}
