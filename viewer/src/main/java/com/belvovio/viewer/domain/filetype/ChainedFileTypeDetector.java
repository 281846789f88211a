/*
 * Base for the links of a detector chain. Each link holds the next detector, and subclasses call
 * detectFrom to hand the same stream and options suppliers on when they cannot decide the type
 * themselves.
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.InputStream;

public abstract class ChainedFileTypeDetector implements FileTypeDetector {
    private final FileTypeDetector next;

    protected ChainedFileTypeDetector(final FileTypeDetector next) {
        this.next = next;
    }

    public FileTypeDetector getNext() {
        return this.next;
    }

    protected final FileType detectFrom(final Supplier<InputStream> streamSupplier, final Supplier<LoadOptions> loadOptionsSupplier) {
        return this.getNext().detect(streamSupplier, loadOptionsSupplier);
    }
}
