/*
 * A single operation, process, that runs a prepared decode or conversion.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

public interface DecodeStep {
    void process();
}
