/*
 * Marker record that forwards the source to ParamBase and adds nothing.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class MarkerRecord extends ParamBase {
    public MarkerRecord(BaseRecord source) {
        super(source);
    }
}
