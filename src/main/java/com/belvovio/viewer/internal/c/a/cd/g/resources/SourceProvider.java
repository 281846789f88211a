package com.belvovio.viewer.internal.c.a.cd.g.resources;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * A provider for sources.
 */
public interface SourceProvider {
    /**
     * Gets the source.
     *
     * @return source
     */
    OutputSink getSource();
}
