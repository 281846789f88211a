/*
 * Reads one chunk of an image object into an ObjectReference, creating it on the first chunk or
 * continuing the one passed in. The stored type then decides how the chunk's bytes are decoded:
 * type 0 keeps no body, type 1 goes to BitmapReader and type 2 to ImageBitmapReader. Each of these
 * readers receives the previous body, so data spread over several chunks builds up in a single
 * object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.exceptions.PdfParseException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Gradient;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectBody;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectReference;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.types.ImageDataType;
import com.belvovio.viewer.internal.sync.EnumBase;

public class ImageDataReader {
    private final ObjectReference path;
    private final int offset;
    private final int limit;

    public ImageDataReader(ObjectReference path, int offset, int limit) {
        this.path = path;
        this.offset = offset;
        this.limit = limit;
    }

    public final ObjectReference read(BinaryReader reader) {
        ObjectReference result;
        ObjectBody body;
        int chunkSize;
        int capacity;
        if (path == null) {
            // First chunk: the header fields are part of the sizes.
            result = new ObjectReference();
            result.setName(TextReader.read(reader));
            result.setType(reader.readInt());
            body = null;
            // For example, offset 100 and limit 500 give chunkSize 92 and capacity 492.
            chunkSize = offset - 8;
            capacity = limit - 8;
        } else {
            // Continuation of an already started object.
            result = path;
            body = result.getBody();
            // On a continuation, capacity also takes offset rather than limit.
            chunkSize = capacity = offset;
        }

        switch (result.getType()) {
            case 0: {
                body = null;
                // No body is kept, and the stream is moved by chunkSize through seek with origin
                // argument 1.
                reader.getStream().seek(chunkSize, 1);
                break;
            }
            case 1: {
                body = (new BitmapReader((ImageAttributes2) body, chunkSize, capacity)).readBitmap(reader);
                break;
            }
            case 2: {
                body = (new ImageBitmapReader((Gradient) body, chunkSize, capacity)).read(reader);
                break;
            }
            default:
                // Any other type stops parsing with a PdfParseException that names the type
                // through ImageDataType.
                throw new PdfParseException(StringHelper.concat(new String[]{"Unknown image data type: ", EnumBase.getName(ImageDataType.class, result.getType())}));
        }

        result.setBody(body);
        return result;
    }
}
