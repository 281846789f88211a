/*
 * Rebuilds a font from WOFF-style input. readTables checks the source stream, reads its 32-bit
 * signature and hands the rest to a format-specific reader, which returns the tables keyed by tag
 * together with a header. write then passes those tables and the header's flavor to the inherited
 * writeFont, targeting the output stream given to the constructor. Read failures surface as
 * WoffException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;

class WoffReader extends TrueTypeFontWriter {
    protected FontStream font;
    private static final long woffSignature = 2001684038L;
    private static final long woff2Signature = 2001684018L;
    private static final long ttcSignature = 1953784678L;
    private long streamLength;

    public WoffReader(FontStream font, Stream stream) {
        this.font = font;
        this.stream = stream;
    }

    @Override
    public void write() {
        // A one-slot array lets readTables hand the parsed header back; Java evaluates arguments
        // left to right, so the slot is filled before getFlavor is called below.
        final WoffFontHeader[] woffHeader = {null};
        writeFont(readTables(woffHeader), new TrueTypeFontWriter.TableReadTask() {
            @Override
            public long evaluate(TrueTypeFontWriter.TableEntry tableEntry) {
                return 8L;
            }
        }, woffHeader[0].getFlavor(), stream);
    }

    protected void onBeforeTable(FontDataReader reader, long position, Dictionary<String, TrueTypeFontWriter.TableEntry> tables) {
    }

    protected void onAfterTable(FontDataReader reader, long position, Dictionary<String, TrueTypeFontWriter.TableEntry> tables) {
    }

    public long getStreamLength() {
        return streamLength;
    }

    protected Dictionary<String, TrueTypeFontWriter.TableEntry> readTables(WoffFontHeader[] woffHeader) {
        Stream s = font.getStream();
        // Both reading and seeking are required, because the stream is rewound to position 0
        // before parsing.
        if (s.canRead() == false || s.canSeek() == false) {
            throw new WoffException("Can't read stream with WOFF data");
        }

        if (s.getLength() == 0) {
            throw new WoffException("Empty WOFF");
        }

        // streamLength is recorded only after the checks pass, so getStreamLength keeps its
        // previous value when they throw.
        streamLength = s.getLength();
        try {
            s.seek(0, 0);
            FontDataReader reader = new FontDataReader(font);

            try {
                Dictionary<String, TrueTypeFontWriter.TableEntry> tables;
                long signature = reader.readUInt32();
                // Both signature constants are below 2^31, so the int cast keeps them intact. The
                // woff2Signature value fills a WoffHeader through Woff2Transformer and reads
                // entries with WoffFontReader, rejecting a ttcSignature flavor. The woffSignature
                // value goes to Woff2Reader, which also supplies the header.
                switch ((int) signature) {
                    case (int) woff2Signature: {
                        woffHeader[0] = new WoffHeader();
                        woffHeader[0].setSignature(signature);

                        Woff2Transformer.writeTableEntry(reader, Operators.tryCast(woffHeader[0], WoffHeader.class));
                        if (woffHeader[0].getFlavor() == ttcSignature) {
                            throw new WoffException("Woff file is a font collection. Woff font collections are not supported yet");
                        } else {
                            WoffFontReader woffFontReader = new WoffFontReader(reader, Operators.tryCast(woffHeader[0], WoffHeader.class));
                            tables = woffFontReader.readEntries();
                            break;
                        }
                    }
                    case (int) woffSignature: {
                        Woff2Reader woff2Reader = new Woff2Reader(reader, signature);
                        tables = woff2Reader.readTables();
                        woffHeader[0] = woff2Reader.getHeader();
                        break;
                    }
                    default:
                        throw new WoffException(StringHelper.format("Incorrect signature for woff file: {0}", new Object[]{signature}));
                }
                return tables;
            } finally {
                // The reader is disposed on every exit, including the throws inside the switch.
                if (reader != null) {
                    reader.dispose();
                }
            }
        } catch (IllegalStateException ex) {
            throw new WoffException("Error reading WOFF data");
        }
    }
}
