/*
 * Reads an image object record, or continues one passed in, and sends its payload to a reader
 * chosen by the type id. Id 1 goes to FillBitmapReader, id 2 goes to BitmapReader and id 0 skips
 * bytes; any other id throws a ShapeException that names the type. For a new record, a style and
 * the id are read first and the byte counts handed on are reduced by 8. A continued record keeps
 * its stored id and passes its existing resource to the chosen reader.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.ImageDataType;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.AreaElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ContainerElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.NestedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ResourceRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ImageObjectReader {
    /**
     * Record from an earlier call; when it is non-null, no header is read and the id stored in it
     * picks the payload reader.
     */
    private final ResourceRecord previous;
    private final int offset;
    private final int size;

    public ImageObjectReader(ResourceRecord previous, int offset, int size) {
        this.previous = previous;
        this.offset = offset;
        this.size = size;
    }

    public final ResourceRecord read(InputStreamReader2 stream) {
        ResourceRecord result;
        ContainerElement previousResource;
        int pureSize;
        int currentOffset;
        // When continuing, offset alone is passed on for both the size and the read count.
        if (this.previous != null) {
            result = this.previous;
            previousResource = this.previous.getResource();
            pureSize = this.offset;
            currentOffset = this.offset;
        } else {
            result = new ResourceRecord();
            previousResource = null;

            result.setStyle(StyleRecordReader.readStyle(stream));
            result.setRefId(stream.readInt());

            // E.g. size 120 and offset 60 give a payload size of 112 and a read count of 52.
            pureSize = this.size - 8;
            currentOffset = this.offset - 8;
        }

        switch (result.getRefId()) {
            case 1:
                // The casts require any resource from an earlier call to match the reader for this
                // id; a null resource passes either cast.
                previousResource = new FillBitmapReader((AreaElement) previousResource, currentOffset, pureSize).readBitmap(stream);
                break;
            case 2:
                previousResource = new BitmapReader((NestedRecord) previousResource, currentOffset, pureSize).readBitmap(stream);
                break;
            case 0:
                // No image data to read: skip the remaining bytes
                stream.stream().seek(currentOffset, 1);
                previousResource = null;
                break;
            default:
                // EnumBase.getName turns the unknown id into a readable name for the message.
                throw new ShapeException(Strings.concat(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, result.getRefId())}));
        }

        // For id 0 this clears any resource the continued record held.
        result.setResource(previousResource);
        return result;
    }
}
