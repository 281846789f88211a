/*
 * Loads files bundled on the classpath in a resources folder beside the VisioDocument package.
 * getResourceStream resolves a name against that fixed prefix; openResource wraps the stream as a
 * ByteSource and readResourceBytes copies it whole into a ByteBuffer2, both returning null on a
 * missing resource or any exception, while loadResourceBytes turns a miss into a RuntimeException.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.VisioDocument;
import com.belvovio.viewer.internal.visio.port.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.visio.port.system.io.ByteSource;
import com.belvovio.viewer.internal.visio.port.system.io.ConditionalOperand;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceLoader
{

    /**
     * The package name with dots turned to slashes and a leading slash forms an absolute classpath
     * path; package a.b gives "/a/b/resources/".
     */
    private static final String resourcePrefix = "/" + VisioDocument.class.getPackage().getName().replace('.', '/')
            + "/resources/";

    public static byte[] loadCharTypeData()
    {
        return loadResourceBytes("Aspose.Diagram.AsposeXmlCharType.bin");
    }

    private static byte[] loadResourceBytes(String fileName)
    {
        ByteSource stream = openResource(fileName);

        if (stream == null)
            throw new RuntimeException(fileName + " not found.");

        return StreamHelper.readAll(stream, true);
    }


    public static ByteSource openResource(String resourceName)
    {
        try
        {
            InputStream is = getResourceStream(resourceName);
            if (is == null)
                return null;
            return new ConditionalOperand(is);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static ByteBuffer2 readResourceBytes(String name)
    {
        try
        {
            InputStream stream = getResourceStream(name);
            if (stream == null)
                return null;

            ByteArrayOutputStream collector = new ByteArrayOutputStream(1024);
            int read;
            byte[] buffer = new byte[1024];
            read = stream.read(buffer);
            // InputStream.read returns -1 at end of stream, so every chunk read before that, even
            // an empty one, is appended.
            while (read > -1)
            {
                collector.write(buffer, 0, read);
                read = stream.read(buffer);
            }
            return new ByteBuffer2(collector.toByteArray());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static InputStream getResourceStream(String name)
            throws Exception
    {
        return ResourceLoader.class.getResourceAsStream(resourcePrefix + name);
    }

}
