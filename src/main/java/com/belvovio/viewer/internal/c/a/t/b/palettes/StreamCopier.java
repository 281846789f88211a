/*
 * Copies the whole of a source stream, from its first byte, into an OffsetStream by reading
 * fixed-size chunks and passing each one to the container's write in order.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.common.imaging.core.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpUnsupportedException;
import com.belvovio.viewer.internal.common.imaging.core.system.io.Bounds;

public class StreamCopier {

    public static void copy(Bounds srcStream, OffsetStream streamContainer)
    {
        if (srcStream == (null))
        {
            throw new ArgumentNullException3("srcStream");
        }

        if (streamContainer == (null)){
            throw new ArgumentNullException3("streamContainer");
        }

        // Chunks are at most 1 MiB; e.g. a 2.5 MiB source is read as 1 MiB, 1 MiB, then 0.5 MiB.
        int bufferSize = 1024 * 1024;
        long length = srcStream.getLength();
        byte[] buffer = new byte[(int) bufferSize];
        long remains = length;
        int k = 0;
        srcStream.setPosition(0);

        while (remains > 0)
        {
            int nMustRead = (int)MathHelper.min(remains, bufferSize);
            // Repositions to the running offset k before every chunk, so each read starts right
            // after the bytes already copied.
            srcStream.setPosition(k);
            int nRead = srcStream.read(buffer, 0, nMustRead);
            // A short read aborts the copy instead of retrying.
            if (nRead != nMustRead)
            {
                throw new XmpUnsupportedException(StringHelper.format("Failed to read {0} bytes from stream. Only {1} were read",
                        new Object[] { Integer.valueOf(nMustRead), Integer.valueOf(nRead) }));
            }

            streamContainer.write(buffer, 0, nRead);
            remains -= nRead;
            k += nRead;
        }
    }
}
