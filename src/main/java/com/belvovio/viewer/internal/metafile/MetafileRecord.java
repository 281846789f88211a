/*
 * Records of a metafile expose an integer type code and play themselves onto a painter, given
 * their owning metafile and index.
 */
package com.belvovio.viewer.internal.metafile;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;

public interface MetafileRecord {
    int getType();

    void play(VectorGraphicsPainter painter, Metafile2 metafile, int index) throws StreamException;
}
