// Stand-in for an absent class of the bundled engine: the XZ decompressing stream, on
// org.tukaani:xz.
package com.belvovio.viewer.internal.b.b.a;

import com.belvovio.viewer.internal.support.base.DelegatingInputStream;
import org.tukaani.xz.XZInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses XZ data (all concatenated streams).
 */
public class J extends DelegatingInputStream {
    /**
     * Opens the XZ data; the header is checked here.
     *
     * @param input the XZ data
     * @throws IOException when the data is not XZ
     */
    public J(final InputStream input) throws IOException {
        super(new XZInputStream(input));
    }

    @Override
    public int available() throws IOException {
        return this.in.available();
    }
}
