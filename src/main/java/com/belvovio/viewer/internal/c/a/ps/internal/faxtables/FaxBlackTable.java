/*
 * Loads a lookup table of ints from a bundled resource, resolved relative to ToolMethod's class,
 * reading each 4-byte group as a little-endian int. The array is kept behind a soft reference, so
 * the garbage collector may drop it under memory pressure and a later call then reads the resource
 * again.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.faxtables;

import com.belvovio.viewer.internal.c.a.ps.internal.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaxBlackTable
{
    /**
     * Null until the first successful load; the garbage collector may clear it when memory runs
     * low.
     */
    private static SoftReference<int[]> cache = null;

    private FaxBlackTable()
    {
    }

    public static int[] loadBlackCodes()
    {
        // Reuses the cached array only when the reference exists and still holds one; otherwise
        // the resource is read again.
        int[] cache = FaxBlackTable.cache != null && FaxBlackTable.cache.get() != null ? FaxBlackTable.cache.get() : null;
        if (cache == null)
        {
            InputStream reader = null;
            try
            {
                reader = ToolMethod.class.getResourceAsStream("TiffConstsPart3FaxBlackLUT.dat");
                final int[] data = new int[reader.available()];
                final byte[] buf = new byte[4];
                int i = 0;
                while (reader.available() > 0)
                {
                    new DataInputStream(reader).readFully(buf);
                    // For example, bytes 01 00 00 00 read little-endian give 1.
                    data[i] = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    i++;
                }

                // The cache is set only after the whole stream has been read.
                FaxBlackTable.cache = new SoftReference<>(data);
                cache = data;
            }
            catch (final IOException ignored)
            {
                // On a read failure the local is still null, so the caller gets null and the soft
                // reference keeps its previous state.
                return cache;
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
        }

        return cache;
    }
}
