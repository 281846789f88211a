/*
 * Reads group-code and value line pairs from a stream decoded as Latin-1 and returns each pair as
 * a Variant. read and peek parse the code line, then use DxfParameterFactory.getCodeCategory to
 * choose how to read the value. By category, the value is decoded through UnicodeEscapeDecoder,
 * joined across consecutive lines with the same code, skipped, or returned raw. When joining reads
 * one code past the run, pending keeps that code so the next call starts at its value line.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.imaging.core.UnicodeEscapeDecoder;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.errors.DxfFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.io5.TextReader;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.system.stream2.StreamTextReader;

public class TagReader implements RenderState {
    public static final int LATIN1_CODEPAGE = 28591; // ISO 8859-1 Latin-1/Western European

    private final TextReader reader;

    private final Stream2 source;

    /**
     * Supplies the initial mode and the count, last and enabled settings passed to
     * UnicodeEscapeDecoder for each decoded value.
     */
    private final CharCursorState decoder;

    private int mode;

    private int groupCode;

    /**
     * True when groupCode already holds the next pair's code, read ahead by the category 5 loop.
     */
    private boolean pending;

    public TagReader(Stream2 source, CharCursorState decoder) {
        this.source = source;
        this.decoder = decoder;
        this.mode = decoder.getFirst();
        this.reader = new StreamTextReader(source, Encoding2.getEncoding(LATIN1_CODEPAGE));
        this.pending = false;
    }

    @Override
    public final int getPosition() {
        // Always 0; no position within the source is tracked.
        return 0;
    }

    @Override
    public final void close() {
    }

    @Override
    public final Variant read() {
        if (!this.pending) {
            advanceGroupCode();
        } else {
            this.pending = false;
        }

        switch (DxfParameterFactory.getCodeCategory(this.groupCode)) {
            case 1:
            case 2:
            case 6:
                String value = decodeLine(this.reader.readLine());
                return new Variant(this.groupCode, value);
            case 5:
                int groupCode = this.groupCode;
                TextBuilder sb = new TextBuilder();
                do {
                    sb.append(this.reader.readLine());
                    advanceGroupCode();
                } while (this.groupCode == groupCode);
                this.pending = true;
                return new Variant(groupCode, sb.toString());
            // Category 7 values are discarded and the following pair is returned instead.
            case 7:
                reader.readLine();
                return read();
        }

        String other = this.reader.readLine();
        return new Variant(this.groupCode, other);
    }

    @Override
    public final Variant peek() {
        if (!this.pending) {
            // peek consumes the pair as read does, but returns null instead of throwing when a
            // code line fails to parse; category 7 values are returned like other values.
            if (!tryAdvanceGroupCode()) {
                return null;
            }
        } else {
            this.pending = false;
        }
        switch (DxfParameterFactory.getCodeCategory(this.groupCode)) {
            case 1:
            case 2:
            case 6:
                String value = decodeLine(this.reader.readLine());
                return new Variant(this.groupCode, value);
            case 5:
                int groupCode = this.groupCode;
                TextBuilder sb = new TextBuilder();
                do {
                    sb.append(this.reader.readLine());
                    if (!tryAdvanceGroupCode()) {
                        return null;
                    }
                } while (this.groupCode == groupCode);
                this.pending = true;
                return new Variant(groupCode, sb.toString());
        }

        String other = this.reader.readLine();
        return new Variant(this.groupCode, other);
    }

    @Override
    public final void setMode(int value) {
        // Once the mode is 45 it no longer changes.
        if (this.mode != 45) {
            this.mode = value;
        }
    }

    private void advanceGroupCode() {
        String line = this.reader.readLine();
        {
            // The one-element array receives tryParse's output, which is stored in groupCode
            // before the failure check.
            int[] parsed = {this.groupCode};
            boolean success = IntFormatter.tryParse(line, parsed);
            this.groupCode = parsed[0];
            if (!success) {
                throw new DxfFormatException("Invalid group code");
            }
        }
    }

    private boolean tryAdvanceGroupCode() {
        String line = this.reader.readLine();
        int[] parsed = {this.groupCode};
        boolean success = IntFormatter.tryParse(line, parsed);
        this.groupCode = parsed[0];
        return success;
    }

    private String decodeLine(String line) {
        // Encoding the line back with Latin-1 recovers the original bytes, since Latin-1 maps each
        // byte to one character, for UnicodeEscapeDecoder to reinterpret.
        byte[] bytes = Encoding2.getEncoding(LATIN1_CODEPAGE).getBytes(line);
        return UnicodeEscapeDecoder.decode(bytes, this.mode, this.decoder.getCount(), this.decoder.getLast(), this.decoder.isEnabled());
    }
}
