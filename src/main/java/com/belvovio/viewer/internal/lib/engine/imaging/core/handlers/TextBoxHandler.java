/*
 * Reads an int layer and two float offsets. Depending on isVisible, it then reads either a
 * rectangle from PointArrayReader or an entry from EntryReader, and passes a copy of whichever was
 * read to copyEffectsTo. The branch therefore decides the layout of the trailing field. The record
 * replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TextBoxFormat;

public class TextBoxHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        TextBoxFormat format = new TextBoxFormat(descriptor[0]);

        StreamReader2 reader = new StreamReader2(stream);

        format.setLayer(reader.readInt());
        format.setOffsetX(reader.readFloat());
        format.setOffsetY(reader.readFloat());

        if (format.isVisible())
            format.copyEffectsTo(PointArrayReader.readRectangle(reader).copy());
        else
            format.copyEffectsTo(EntryReader.readEntry(reader).copy());

        descriptor[0] = format;

        return true;
    }
}
