package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.objects2.PagedMemoryStream;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.c.a.cd.g.zip.DeflateStream;
import com.belvovio.viewer.internal.c.a.cd.g.zip.ZlibStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class DeflateHelper
{
    /**
     * Decodes length bytes of source starting at offset and stores the result into output.
     *
     * @param source Source data.
     * @param offset Data offset in the source.
     * @param length Data length.
     * @param output Output stream.
     * @param compressionMethod Type of the compression method.
     * @param stopState Wait state that controls codec execution.
     * @return Number of bytes written to output.
     */
    public static int decodeInto(PagedMemoryStream source, int offset, int length, OutputSink output, int compressionMethod, WaitState stopState)
    {
        // get output length
        int start = (int) output.getPosition();
        // make decoder
        OutputSink decoder = createDecoder(compressionMethod, output, 0);
        // The returned count is the change in output position: if it was 100 before decoding and
        // 350 after, 250 is returned.
        try
        {
            ((DeflateStream) decoder).setWaitState(stopState);
            ((DeflateStream) decoder).decode(source, offset, length);
        }
        finally
        {
            // The decoder is disposed even when decoding throws or is stopped through the wait
            // state.
            decoder.dispose();
        }
        // return written data length
        return (int) output.getPosition() - start;
    }

    /**
     * Creates the decoder.
     *
     * @param compressionMethod The compression method.
     * @param output            The output.
     * @param level             The level.
     * @return output sink
     */
    private static OutputSink createDecoder(int compressionMethod, OutputSink output, int level)
    {
        // create filter
        switch (compressionMethod)
        {
            // Method 0 selects a zlib stream and method 1 a deflate stream; decodeInto always
            // passes level 0.
            case 0:
                return new ZlibStream(output, level, true);
            case 1:
                return new DeflateStream(output, level, true);
            // Any other method value fails before anything is written to output.
            default:
                throw new InvalidOperationException2("Unknown compression method specified.");
        }
    }
}
