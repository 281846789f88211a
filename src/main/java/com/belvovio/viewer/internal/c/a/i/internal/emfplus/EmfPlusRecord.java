/*
 * Base for EMF+ records that are played back but cannot be read, sized or written through the
 * Codec byte methods, which all throw. Playback first applies the renderer's text hints and then
 * runs a handler looked up by the record's header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emfplus;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.api.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.emf.records3.RecordHandlerRegistry;

import java.io.IOException;

public abstract class EmfPlusRecord implements Codec {
    public EmfPlusRecord() {
    }

    /**
     * Parsing through this path is not supported: every call throws NotImplementedException.
     */
    @Override
    public void read(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        throw new NotImplementedException("Emf+ Record does not implement 'read' method");
    }

    @Override
    public abstract int getType();

    /**
     * Throws like read, so code that needs a record size must not call it on EMF+ records.
     */
    @Override
    public int getInheritedSize() {
        throw new NotImplementedException("Emf+ Record does not implement 'getInheritedSize' method");
    }

    @Override
    public int write(byte[] buffer, int offset) {
        throw new NotImplementedException("Emf+ Record does not implement 'write' method");
    }

    /**
     * Final, so subclasses cannot change how records are dispatched. The context must be a
     * GraphicsRenderer and the subclass must also be a BaseRecord; otherwise the casts throw
     * ClassCastException.
     */
    @Override
    public final void process(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2 {
        ((GraphicsRenderer) context).applyTextHints();
        BaseRecord record = (BaseRecord) this;
        RecordHandlerRegistry.getHandler(record.getHeader()).handle(record, (GraphicsRenderer) context, metafile);
    }
}
