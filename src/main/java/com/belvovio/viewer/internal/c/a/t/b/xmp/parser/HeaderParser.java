/*
 * Reads an XmpHeader from a parsed XMP document, with strongCheckMode passed through.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpHeader;

interface HeaderParser {
    XmpHeader parseHeader(NodeEvents xmlDocument, boolean strongCheckMode);
}
