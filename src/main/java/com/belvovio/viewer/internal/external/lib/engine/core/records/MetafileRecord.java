package com.belvovio.viewer.internal.external.lib.engine.core.records;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.external.lib.engine.core.metafile.IMetafileRecord;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Base class for metafile records.
/// </summary>
public abstract class MetafileRecord implements IMetafileRecord {
    /**
     * A record gets its fields in one of two ways: from a subclass constructor that takes values,
     * or by calling parse after default construction. play does nothing unless a subclass
     * overrides it.
     */
    protected MetafileRecord() {
    }

    /// <summary>
    /// Parses the specified data into record object.
    /// </summary>
    /// <param name="bytes">The byte array.</param>
    /// <param name="offset">Starting offset in the array.</param>
    /// <param name="count">The buffer size.</param>
    public abstract void parse(byte[] bytes, int offset, int count) throws StreamException, IOException;

    /// <summary>
    /// Play record in graphics context of specified metafile.
    /// </summary>
    /// <param name="painter">The Painter.</param>
    /// <param name="metafile">The source metafile.</param>
    /// <param name="flags">Rendering flags.</param>
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int flags) throws StreamException {
    }

    /// <summary>
    /// Record type.
    /// </summary>
    public abstract int getType();
}
