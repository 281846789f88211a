/*
 * Builds the XmpSchemaList whose schemas XmpPacketParser copies into its XmpDocument.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchemaList;

interface RdfParser {
    XmpSchemaList parseDescriptions(NodeEvents xmlDocument);
}
