/*
 * Chooses the NodeWriter for a set of options. JPEG options come first and are copied field by
 * field into a new writer. Otherwise the options' own writer is returned as is, or a new default
 * writer when there is none.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterizer;

import com.belvovio.viewer.internal.core.render.ps.formats.jpeg.JpegOptions;
import com.belvovio.viewer.internal.core.render.ps.options.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.render.ps.internal.rendering.NodeWriter;

/**
 * Converts rasterizer options into a {@link NodeWriter}.
 */
public final class OptionsConverter {

    private OptionsConverter() {
    }

    public static NodeWriter resolveOptions(ANSI_ENCODING options) {
        NodeWriter result;
        if (options.getJpegOptions() != null)
            result = fromJpegOptions(options.getJpegOptions());
        else
            if (options.getNodeWriter() == null)
                result = (new NodeWriter());
            else
                result = options.getNodeWriter();

        return result;
    }

    /**
     * Copies quality, compression type, color type, bits per channel and rounding mode; every
     * other writer setting keeps the value a new NodeWriter starts with.
     */
    public static NodeWriter fromJpegOptions(JpegOptions options) {
        NodeWriter result = new NodeWriter();
        result.setJpegQuality(options.getJpegQuality());
        result.setCompressionType(options.getCompressionType());
        result.setColorType(options.getColorType());
        result.setBitsPerChannel(options.getBitsPerChannel());
        result.setRoundingMode(options.getRoundingMode());

        return result;
    }
}
