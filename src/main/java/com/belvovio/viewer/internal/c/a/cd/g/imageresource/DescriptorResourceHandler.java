/*
 * Recognises a tagged block that holds a versioned descriptor and parses it into a
 * BrightnessContrastResource. createResource reads the length from bytes 8–11 and copies the
 * descriptor that follows. It then seeks to offset 12 to read the version, which is therefore the
 * descriptor's first int. With version 16, readDescriptorBody parses a name, a class id and a list
 * of keyed resources, and each resource is handed to setResource. The stream is left just past the
 * descriptor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.ResourceStream;
import com.belvovio.viewer.internal.codepages.exceptions.formats.InvalidResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.codepages.imaging.imageresources.ImageResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BrightnessContrastResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;

public class DescriptorResourceHandler implements RecordCodec {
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
                    && 1130841444 == resourceId;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(ResourceStream resourceStream, int resourceKey) {
        ContentHeader resource = null;
        resourceStream.seek(8, 0);
        byte[] bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        // The length sits at bytes 8–11, so the descriptor starts at offset 12 and sourcePosition
        // is 12.
        int descriptorLength = ByteConverter2.readInt(bytes, 0);
        long sourcePosition = resourceStream.getPosition();
        byte[] descriptor = ImageResourceUtil.readBytes(resourceStream, descriptorLength);
        // Offset 12 is the descriptor's start, so the version is read from its first four bytes.
        resourceStream.seek(12, 0);
        bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        int version = ByteConverter2.readInt(bytes, 0);
        if (version != 16) {
            throw new InvalidResourceException(
                    "Wrong descriptor version specified for CgEd resource");
        }
        // The resource is created empty and gets its content only from readDescriptorBody.
        resource = new BrightnessContrastResource();
        String[] internalName = { null };
        ClassId[] classId = { null };
        // The name and class id come back through one-element arrays, but only the resource in
        // slot 0 is kept.
        BrightnessContrastResource[] resourceVector = { (BrightnessContrastResource) resource };
        readDescriptorBody(resourceStream, internalName, classId, resourceVector);
        resource = resourceVector[0];
        // For example, a length of 100 leaves the stream at 12 + 100 = 112.
        resourceStream.seek(sourcePosition + descriptor.length, 0);
        return resource;
    }

    /**
     * Expects the stream just after the version field. Reads a Pascal-style name, a class id and a
     * four-byte count, then that many keyed resources from resourceStream.source(). Each resource
     * is passed to setResource in the order read.
     */
    private static void readDescriptorBody(ResourceStream resourceStream, String[] internalName,
                                           ClassId[] classId, BrightnessContrastResource[] resourceVector) {
        internalName[0] = ImageResourceUtil.readPascalString(resourceStream);
        classId[0] = new ClassId(ImageResourceUtil.readClassIdBytes(resourceStream));
        byte[] bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        int resourceCount = ByteConverter2.readInt(bytes, 0);
        // A count of zero or less reads no entries.
        for (int resourceIndex = 0; resourceIndex < resourceCount; ++resourceIndex) {
            KeyedResource resourceObj = ResourceReader.read(resourceStream.source());
            resourceVector[0].setResource(resourceObj);
        }
    }
}
