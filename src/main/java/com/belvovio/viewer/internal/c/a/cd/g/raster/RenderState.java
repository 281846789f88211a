package com.belvovio.viewer.internal.c.a.cd.g.raster;

/**
 * Every member is created when the field is declared. colIndex is a separate object from the one
 * in DocumentState.
 */
public class RenderState {
    /** The settings */
	private RenderSettings settings = new RenderSettings();

    /** The offset */
    private Coordinate offset = new Coordinate();

    /** The counter */
    private Counter2 counter = new Counter2();

    /** The column index */
    private SparseIndex colIndex = new SparseIndex();

  /**
     * Initializes a new instance of the RenderState class; the flag is not used.
     */
    public RenderState(boolean createNew) {
    }

    /**
     * Gets settings.
     */
    public final RenderSettings getSettings() {
    	return this.settings; 
    }

    /**
     * Gets instance offset.
     */
    public final Coordinate getOffset() {
    	return this.offset; 
    }

    /**
     * Gets instance counter.
     */
    public final Counter2 getCounter() {
    	return this.counter; 
    }

    /**
     * Gets the column index.
     */
    public final SparseIndex getColIndex() {
    	return this.colIndex; 
    }
}
