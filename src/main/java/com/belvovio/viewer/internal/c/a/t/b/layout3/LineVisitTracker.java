/*
 * Keeps one visited flag per item of a single-line PlacementLine, sized once at construction from
 * its item count, 0 when it holds other than one line.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

public class LineVisitTracker {
    private PlacementLine placementLine;
    private boolean[] visited;
    private int size;

    public PlacementLine getPlacementLine() {
        return this.placementLine;
    }

    public LineVisitTracker(PlacementLine line) {
        this.placementLine = line;
        this.size = this.placementLine.computeAverageSize();
        visited = new boolean[this.size];

        for (int i = 0; i < this.size; i++) {
            visited[i] = false;
        }
    }

    // No bounds check is performed here.
    private void checkIndex(int index) {
    }

    /**
     * Valid indexes run 0 to size - 1; others raise ArrayIndexOutOfBoundsException from the array.
     */
    public boolean isVisited(int index) {
        checkIndex(index);

        return visited[index];
    }

    public void markVisited(int index) {
        checkIndex(index);

        this.visited[index] = true;
    }
}
