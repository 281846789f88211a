/*
 * Collects GlitterMapper points in insertion order, refusing null, and reads them back by index.
 */
package com.belvovio.viewer.internal.visio;

class PointList {
    private ObjectList spare = new ObjectList();
    private ObjectList points = new ObjectList();

    public PointList() {
    }

    public void addPoint(GlitterMapper point) {
        if (point == null) {
            // Rejecting null here means getPoint never returns null for an index below getCount.
            throw new IllegalArgumentException("Point cannot be null.");
        } else {
            this.points.add(point);
        }
    }

    public GlitterMapper getPoint(int i) {
        return (GlitterMapper) this.points.get(i);
    }

    public int getCount() {
        return this.points.size();
    }
}
