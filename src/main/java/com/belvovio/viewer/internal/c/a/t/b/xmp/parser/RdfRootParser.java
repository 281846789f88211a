/*
 * Builds the RdfRoot from a parsed document. XmpPacketParser treats a null result as an invalid
 * structure.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.core.shared.toolkit.lib.xmp.RdfRoot;

interface RdfRootParser {
    RdfRoot parseRoot(NodeEvents xmlDocument);
}
