/*
 * Factory that creates a CustomStyle from a name and a Field2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.document.layout.model.ext.style.custom.CustomStyle;

public interface StyleFactory {
    CustomStyle createStyle(String name, Field2 field);
}
