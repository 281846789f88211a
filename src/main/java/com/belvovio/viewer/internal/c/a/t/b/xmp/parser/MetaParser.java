/*
 * Tests for and reads an XmpMeta from a parsed document. XmpPacketParser calls hasMeta before
 * parseMeta.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpMeta;

interface MetaParser {
    boolean hasMeta(NodeEvents xmlDocument);

    XmpMeta parseMeta(NodeEvents xmlDocument);
}
