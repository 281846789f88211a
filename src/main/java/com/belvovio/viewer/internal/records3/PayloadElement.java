/*
 * Extends the element contract with writing its payload through an ObjectWriter.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.writer.ObjectWriter;

public interface PayloadElement extends Element2
{
    void write( ObjectWriter writer);
}
