package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.XmpSchemaList;

/// <summary>
/// Property list parser.
/// </summary>

public interface PropertyListReader {
    /// <summary>
    /// Parses the properties.
    /// </summary>
    /// <param name="xmlDocument">Xml document to parse.</param>
    /// <returns>Return pocessed XMP schema list.</returns>
    XmpSchemaList parseProperties(ConfigDocument xmlDocument);
}
