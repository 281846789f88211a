package com.belvovio.viewer.internal.c.a.ps.q.a.types;

/**
 * Holds a text value.
 */
public final class XmpTextHolder {
    /**
	 * The text.
	 */
    private String text;

    /**
	 * Returns the text representation.
	 * 
	 * @return The text.
	 */
    @Override
    public String toString() {
        // Returns null while text has not been assigned.
        return text;
    }
}
