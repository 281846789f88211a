/*
 * An element with an alias, a code and a description that reports whether it is enabled, gives a
 * Margin2 and a LayerHolder, and accepts layer visitors or collectors.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.document.property.CodeProperty;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.Labelled;

public interface Frame extends Labelled, CodeProperty, Described {

    boolean isEnabled();

    /**
     * Margin2 accepts a LayerVisitor without an OutputSink, unlike this type's own visitor
     * overload.
     */
    Margin2 getMargin();

    LayerHolder getLayer();

    void accept(LayerVisitor visitor, OutputSink sink);

    void accept(LayerCollector collector);
}
