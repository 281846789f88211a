package com.belvovio.viewer.internal.c.a.i.internal.readers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.fileformats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.drawing3.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.objects.AsciiStringItem;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Class for reading a string using the ASCII encoding.
 */
public class AsciiRecordReader extends TypedRecordReader
{
    /**
     * Determines whether this reader can process the specified stream.
     *
     * @param s The stream to process.
     * @return {@code true} if reader can process the specified stream otherwise; {@code false} .
     */
    @Override
    public boolean canOpen(OffsetStream s) {
        // The check reads from the stream and leaves the position moved.
        return hasOsType(s, 1634494835);
    }

	/**
     * Opens and reads the specified stream.
     *
     * @param stream The stream to open and read.
     * @return Resource block instance.
     */
    @Override
    public ResourceBlock2 open(OffsetStream stream) {
	    // Reads an optional metadata ID followed by the required key, and throws if the key does
	    // not match.
	    ClassId typeID = readKeyedSettings(
		    stream, 
		    TypeHelper.typeOf(AsciiStringItem.class),
		    1634494835);

	    AsciiStringItem descriptorRecord = new AsciiStringItem(typeID);

	    byte[] sizeBuffer = BinaryStreamHelper.readBytes(stream, 4L);
	    int length = ByteConverter2.readInt(sizeBuffer, 0);
	    // The length is checked before the buffer is allocated. For example, a length of 10 with 6
	    // bytes left throws.
	    if (length < 0 || length > stream.getLength() - stream.getPosition()) {
		    throw new PsdFormatException("The string length exceeds the remaining stream data");
	    }

	    byte[] buffer = BinaryStreamHelper.readBytes(stream, (long) length);

	    // A zero length yields an empty string.
	    String str = Encodings.getEncoding("us-ascii").getString(buffer, 0, buffer.length);
	    descriptorRecord.setValue(str);

        return descriptorRecord;
    }
}
