/*
 * A single shared instance marked with MarkerAttribute; the private constructor prevents creating
 * any other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class SharedHolder {

    public static final SharedHolder instance = new SharedHolder();

    private SharedHolder() {
    }
}
