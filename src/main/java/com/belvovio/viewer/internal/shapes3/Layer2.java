/*
 * A named layer with a UUID, shape metrics, settable Rectangle2 bounds and key-value tags.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.UUID;

public interface Layer2 extends ObjectItem {
    String getName();

    void setName(String value);

    UUID getId();

    ShapeMetrics getMetrics();

    Rectangle2 getRectangle();

    void setRectangle(Rectangle2 value);

    Tags getTags();
}
