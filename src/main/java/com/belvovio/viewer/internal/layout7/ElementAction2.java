/*
 * Callback that processes an RtfFormatState together with two integer arguments.
 */
package com.belvovio.viewer.internal.layout7;

interface ElementAction2 {
    void process(final RtfFormatState p0, final int p1, final int p2) throws Exception;
}
