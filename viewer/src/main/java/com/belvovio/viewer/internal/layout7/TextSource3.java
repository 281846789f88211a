/*
 * Declares a text source: readText returns text, hasMore reports whether more remains, and both
 * may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

interface TextSource3 {
    public String readText() throws Exception;

    public boolean hasMore() throws Exception;
}
