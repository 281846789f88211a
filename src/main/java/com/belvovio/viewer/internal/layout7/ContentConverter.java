/*
 * Converts an input payload into output bytes. It opens a serializer over the input for the target
 * document, gets a painter for the two parameters, and returns what the painter draws into a fresh
 * buffer. Both buffers are closed in finally blocks, so they are released even when opening or
 * drawing throws.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

final class ContentConverter implements ConverterStep
{
    ContentConverter() {
    }

    @Override
    public final byte[] convert(final byte[] input, final Document2 dst, final ConversionParameter first, final ConversionParameter second, final int n) throws Exception {
        final ByteBuffer2 bytes = new ByteBuffer2(input);
        try {
            final TextPainter painter = ContentTool.openSerializer(bytes, dst).createPainter(first, second);
            final ByteBuffer2 byteBuffer = new ByteBuffer2();
            try {
                painter.drawText(byteBuffer, n);
                byte[] array = byteBuffer.toByteArray();
                return array;
            }
            finally {
                byteBuffer.close();
            }
        }
        finally {
            bytes.close();
        }
    }
}
