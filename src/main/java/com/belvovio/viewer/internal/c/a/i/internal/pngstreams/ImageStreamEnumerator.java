/*
 * Enumerates the data of consecutive PNG chunks as separate InputStreams. It starts at the chunk
 * whose header the input is positioned at and stops at the first chunk that is not IDAT. Each
 * stream is limited to its chunk's length. Because hasMoreElements reads the CRC and the next
 * header, each stream must be read to its end before that call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pngstreams;

import com.belvovio.viewer.internal.shaded.thirdparty.jdk.sun.imageio.plugins.common.InputStreamAdapter;
import com.belvovio.viewer.internal.shaded.thirdparty.jdk.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class ImageStreamEnumerator implements Enumeration
{
    boolean first = true;
    ImageInputStream input;
    int chunkLength;

    public ImageStreamEnumerator(ImageInputStream input) throws IOException
    {
        this.input = input;
        // Reading the length and type leaves the input at the start of the first chunk's data.
        chunkLength = input.readInt();
        input.readInt(); // ignore chunkType
    }

    public InputStream openStream()
    {
        try
        {
            first = false;
            SubImageInputStream stream = new SubImageInputStream(input, chunkLength);
            return new InputStreamAdapter(stream);
        }
        catch (IOException e)
        {
            // If the sub-stream cannot be opened, null is returned instead of an exception.
            return null;
        }
    }

    @Override
    public boolean hasMoreElements()
    {
        // The first header was read by the constructor. After that, every call reads ahead one
        // header, so the method must be called exactly once per nextElement.
        if (first)
        {
            return true;
        }
        try
        {
            input.readInt(); // ignore crc
            chunkLength = input.readInt();
            int chunkType = input.readInt();
            // 1229209940 is the "IDAT" chunk type
            if (chunkType != 1229209940)
            {
                return false;
            }
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    @Override
    public Object nextElement()
    {
        return openStream();
    }

}
