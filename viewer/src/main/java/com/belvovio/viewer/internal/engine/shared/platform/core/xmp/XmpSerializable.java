/*
 * Declares toXml, which implementations such as XmpHeader use to return their XML text.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

public interface XmpSerializable {
    String toXml();
}
