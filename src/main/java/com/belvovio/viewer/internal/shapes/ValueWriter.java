/*
 * Declares a target getter and setters for a numeric value, size, offset, visibility, enabled
 * state, items and entries.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

interface ValueWriter {
    ShapeBase getTarget();
    void setValue(double val);
    void setSize(int val);
    void setOffset(int val);
    void setVisible(boolean val);
    void setEnabled(boolean val);
    void setItems(ArrayList items);
    void setEntries(java.util.ArrayList entries);
}
