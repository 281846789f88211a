package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.xmp.core.XmpMeta;

/// <summary>
/// Meta header parser.
/// </summary>

public interface XmpMetaReader {
    /// <summary>
    /// Determines whether the specified xml document has meta.
    /// </summary>
    /// <param name="xmlDocument">Xml document to search meta.</param>
    /// <returns><c>true</c> if document has meta; otherwise, <c>false</c>.</returns>
    boolean hasMeta(ConfigDocument xmlDocument);

    /// <summary>
    /// Parses the xmp meta header.
    /// </summary>
    /// <param name="xmlDocument">Xml document to parse.</param>
    /// <returns>Return pocessed Xmp meta parts.</returns>
    XmpMeta parseMeta(ConfigDocument xmlDocument);
}
