// Stand-in for an absent class of the bundled engine: thrown when a OneNote section is protected by a password that was not given or is wrong.
package com.belvovio.viewer.internal.layout4;

public class L extends RuntimeException {

    public L(final String message) {
        super(message);
    }
}
