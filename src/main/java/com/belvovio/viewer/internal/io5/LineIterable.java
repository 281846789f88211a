/*
 * Reads a text file lazily, line by line: each iterator call opens its own reader on the stored
 * path and encoding, and the enumerator returns one line per next until the reader reports end of
 * stream.
 */
package com.belvovio.viewer.internal.io5;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.common.platform.runtime.system.io.ANSI_ENCODING;

final class LineIterable implements BufferIterable<String> {
	final String path;
    final Encoding2 encoding;

    LineIterable(String path, Encoding2 encoding) {
        this.path = path;
        this.encoding = encoding;
    }

    @Override
    public Enumerator<String> iterator() {
        return new Enumerator<String>() {

            // The reader opens when the enumerator is built, so the file stays open until dispose
            // or reset is called.
            ANSI_ENCODING reader = createReader();
            
            private ANSI_ENCODING createReader() {
            	return new ANSI_ENCODING(path, encoding);
			}

			@Override
            public void dispose() {
                reader.dispose();
            }

            @Override
            public boolean hasNext() {
                return !reader.getEndOfStream();
            }

            @Override
            public String next() {
                return reader.readLine();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("remove");
            }

            @Override
            public void reset() {
                // Closes the current reader and opens a fresh one, so reading restarts at the
                // first line.
                reader.dispose();
                reader = createReader();
			}
        };
    }


}
