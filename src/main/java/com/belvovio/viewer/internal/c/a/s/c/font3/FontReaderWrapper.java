/*
 * Parses a font from the first file definition of a FontDescriptor2. A FontFace is created from
 * the descriptor, then replaced by what FontFileBuilder builds from a FontDataReader positioned at
 * the entry table's offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.common.system.exceptions.ParseException;

public class FontReaderWrapper extends FormatFactory {

    private FontFace wrapper;
    private FontEntry entry;

    @Override
    public Font2 parse(FontDescriptor2 fontDescriptor) {
        try {
            this.entry = fontDescriptor.getFileDefinitions()[0];
            wrapper = new FontFace(fontDescriptor);
            readFont();
        } catch (ParseException pex) {
            // At ByteRecord level 1 the ParseException is absorbed and parse returns wrapper as it
            // stands; at any other level it is wrapped and rethrown.
            if ((ByteRecord.getCurrent().getLevel() != 1)) {
                throw new OpenTypeFormatException("Unexpected font parsing exception", pex);
            }
        } catch (FontParseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new OpenTypeFormatException("Unexpected font parsing exception", ex);
        }

        return wrapper;
    }


    private void readFont() {
        FontDataReader reader = new FontDataReader(entry.getTable(),
                entry.getTable().getOffset());

        try {
            wrapper = new FontFileBuilder(reader, wrapper).build();
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

}
