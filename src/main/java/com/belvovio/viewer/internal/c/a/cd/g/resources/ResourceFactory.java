package com.belvovio.viewer.internal.c.a.cd.g.resources;

import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Creates and disposes resources for sources.
 */
public interface ResourceFactory {
    /**
     * Creates the resource.
     *
     * @param source    source.
     * @param canRead  if set to <c>true</c> the resource must allow reading.
     * @param canWrite    if set to <c>true</c> the resource must allow writing.
     * @return the created resource.
     */
    SharedStream createResource(OutputSink source, boolean canRead, boolean canWrite);

    /**
     * Creates the default resource based on source only.
     *
     * @param source source.
     * @return the created resource.
     */
    SharedStream createDefaultResource(OutputSink source);

    /**
     * Disposes the resource.
     *
     * @param resource resource.
     */
    void disposeResource(SharedStream resource);
}
