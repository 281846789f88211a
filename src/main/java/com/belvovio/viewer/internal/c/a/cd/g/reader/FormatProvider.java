/*
 * Opens an StlReader for the given content string.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reader;

public interface FormatProvider {
    StlReader openReader(String content);
}
