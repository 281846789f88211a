/*
 * Turns a font record into a CffGlyphSource. parse(Record) takes the record's first item as the
 * font data and creates an empty glyph source for the record. It then hands both to a
 * StreamDecoder, whose result replaces that source. The two fields carry state from parse(Record)
 * into the private parse(), so they must be set before it runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.handlers;

import com.belvovio.viewer.internal.codec.readers.StreamDecoder;
import com.belvovio.viewer.internal.codec.readers.StreamReader2;
import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ViewerException;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Entry;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.c.a.cd.g.errors3.ViewerStateException;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.vendor.engine.document.core.model.FontParser;
import com.belvovio.viewer.internal.vendor.engine.document.core.model.LabelSize;

public class CffFontParser extends FontParser {

    private Entry fontData;
    private CffGlyphSource font;


    @Override
    public FontBase parse(Record record) {
        try {

            // An empty item array throws here, and the last catch rethrows it wrapped as
            // ViewerStateException.
            fontData = record.getItems()[0];
            font = new CffGlyphSource(record);
            parse();
        } catch (EndOfStreamException2 e) {
            // Under policy 1 an early end of data is swallowed, and the glyph source created
            // before decoding is returned as it stands.
            if (LabelSize.getSettings().getPolicy() != 1)
                throw new ViewerStateException("Unexpected font parsing exception", e);
        } catch (ViewerException e) {
            throw e;
        } catch (RuntimeException ex) {
            throw new ViewerStateException("Unexpected font parsing exception", ex);
        }

        return font;
    }

    private void parse() {
        StreamReader2 reader = null;

        reader = new StreamReader2(fontData.getEntry(), fontData.getEntry().getOffset());
        try {
            StreamDecoder decoder = new StreamDecoder(reader, font);
            font = decoder.decode();
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }


}
