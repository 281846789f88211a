/*
 * Gives indexed access to paragraph format readers by integer position.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ItemSource {
    ParagraphFormatReader getItemAt(int index);
}
