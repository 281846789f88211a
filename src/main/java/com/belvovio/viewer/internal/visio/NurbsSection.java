/*
 * A polyline segment tagged "NURBS", built either from a byte buffer at an offset or without data
 * by passing 5 to the parent.
 */
package com.belvovio.viewer.internal.visio;

class NurbsSection extends PolylineSegment {
    public NurbsSection(byte[] data, int offset) throws Exception {
        super(data, offset, "NURBS");
    }

    public NurbsSection() {
        super(5, "NURBS");
    }

}
