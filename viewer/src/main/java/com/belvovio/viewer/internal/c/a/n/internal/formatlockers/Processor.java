/*
 * Single-method contract that ImageConverter implements to run its pixel transfer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

public interface Processor
{
    void process();
}
