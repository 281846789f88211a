/*
 * Exposes a source of parsed XMP metadata through a single getParts call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

public interface XmpPartsSource
{
    XmpMetadata getParts();
}
