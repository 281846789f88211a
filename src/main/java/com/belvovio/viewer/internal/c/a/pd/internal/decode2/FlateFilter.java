/*
 * Inflates compressed stream data by wrapping the source in a FlateInputStream behind a 4096-byte
 * BufferedStream. openDecoder hands that wrapper back to the caller, and decode builds it through
 * openDecoder and drains it into a destination. Both paths rewind the source first. The enabled
 * flag is static, so setEnabled affects every instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decode2;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.jpx.FlateInputStream;

public class FlateFilter implements StreamFilter {
    private static final int BUFFER_SIZE = 4096;
    private static boolean enabled = true;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public int getFilterId() {
        return 9;
    }

    @Override
    public void decode(Stream src, Stream dest, int sourceOffset, Object... parameters) {
        // Both streams are rewound, so decoded bytes are written from the start of dest.
        src.seek(0, 0);
        dest.seek(0, 0);

        Stream str = openDecoder(src, sourceOffset, parameters);
        try {
            final int bufferSize = (int) BUFFER_SIZE;
            byte[] buffer = new byte[bufferSize];
            int read;
            // Copies in chunks of up to 4096 bytes until read returns zero or less. The decoder is
            // disposed in the finally block even if a read or write throws.
            while ((read = str.read(buffer, 0, ArrayUtil.wrap(buffer).getLength())) > 0) {
                dest.write(buffer, 0, read);
            }
        } finally {
            if (str != null) {
                str.dispose();
            }
        }
    }

    @Override
    public Stream openDecoder(Stream src, int sourceOffset, Object... parameters) {
        src.seek(0, 0);

        FlateInputStream inputStream =
            new FlateInputStream(src);
        inputStream.initialize();

        return new BufferedStream(inputStream, BUFFER_SIZE);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
