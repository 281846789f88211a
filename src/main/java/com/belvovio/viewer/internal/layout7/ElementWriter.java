/*
 * Contract for elements that report a size and write themselves to a BinaryOutput, each under a
 * boolean option.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

interface ElementWriter {
    int computeSize(boolean option);

    void write(BinaryOutput output, boolean option) throws Exception;

    @Override
    int hashCode();
}
