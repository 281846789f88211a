/*
 * Reads an XmpTrailer from a parsed document. XmpPacketParser catches its runtime failures and
 * leaves the trailer null.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.XmpTrailer;

interface TrailerParser {
    XmpTrailer parseTrailer(NodeEvents xmlDocument);
}
