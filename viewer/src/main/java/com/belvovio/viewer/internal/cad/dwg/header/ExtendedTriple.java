/*
 * Extends Triple with fourth, fifth and sixth int values; unlike Triple, it reports isEnabled as
 * false.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

/**
 * A group of six numbers.
 */
public class ExtendedTriple extends Triple {

    /**
     * Hold the fourth to sixth values; the first three live in Triple.
     */
    private int U;
    private int V;
    private int W;

    public int getFourth() {
        return U;
    }

    public void setFourth(int value) {
        U = value;
    }

    public int getFifth() {
        return V;
    }

    public void setFifth(int value) {
        V = value;
    }

    public int getSixth() {
        return W;
    }

    public void setSixth(int value) {
        W = value;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
