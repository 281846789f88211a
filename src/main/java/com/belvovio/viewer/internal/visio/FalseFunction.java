/*
 * Formula that ignores any arguments and always formats as the literal FALSE.
 */
package com.belvovio.viewer.internal.visio;

class FalseFunction extends Formula {
    public FalseFunction() {
        super(2);
    }

    @Override
    public String format(String... args) {
        return "FALSE";
    }
}
