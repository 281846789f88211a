/*
 * Exception type adding only a no-argument and a message constructor to ViewerException.
 */
package com.belvovio.viewer.internal.core.api.shapes3.common.zlib;

public class Comparison extends ViewerException
{
    public Comparison() {
    }

    public Comparison(final String s) {
        super(s);
    }
}
