/*
 * Contract for reading and setting a default font size and reading a major font size.
 */
package com.belvovio.viewer.internal.core.api.toolkit.base.drawml;

public interface DmlHelperProperties {
    int getDefaultFontSize();

    int getMajorFontSize();

    void setDefaultFontSize(int value);
}
