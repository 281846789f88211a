/*
 * Sets the canvas clip from a path object held in the renderer's object table, converting it
 * through PathConverter2 first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.PathConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.PathRecordData;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Container2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.drawing6.GraphicsPath;
import com.belvovio.viewer.internal.emf.records3.Operation;

/**
 * Looks up the path in the object table by the record's index
 * and applies it with the mode given in the parameter byte.
 */
public class PathDrawOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        PathRecordData data = (PathRecordData) record;

        // The low eight bits of the id select the table slot, and the object there must be a
        // Container2.
        Container2 pathRecord = (Container2) grafx.getObject(data.getObjectId() & 0xFF);

        // The result is the union of every entry in the container; an empty container gives an
        // empty path.
        GraphicsPath path = PathConverter2.convert(pathRecord);


        // The mode is read as unsigned, so a stored byte of -1 is passed as 255.
        int mode = data.getMode() & 0xFF;

        grafx.getCanvas().setClip(path, mode);
    }
}
