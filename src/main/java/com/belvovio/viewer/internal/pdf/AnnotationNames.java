/*
 * Holds a single private static NameIndex created from four fixed strings.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

public class AnnotationNames {
    private static final NameIndex NAME_INDEX = new NameIndex("None", "none", "P", "paragraph");
}
