/*
 * Holds three int values with getters and setters; isEnabled returns true here.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

/**
 * A group of three numbers.
 */
public class Triple {

    private int X;
    private int Y;
    private int Z;

    public int getFirst() {
        return X;
    }

    public void setFirst(int value) {
        X = value;
    }

    public int getSecond() {
        return Y;
    }

    public void setSecond(int value) {
        Y = value;
    }

    public int getThird() {
        return Z;
    }

    public void setThird(int value) {
        Z = value;
    }

    /**
     * ExtendedTriple and TripleCopy override this to return false.
     */
    public boolean isEnabled() {
        return true;
    }
}
