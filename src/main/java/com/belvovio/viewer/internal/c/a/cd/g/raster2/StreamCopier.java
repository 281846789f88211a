/*
 * Two static copy helpers. copyStreamToContainer copies exactly getLength bytes of an OutputSink,
 * starting at position 0, in chunks of at most 1 MB, setting the position before every read and
 * failing on a short read. copyStream reads a StreamContainer in 4 KB chunks and writes each chunk
 * to the destination until a read returns zero or less.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.shaded.imaging.drawing.StreamContainer;
import com.belvovio.viewer.internal.shaded.imaging.drawing.errors.GdException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class StreamCopier
{
    public static void copyStreamToContainer(
        OutputSink srcStream,
        StreamContainer streamContainer)
    {
        if (srcStream == null) throw new ArgumentNullException2("srcStream");
        if (streamContainer == null) throw new ArgumentNullException2("streamContainer");

        long bytesToRead = srcStream.getLength();

        // 1 MB buffer
        byte[] buffer = new byte[1048576];
        
        // Used as the absolute read position for each chunk, so the source position is reset
        // before every read.
        int bytesReadTotal = 0;
        
        long bufferLength = buffer.length;

        srcStream.setPosition(0);
        while (bytesToRead > 0)
        {
            int toRead = (int)MathOps.min(bytesToRead, bufferLength);
            srcStream.setPosition(bytesReadTotal);
            int bytesRead = srcStream.read(buffer, 0, toRead);
            // Any short read aborts the copy. A 2500000-byte source reads 1048576, 1048576, then
            // 402848 bytes.
            if (bytesRead != toRead)
            {
                throw new GdException(
                    Strings.format(
                        "Failed to read {0} bytes from stream. Only {1} were read",
                        new Object[]{Integer.valueOf(toRead), Integer.valueOf(bytesRead)}));
            }

            streamContainer.write(buffer, 0, bytesRead);

            bytesToRead -= bytesRead;
            bytesReadTotal += bytesRead;
        }
    }

    public static void copyStream(
        StreamContainer srcStream,
        StreamContainer dstStream)
    {
        if (srcStream == null) throw new ArgumentNullException2("srcStream");
        if (dstStream == null) throw new ArgumentNullException2("dstStream");

        byte[] buffer = new byte[0x1000];
        int bytesRead;

        // A read of zero or less ends the copy, so a source that returns 0 before its end stops it
        // early.
        while ((bytesRead = srcStream.read(buffer, 0, buffer.length)) > 0)
        {
            dstStream.write(buffer, 0, bytesRead);
        }
    }
}
