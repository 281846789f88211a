package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.c.a.cd.core.conversion.FloatPixelWriter;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Converts image from LE to BE or back.
 */
public class EndianSwapFilter extends PixelBuffer {
    // *** Fields ***
    private final PixelBuffer inner;

    // *** Public Constructors ***

    /**
     * Initializes a new instance of the {@link EndianSwapFilter} class.
     * <param name="inner">Inner data buffer.</param>
     */
    public EndianSwapFilter(PixelBuffer inner) {
        // Shares the image and bits per sample of the inner buffer.
        super(inner.getImage(), inner.getBitsPerSample());

        this.inner = inner;
    }


    // *** Protected Methods ***

    /**
     * Indicates whether this buffer copies all data from its input.
     *
     * @return A {@link boolean} value indicating whether this buffer copies the data.
     */
    @Override
    protected boolean copiesInput() {
        return true;
    }


    // *** Public Methods ***

    /**
     * Returns unprocessed image data buffer.
     *
     * @return Image data byte array.
     */
    @Override
    public byte[] getBytes() {
        // Returns the inner data as is, without any byte swapping.
        return inner.getBytes();
    }

    /**
     * Reads the image data through the inner buffer and swaps its byte order in place.
     *
     * @param buf The image data buffer.
     */
    @Override
    public void readBytes(byte[] buf) {
        inner.readBytes(buf);

        // Only width * height samples are processed. Since swapped is copied back whole, any bytes
        // in buf beyond them end up zero.
        int inputLength = getImage().getWidth() * getImage().getHeight();

        // An empty image leaves buf exactly as the inner buffer filled it.
        if (inputLength == 0) {
            return;
        }
        byte[] swapped = new byte[buf.length];

        int index = 0;

        // For example, 16 bits gives 2 bytes per sample, so a 100 x 50 image processes 10000
        // bytes.
        int bytesPerSample = inner.getBitsPerSample() >> 3;

        ByteStream bs = new ByteStream(buf);
        try {
            DataReader reader = new DataReader(bs);

            while (index < inputLength * bytesPerSample) {
                // 8-bit samples are copied unchanged. Any depth other than 8 or 16 throws on the
                // first sample.
                switch (inner.getBitsPerSample()) {
                    case 8:
                        swapped[index] = reader.readByte();
                        index += 1;
                        break;
                    case 16: {
                        short value = reader.readShort();
                        FloatPixelWriter.converter.putShort(value, swapped, index);
                        index += bytesPerSample;
                        break;
                    }
                    default:
                        throw new BaseException("Zip endian reverser supported only for 16-bit data");
                }
            }
        } finally {
            // The stream is disposed even when an unsupported depth throws.
            bs.dispose();
        }
        // The result is copied back so the caller's array holds it.
        System.arraycopy(swapped, 0, buf, 0, swapped.length);
    }

    /**
     * Swaps the byte order of the data and passes it to the inner buffer.
     *
     * @param data The pixels to be swapped.
     */
    @Override
    public void writeBytes(byte[] data) {
        // Empty data skips conversion and is passed to the inner buffer unchanged.
        if ((data.length > 0)) {
            byte[] buffer = new byte[data.length];

            ByteStream bs = new ByteStream(buffer);
            try {
                DataWriter w = new DataWriter(bs);

                switch (inner.getBitsPerSample()) {
                    case 8:
                        w.writeBytes(data, 0, data.length);
                        break;
                    case 16:
                        // Steps two bytes at a time, one 16-bit sample per step.
                        for (int i = 0; i < data.length; i += 2) {
                            short value = FloatPixelWriter.converter.getShort(data, i);
                            w.writeShort(value);
                        }
                        break;
                    default:
                        throw new BaseException("Zip endian reverser supported only for 16-bit data");
                }
                w.flush();
                // The converted copy replaces data, so the caller's array is left untouched.
                data = buffer;
            } finally {
                bs.dispose();
            }
        }
        inner.setBytes(data);
    }
}
