package com.belvovio.viewer.internal.shapes;

/**
 * Buffer state for a cell area with an attached path sink.
 */
class ResultNode extends BufferState {
    /**
     * Fixed at construction; the cell area goes to BufferState.
     */
    final PathSink shading;

    ResultNode(CellArea cellArea, PathSink shading) {
        super(cellArea);
        this.shading = shading;
    }

}
