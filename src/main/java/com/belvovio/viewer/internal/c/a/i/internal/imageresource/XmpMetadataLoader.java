/*
 * Turns block 1060 into a StringRecord. The bytes are decoded as UTF-8 and passed through
 * XmpXmlParser, whose value becomes the record's text. Null input throws ArgumentNullException,
 * and an empty array skips decoding and returns a record with no text set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageresource;

import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.media.imaging.internal.graphics2.ImageResourceLoader;
import com.belvovio.viewer.internal.core.media.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io4.StreamHelper;
import com.belvovio.viewer.internal.records.StringRecord;

/**
 * XMP resource 1060
 * 
 */
public class XmpMetadataLoader implements ImageResourceLoader
{
    @Override
    public int getId()
    {
        return 1060;
    }

    @Override
    public ImageResourceBlock parse(byte[] dataBytes)
    {
        if (dataBytes == null)
        {
            throw new ArgumentNullException("dataBytes");
        }

        StringRecord record = new StringRecord();
        if (dataBytes.length > 0)
        {
            StreamHelper helper = new StreamHelper(Encodings.getEncoding("utf-8"));
            MemoryStream2 stream = new MemoryStream2(dataBytes);
            try
            {
                // Reads exactly the array's length, so the whole block is decoded in one call.
                String xmpMetadata = helper.readString(stream, dataBytes.length);
                record.setText(new XmpXmlParser(xmpMetadata).getValue());
            }
            finally
            {
                // The finally block closes the stream even when decoding or XML parsing throws.
                stream.close();
            }
        }
        return record;
    }
}
