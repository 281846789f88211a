/*
 * Reads a bundled resource, relative to ToolMethod's class, as a sequence of little-endian 4-byte
 * ints. The result is held in a static field with a strong reference, so only calls made before a
 * successful load touch the resource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.faxtables;

import com.belvovio.viewer.internal.c.a.ps.internal.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaxWhiteTable
{
    private static int[] cache = null;

    private FaxWhiteTable()
    {
    }

    public static int[] loadWhiteCodes()
    {
        // Once the table has loaded, every caller gets the same array, so a change made by one
        // caller is seen by all.
        if (FaxWhiteTable.cache != null)
        {
            return FaxWhiteTable.cache;
        }
        InputStream reader = null;
        try
        {
            reader = ToolMethod.class.getResourceAsStream("TiffConstsPart4FaxWhiteLUT.dat");
            final int[] data = new int[reader.available()];
            final byte[] buf = new byte[4];
            int i = 0;
            while (reader.available() > 0)
            {
                new DataInputStream(reader).readFully(buf);
                data[i] = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getInt();
                i++;
            }

            // Assigned only after every int has been read; if reading throws, the field stays null
            // and a later call tries again.
            FaxWhiteTable.cache = data;
        }
        catch (final IOException ignored)
        {
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (final IOException ignored)
                {
                }
                finally
                {
                    reader = null;
                }
            }
        }

        // Null when no load has succeeded.
        return FaxWhiteTable.cache;
    }
}
