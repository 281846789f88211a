/*
 * Contract for writing one table collection, given as a Countable, to a DXF writer.
 */
package com.belvovio.viewer.internal.c.a.cd.core.sectionwriters;

import com.belvovio.viewer.internal.c.a.cd.codec.dxf.common.model.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.core.collections.Countable;

public interface TableWriter {
    void writeTable(Countable table, DxfWriter writer);
}
