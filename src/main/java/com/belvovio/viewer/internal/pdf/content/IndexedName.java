package com.belvovio.viewer.internal.pdf.content;

/**
 * A {@code ChartRootContext} that also carries an index and a flag.
 */
public class IndexedName extends ChartRootContext {
    /**
     * Defaults to -1, but the only constructor always overwrites it with the given index.
     */
    private int index = -1;
    /**
     * Stays false unless setFlag is called.
     */
    private boolean flag = false;

    /**
     * Returns the numeric index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Returns the boolean flag.
     */
    public boolean getFlag() {
        return this.flag;
    }

    /**
     * Sets the boolean flag.
     */
    public void setFlag(boolean value) {
        this.flag = value;
    }

    /**
     * Creates an indexed name binding.
     *
     * @param alphaSpec passed to the base class
     * @param name the name passed to the base class
     * @param index the numeric index
     */
    public IndexedName(AlphaSpec alphaSpec, String name, int index) {
        super(alphaSpec, name);
        this.index = index;
    }
}
