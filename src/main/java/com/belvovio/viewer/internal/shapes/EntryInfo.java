/*
 * Holds one entry's name, text, path and stream, plus a start and length.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.ported.system.io.OutputStream2;

class EntryInfo {
    String name;
    OutputStream2 font;
    String text;
    String path;
    int start;
    int length;
}
