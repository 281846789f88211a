package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;

/// <summary>
/// This class encodes TIFF image parts with JPEG compression.
/// </summary>
public class TiffJpegWriter extends TiffCodecDataWriter {
    /**
     * Width and height are kept to build the JPEG stream wrapper.
     */
    private final int width;
    private final int height;

    private int stripsCount;
    private JpegStreamWrapper bufferProcessor;

    /**
     * Initializes a new instance of the class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     */
    public TiffJpegWriter(TiffOptions options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    /**
     * Encodes the color data of the given area.
     *
     * @param colorData
     * @param area
     * @param partialDataWriter
     */
    @Override
    public void encode(int[] colorData, Rectangle area, IAdvancedBufferProcessor partialDataWriter) {
        // The wrapper is created on the first call only, from the first partialDataWriter and the
        // options. Later calls reuse it and ignore their own partialDataWriter.
        if (bufferProcessor == null) {
            bufferProcessor = new JpegStreamWrapper(width, height, partialDataWriter, getOptions());
        }

        bufferProcessor.process(colorData, area.Clone());
    }
}
