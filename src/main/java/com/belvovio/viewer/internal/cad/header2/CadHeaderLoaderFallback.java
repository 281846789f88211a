package com.belvovio.viewer.internal.cad.header2;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The CAD header loader fallback.
 */
public class CadHeaderLoaderFallback extends FullHeaderWriter {
    /**
     * Initializes a new instance of the class {@link CadHeaderLoaderFallback}.
     *
     * @param stream      The stream.
     * @param image       The source image.
     * @param drawingData The drawing data.
     */
    public CadHeaderLoaderFallback(OutputSink stream, CadImage image, DrawingHeader drawingData) {
        // Adds no behaviour of its own: every section is written exactly as FullHeaderWriter
        // writes it, with the arguments passed through unchanged.
        super(stream, image, drawingData);
    }
}
