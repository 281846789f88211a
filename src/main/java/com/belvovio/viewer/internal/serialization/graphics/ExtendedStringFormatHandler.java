package com.belvovio.viewer.internal.serialization.graphics;

/**
 * Handler that reuses the string-format codec of its base class unchanged.
 */
public class ExtendedStringFormatHandler extends StringFormatHandler {
}
