/*
 * Reads tagged values from a text stream in which each value is a pair of lines: an integer group
 * code line, then a value line. getValue and getDefaultValue read the code, map it through
 * CadParameterFactory to a group code type, and build a CadCodeValue. getValue throws on a bad
 * code, while getDefaultValue returns null. String values are decoded with the current encoding
 * and the EntityProperties settings. A binary chunk run reads one code ahead, which is kept in
 * groupCode with hasPeeked set for the next call.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.exceptions.archive.ArchiveException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadGroupCodeTypes;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.cad.format.support.EscapeDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.text.TextReader;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.i.io.StreamReader;

public class AsciiCodeReader implements CadValueHolder {
    private TextReader reader;
    private final OutputSink stream;
    private EntityProperties context;
    private CodePage encoding;

    private int groupCode;
    /**
     * True when groupCode already holds a code read ahead by a chunk loop, so the next call must
     * use it instead of reading another line.
     */
    private boolean hasPeeked;

    public AsciiCodeReader(OutputSink stream, EntityProperties entityProperties) {
        this.stream = stream;
        this.context = entityProperties;
        encoding = entityProperties.getOutputMode();
        // init by default encoding
        reader = new StreamReader(stream, Charsets.getEncoding(28591));
        hasPeeked = false;
    }

    @Override
    public void reset() {
    }

    @Override
    public CadCodeValue getValue() {
        if (!hasPeeked)
            readGroupCode();
        else
            hasPeeked = false;

        CadGroupCodeTypes type = CadParameterFactory.getGroupCodeType(groupCode);
        switch (type) {
            // Joins the value lines of consecutive pairs that share one code: 310/AB, 310/CD, 0
            // yields code 310 with ABCD, and code 0 stays pending.
            case StringHexBinaryChunk:
                int currentGroupCode = groupCode;
                StringBuilderWrapper value = new StringBuilderWrapper();
                do {
                    value.append(reader.readLine());
                    readGroupCode();
                } while (groupCode == currentGroupCode);
                // The loop stopped on a different code it has already read, so the next call must
                // not read another code line.
                hasPeeked = true;

                return new CadCodeValue(currentGroupCode, value.toString());

            case String:
            case String255:
            case StringEx:
            case ArbitraryText:
                // decode it like a escape formatter
                String line = decodeText(reader.readLine());
                return new CadCodeValue(groupCode, line);

            case Comment:
                // Ignoring the comment line and read the next line
                reader.readLine();
                // Recursing skips a whole run of comment pairs until a non-comment pair is found.
                return getValue();

            default:
                // Other types keep the raw line text unchanged.
                return new CadCodeValue(groupCode, reader.readLine());
        }
    }

    @Override
    public CadCodeValue getDefaultValue() {
        // Same flow as getValue, but a group code line that fails to parse yields null instead of
        // an exception; inside a chunk run, null is returned and the collected text is dropped.
        if (!hasPeeked) {
            if (!tryReadGroupCode()) {
                return null;
            }
        } else
            hasPeeked = false;

        CadGroupCodeTypes type = CadParameterFactory.getGroupCodeType(groupCode);
        switch (type) {
            case StringHexBinaryChunk:
                int currentGroupCode = groupCode;
                StringBuilderWrapper value = new StringBuilderWrapper();
                do {
                    value.append(reader.readLine());
                    if (!tryReadGroupCode()) return null;
                } while (groupCode == currentGroupCode);
                hasPeeked = true;

                return new CadCodeValue(currentGroupCode, value.toString());

            // ArbitraryText isn't listed here, so unlike in getValue it reaches default and keeps
            // the raw line; Comment pairs are returned as raw values, not skipped.
            case String:
            case String255:
            case StringEx:
                // decode it like a escape formatter
                String line = decodeText(reader.readLine());
                return new CadCodeValue(groupCode, line);

            default:
                return new CadCodeValue(groupCode, reader.readLine());
        }
    }

    @Override
    public final void setEncoding(CodePage value) {
        // Once the encoding is Utf8 it can't be replaced; any other encoding is overwritten by
        // each call.
        if (encoding != CodePage.Utf8) {
            encoding = value;
        }
    }

    private void readGroupCode() {
        String codeString = reader.readLine();
        // The current code is the starting value of the one-element array that tryParse writes
        // into, and whatever the array holds afterwards becomes groupCode.
        int[] codeRef = new int[]{groupCode};
        boolean result = !IntFormatter.tryParse(codeString, codeRef);
        groupCode = codeRef[0];
        // A line that isn't an integer stops reading with ArchiveException.
        if (result)
            throw new ArchiveException("Invalid group code");
    }


    /**
     * Non-throwing form of readGroupCode used by getDefaultValue; false means the line was not an
     * integer.
     */
    private boolean tryReadGroupCode() {
        String codeString = reader.readLine();
        int[] codeRef = new int[]{groupCode};
        boolean result = !IntFormatter.tryParse(codeString, codeRef);
        groupCode = codeRef[0];
        if (result)
            return false;
        return true;
    }

    /**
     * Hands the raw bytes to EscapeDecoder together with the encoding and the input mode, limit
     * and enabled flag from the shared EntityProperties.
     */
    private String decodeText(String text) {
        return EscapeDecoder.decodeWithDefaults(Charsets.getEncoding(28591).getBytes(text),
                encoding, context.getInputMode(), context.getLimit(), context.isEnabled());
    }


}
