/*
 * Copies the whole content of a source stream, from position 0 up to its reported length, into a
 * SubRangeStream. It copies in chunks of up to 1 MiB and writes each chunk at the destination's
 * current position.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpSchemaException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class StreamCopier
    {
        /**
         * Copies stream to the streamContainer from specified stream.
         * @param srcStream Stream to copy.
         * @param streamContainer Stream to copy to.
         */
    public    static void copyStream( AsyncStream srcStream,  SubRangeStream streamContainer)
        {
            if (srcStream == null)
            {
                throw new ArgumentNullException3("srcStream");
            }

            if (streamContainer == null)
            {
                throw new ArgumentNullException3("streamContainer");
            }

           // One 1 MiB buffer is reused for every chunk.
           final int BUF_SIZE = 1024 * 1024; // 1 Mb
            long srcLength = srcStream.getLength();
             byte[] buf = new byte[BUF_SIZE];

            srcStream.setPosition(0);
            // remainder counts the bytes still to copy, and pos is the next source offset, so an
            // empty source copies nothing. For example, 2,500,000 bytes go as chunks of 1,048,576,
            // 1,048,576 and 402,848.
            for (long remainder = srcLength, pos = 0; remainder > 0; )
            {
                int count = (int)MathUtils.minLong(remainder, BUF_SIZE);

                // The source position is set before each read instead of relying on where the
                // previous read stopped.
                srcStream.setPosition(pos);
                final int numRead = srcStream.read(buf, 0, count);
                // A short read stops the copy with an exception, and chunks already written stay
                // in the destination.
                if (numRead != count)
                {
                    throw new XmpSchemaException(StringUtil.format("Failed to read {0} bytes from stream. Only {1} were read", count, numRead));
                }

                streamContainer.write(buf, 0, numRead);
                remainder -= numRead;
                pos += numRead;
            }
        }
    }
