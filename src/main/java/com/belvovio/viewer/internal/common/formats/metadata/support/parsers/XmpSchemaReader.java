package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.XmpTrailer;

/// <summary>
/// XMP schema parser.
/// </summary>

public interface XmpSchemaReader {
    /// <summary>
    /// Parses the packet.
    /// </summary>
    /// <param name="xmlDocument">Xml document to parse.</param>
    /// <returns>Return pocessed Xmp trailer parts.</returns>
    XmpTrailer parseSchema(ConfigDocument xmlDocument);
}
