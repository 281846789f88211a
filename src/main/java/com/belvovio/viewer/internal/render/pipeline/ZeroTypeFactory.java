/*
 * Reports color mode 0 and wraps the stream, length, header and row writer it receives in a
 * RawPixelWriter that serves as the reader, alongside OneTypeFactory's RlePixelWriter.
 */
package com.belvovio.viewer.internal.render.pipeline;

import com.belvovio.viewer.internal.core.imaging.engine.DataStream;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ChannelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImageReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdReaderFactory;
import com.belvovio.viewer.internal.core.imaging.engine.formats.imageresources.RawPixelWriter;
import com.belvovio.viewer.internal.psd.PsdHeader;

public class ZeroTypeFactory implements PsdReaderFactory {
    @Override
    public short getColorMode() {
        // AbstractOperation stores this value in each operation's ColorInfo, next to the
        // operation's own mode. It differs from OneTypeFactory's 1.
        return 0;
    }

    @Override
    public PsdImageReader createReader(DataStream stream, long length, PsdHeader header, ChannelRowWriter operation) {
        // The arguments pass through unchanged; AbstractOperation allocates the buffer afterwards.
        return new RawPixelWriter(stream, length, header, operation);
    }

}
