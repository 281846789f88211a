/*
 * Reads a tagged record whose payload begins with an int16 version and builds one of two resource
 * types from it. createResource reads the int32 length at offset 8 and peeks at the first two
 * payload bytes as the version. It then rewinds and reads the whole payload, version bytes
 * included. Version 2 produces a PhflResourceV2, version 3 produces a PhflResourceV3, and any
 * other value fails.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.AbstractEffect;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.photoshop.PhflResourceV2;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.photoshop.PhflResourceV3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class VersionedResourceReader implements RecordCodec {
    @Override
    public final boolean accepts(StreamContainer stream, int streamLength) {
        byte[] format = new byte[8];
        // Both int32 tags must match for the record to be accepted.
        if ((stream.read(format) == 8)) {
            int tag = ByteConverter2.toInt32(format, 0);
            int descriptorTag = ByteConverter2.toInt32(format, 4);
            return (tag == 943868237) && (1885890156 == descriptorTag);
        } else {
            return false;
        }
    }

    @Override
    public final ContentHeader createResource(StreamContainer stream, int streamLength) {
        stream.seek(8, 0);
        int fileDataLength = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);
        // posAbs is where the payload starts, directly after the length field at offset 12.
        long posAbs = stream.getPosition();
        // peek the version, then rewind so the resource data includes it
        short versionNumber = ByteConverter2.toInt16(StreamHelper.readBytes(stream, 2), 0);
        stream.seek(posAbs, 0);
        // filedata starts with the two version bytes, so the versioned constructors see the full
        // payload.
        byte[] filedata = StreamHelper.readBytes(stream, fileDataLength);
        AbstractEffect phflResource = null;
        switch (versionNumber) {
            case 2:
                phflResource = new PhflResourceV2(filedata);
                break;
            case 3:
                phflResource = new PhflResourceV3(filedata);
                break;
            default:
                // Unknown versions fail with NotSupportedException2 rather than returning null.
                throw new NotSupportedException2("Version of PhflResource is not supported");
        }
        return phflResource;
    }
}
