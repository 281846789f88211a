/*
 * Contract for reading a parsed XMP document's metadata items, which XmpPacketParser adds one by
 * one to its provider.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.engine.imaging.shapes.core.xmpmodel.XmpItemCollection;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;

interface XmpMetadataParser {
    XmpItemCollection readMetadata(XmlDocument xmlDocument);
}
