/*
 * Builds the PATHLENGTH function from a byte array and offset, handing both to NamedFunction2,
 * whose constructor may throw.
 */
package com.belvovio.viewer.internal.visio;

class PathLengthFunction extends NamedFunction2 {

    public PathLengthFunction(byte[] data, int offset) throws Exception {
        super(data, offset, "PATHLENGTH");
    }
}
