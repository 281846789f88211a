/*
 * Interface for content that exposes a replaceable byte array together with an OutputStream2
 * palette table.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.rendering.common.system.lang.io.OutputStream2;

public interface ByteContent {
    byte[] getBytes();

    void setBytes(byte[] value);

    OutputStream2 getPaletteTable();
}
