/*
 * Reads a License2 from an input stream: load wraps the stream with ByteStream.fromStream and
 * passes it to process, which loads the license.
 */
package com.belvovio.viewer.internal.layout4;

import java.io.InputStream;

import com.belvovio.viewer.internal.c.a.n.internal.license.License2;
import com.belvovio.viewer.internal.io6.ByteStream;

public class ImageLoader
{
    public final void load( InputStream stream) 
    {
        process(ByteStream.fromStream(stream));
    }

    void process(ByteStream stream) 
    {
        // The null check applies to the wrapped stream passed into process.
        if (stream == null)
            throw new IllegalArgumentException("stream");

        License2 license = new License2();
        license.loadLicense(stream);
    }
}
