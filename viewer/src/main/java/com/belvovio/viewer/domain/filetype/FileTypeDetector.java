/*
 * One step of file type detection. It is given suppliers for the content stream and the load
 * options, and returns a FileType.
 */
package com.belvovio.viewer.domain.filetype;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.Functions.Supplier;

import java.io.InputStream;

public interface FileTypeDetector {
    FileType detect(final Supplier<InputStream> streamSupplier, final Supplier<LoadOptions> loadOptionsSupplier);
}
