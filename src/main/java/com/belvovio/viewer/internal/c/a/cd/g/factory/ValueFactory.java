/*
 * Builds an empty IfdEntry for one data type from a tag code.
 */
package com.belvovio.viewer.internal.c.a.cd.g.factory;

import com.belvovio.viewer.internal.tiff2.IfdEntry;

public interface ValueFactory {
    IfdEntry createValue(int tagCode);
}
