/*
 * Defines the BITXOR function as a NamedFunction built with the arguments 2 and "BITXOR".
 */
package com.belvovio.viewer.internal.visio;

class BitXorFunction extends NamedFunction {
    public BitXorFunction() {
        super(2, "BITXOR");
    }
}
