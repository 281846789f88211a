package com.belvovio.viewer.internal.dwfxps.values;

/**
 * Base class for parsed XPS attribute values.
 */
public abstract class ParsedValue {
}
