/*
 * Loads the code-page map resources that sit beside this class and returns their full contents as
 * byte arrays. readResourceBytes opens the stream through ResourceLoader and reads it to its end
 * in one call.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.reflect.ResourceLoader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.mime.runtime.io.SeekableStream;

class CodePageDataLoader {
    public static final String mapDataName = XorStrings.decode(new byte[] {});
    public static final String mapDataNameAlt = XorStrings.decode(new byte[] {});

    public static SeekableStream openResource(String resourceName)
    {
        // The resource is found relative to this class's type.
        return ResourceLoader.getInstance().loadResource(TypeHelper.getType(CodePageDataLoader.class), resourceName);
    }

    public static byte[] readResourceBytes(String resourceName)
    {
        SeekableStream stream = openResource(resourceName);

        BinaryReader reader = new BinaryReader(stream);
        try
        {
            // Reads as many bytes as the stream reports, so the length must fit in an int.
            return reader.readBytes((int) stream.getLength());
        }
        finally
        {
            // The reader is disposed even when readBytes throws.
            if (reader != null)
                reader.dispose();
        }
    }
}
