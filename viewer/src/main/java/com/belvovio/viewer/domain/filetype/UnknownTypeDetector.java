/*
 * Last link of the chain. It ignores both suppliers, opens no stream and always returns UNKNOWN,
 * and the final detect keeps subclasses from changing that.
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.InputStream;

public class UnknownTypeDetector implements FileTypeDetector {
    @Override
    public final FileType detect(final Supplier<InputStream> streamSupplier, final Supplier<LoadOptions> loadOptionsSupplier) {
        return FileType.UNKNOWN;
    }
}
