/*
 * Each implementation consumes one parsed record, given the recorder that accumulates drawing
 * output and the metafile being rendered; HandlerRegistry picks the implementation per record
 * type.
 */
package com.belvovio.viewer.internal.c.a.a.c.handlers;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

/**
 * Base interface for all Emf Graphics command operation handlers.
 *
 */
public interface Handler
{
    void handle(FormatBase command, EmfGraphicsRecorder recorder, Metafile2 metafile) throws StreamException;
}
