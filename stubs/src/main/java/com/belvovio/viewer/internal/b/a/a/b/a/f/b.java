// Stand-in for an absent class of the bundled engine: the TAR archive reader, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.f;

import com.belvovio.viewer.internal.b.a.a.b.a.c_2;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.InputStream;

/**
 * Reads a TAR archive entry by entry.
 */
public class b extends c_2 {
    /**
     * Opens the TAR data; names are read as UTF-8.
     *
     * @param input the TAR data
     */
    public b(final InputStream input) {
        super(new TarArchiveInputStream(input, "UTF-8"));
    }
}
