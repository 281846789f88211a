package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpRdfRoot;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;

/**
 * Returns null when no single rdf:RDF root exists; callers then reject the packet.
 */
interface XmpRdfRootParser {
    XmpRdfRoot readRdfRoot(XmlDocument xmlDocument);
}
