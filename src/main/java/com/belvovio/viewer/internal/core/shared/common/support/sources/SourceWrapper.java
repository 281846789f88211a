/*
 * Holds an OutputSink for code that works with AbstractBaseType values, together with an ownership
 * flag; the one-argument constructor sets that flag to false.
 */
package com.belvovio.viewer.internal.core.shared.common.support.sources;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AbstractBaseType;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class SourceWrapper extends AbstractBaseType {

    private final OutputSink source;
    private final boolean ownsSource;

    public SourceWrapper(OutputSink source) {
        this(source, false);
    }

    public SourceWrapper(OutputSink source, boolean ownsSource) {
        this.source = source;
        this.ownsSource = ownsSource;
    }

    public OutputSink getSource() {
        return source;
    }
}
