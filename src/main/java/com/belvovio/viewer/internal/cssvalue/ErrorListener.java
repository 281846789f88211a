/*
 * Receives CSS problems at two severities, errors and warnings, each as a CssException.
 */
package com.belvovio.viewer.internal.cssvalue;

public interface ErrorListener {
    void error(CssException e);

    void warning(CssException e);
}
