/*
 * An element with a title, an alias, a code and a description that reports whether it is enabled,
 * gives a LayerHolder and a Styled border, and accepts a TextRun, layer visitors and collectors.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.CodeProperty;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.document.property.Labelled;

public interface Shape2 extends Identified, Labelled, CodeProperty, Described {

    boolean isEnabled();

    LayerHolder getLayer();

    /**
     * Returns Styled, not this package's Border type.
     */
    Styled getBorder();

    /**
     * This overload takes one TextRun rather than a visitor.
     */
    void accept(TextRun textRun);

    void accept(LayerVisitor visitor, OutputSink sink);

    void accept(LayerCollector collector);
}
