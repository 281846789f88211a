/*
 * A tagged element with an enabled flag that accepts a LayerVisitor without an OutputSink, or a
 * LayerCollector.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.Tagged;

public interface Margin2 extends Tagged {

    boolean isEnabled();

    void accept(LayerVisitor visitor);

    void accept(LayerCollector collector);
}
