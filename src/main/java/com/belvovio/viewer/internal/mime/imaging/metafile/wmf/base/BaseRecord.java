/*
 * Base for metafile records. A subclass reports its record type and fills its own fields from a
 * byte range in parse, and play then acts on those fields. The default play draws nothing, so a
 * subclass that only parses stays invisible when played.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.io.IOException;

public abstract class BaseRecord implements MetafileRecord {
    protected BaseRecord() {
    }

    @Override
    public abstract int getRecordType();

    public abstract void parse(byte[] bytes, int offset, int length) throws EmfException, IOException;

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordIx) throws EmfException
    {
    }
}
