/*
 * A font that exposes its name and metrics and takes an OutputSink as its options.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.io.file.OutputSink;

public interface FontProgram {

    public String getName();

    public FontMetrics2 getMetrics();

    void setOptions(OutputSink options);
}
