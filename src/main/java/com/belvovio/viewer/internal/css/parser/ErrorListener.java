/*
 * Callback pair for warnings and errors, each carrying a CssParseException.
 */
package com.belvovio.viewer.internal.css.parser;

public interface ErrorListener {

    void onWarning(CssParseException warning);

    void onError(CssParseException error);
}
