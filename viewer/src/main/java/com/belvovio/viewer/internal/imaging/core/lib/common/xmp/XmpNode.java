/*
 * Common contract for XMP values that render themselves as XML fragments.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

public interface XmpNode {
    String toXml();
}
