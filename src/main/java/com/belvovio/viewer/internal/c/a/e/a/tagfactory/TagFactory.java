/*
 * Creates a blank tag value object for one tag identifier.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagfactory;

import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;

public interface TagFactory {
    TiffDataType2 createTag(int tagId);
}
