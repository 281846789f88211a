package com.belvovio.viewer.internal.common.formats.metadata.support.parsers;

import com.belvovio.viewer.internal.common.formats.metadata.support.serialization.EmptyField;

/// <summary>
/// Pi attribute reader.
/// </summary>

public interface PiAttributeReader {
    /// <summary>
    /// Return processing instruction attribute value.
    /// </summary>
    /// <param name="processingInstruction">Processing instruction to read attribute value at.</param>
    /// <param name="attributeName">Attribute name to read value.</param>
    /// <param name="value">Readed attribute value.</param>
    /// <returns><c>true</c> if attribute found; otherwise <c>false</c>.</returns>
    boolean getPiAttribute(EmptyField processingInstruction, String attributeName, String[] value);
}
