/*
 * Gives an outline LayerHolder and accepts a LayerVisitor together with an OutputSink, or a
 * LayerCollector alone.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;

public interface Drawing {

    LayerHolder getOutline();

    void accept(LayerVisitor visitor, OutputSink sink);

    void accept(LayerCollector collector);
}
