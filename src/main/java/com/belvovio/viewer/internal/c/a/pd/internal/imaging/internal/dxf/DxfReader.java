/*
 * Reads a DXF-style text stream as group code and value pairs, each pair being an integer code
 * line followed by one value line. Each read parses the code, classifies it through
 * DataValueFactory.getVrCodeForTag, and then either decodes the value through decodeValue, joins
 * consecutive lines that share one code, or returns the line as read. The groupCode and pushedBack
 * fields carry state between calls: a read that consumes the next pair's code early leaves
 * pushedBack set, so the following call reuses that code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TextDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

/**
 * Represents the source stream for 'Drawing Exchange Format' (DXF)
 */
public class DxfReader implements CodeReader {
    /**
     * Used both for the line reader built in the constructor and as the first decoding step in
     * decodeValue; encodingCode only feeds the second step.
     */
    public static final int ENCODING_CODE_DEFAULT = 28591;
    private final Stream2 stream;
    private int encodingCode;
    private EntityFilter settings;
    private LineReader reader;
    private int groupCode;
    /**
     * True when groupCode already holds the next pair's code, read ahead while joining lines, so
     * the next read must not consume another code line.
     */
    private boolean pushedBack;

    /**
     * Creates a new reader that reads data from the specified stream.
     *
     * @param stream The stream.
     */
    public DxfReader(Stream2 stream, EntityFilter settings) {
        this.stream = stream;
        this.settings = settings;
        encodingCode = settings.getEncodingCode();
        this.reader = new ActiveBlock(stream, TextEncodingFactory.getEncoding(ENCODING_CODE_DEFAULT));
        pushedBack = false;
    }

    @Override
    public final int getPosition() {
        return 0;
    }

    @Override
    public final void close() {

    }

    /**
     * Reads next group code and value pair
     *
     * @return Group code and value pair
     */
    @Override
    public final TypedValue readPair() {
        // Either reads a fresh code line, which throws ImagingException if it does not parse, or
        // reuses the code left by the previous call's look-ahead.
        if (!pushedBack)
            advanceGroupCode();
        else
            pushedBack = false;

        switch (DataValueFactory.getVrCodeForTag(groupCode)) {
            case 1:
                case 6:
                case 2: {
                    String line = reader.readLine();
                    String value = decodeValue(line);
                    return new TypedValue(groupCode, value);
                    }
                    // Joins value lines while the following code line repeats the same code. For
                    // example, code g with value ab, then code g with cd, then code h gives the
                    // pair (g, abcd) and leaves groupCode at h with pushedBack set, so the next
                    // call starts from h.
                    case 5: {
                        int lastCode = groupCode;
                        TextBuilder builder = new TextBuilder();

                        do {
                            String line1 = reader.readLine();
                            builder.append(line1);

                            advanceGroupCode();
                        }
                        while (groupCode == lastCode);

                        pushedBack = true;
                        return new TypedValue(lastCode, builder.toString());
                    }
                    case 7: {
                        // Discards the value line and reads the next pair in its place, so
                        // readPair never returns pairs of this category.
                        reader.readLine();
                        return this.readPair();
                    }
                    default: {
                        String line = reader.readLine();
                        return new TypedValue(groupCode, line);
                    }
                }
            }

    /**
     * Reads next group code and value pair
     *
     * @return Group code and value pair, or null when no further group code can be read
     */
    @Override
    public final TypedValue readPairOrNull() {
        if (!pushedBack) {
            // Unlike readPair, a code line that does not parse gives a null result instead of an
            // exception.
            if (!tryAdvanceGroupCode()) {
                return null;
            }
        } else {
            pushedBack = false;
        }

        switch (DataValueFactory.getVrCodeForTag(groupCode)) {
            case 1:
            case 6:
            case 2:
            {
                String line = reader.readLine();
                String value = decodeValue(line);
                return new TypedValue(groupCode, value);
            }
            case 5: {
                int lastCode = groupCode;
                TextBuilder builder = new TextBuilder();

                do {
                    String line = reader.readLine();
                    builder.append(line);

                    // If the look-ahead code line does not parse, the call returns null rather
                    // than the joined text.
                    if (!tryAdvanceGroupCode()) {
                        return null;
                    }
                }
                while (groupCode == lastCode);

                pushedBack = true;
                return new TypedValue(lastCode, builder.toString());
            }
            default: {
                String line = reader.readLine();
                return new TypedValue(groupCode, line);
            }
        }
    }

    @Override
    public final void setEncodingCode(int value) {
        // Once encodingCode holds 45, further calls leave it unchanged; any other current value is
        // replaced.
        if (this.encodingCode != 45) {
            this.encodingCode = value;
        }
    }

    /**
     * Reads next group code
     */
    private void advanceGroupCode() {
        String groupCodeLine = reader.readLine();

        // Int32Helper.tryParse reports through a one-element array; groupCode takes whatever the
        // holder contains before the failure check, so it is assigned even when parsing fails.
        int[] groupCodeRef = new int[]{groupCode};
        boolean failed = !Int32Helper.tryParse(groupCodeLine, groupCodeRef);
        groupCode = groupCodeRef[0];

        if (failed) {
            throw new ImagingException("Invalid group code");
        }
    }

    /**
     * Reads next group code
     */
    private boolean tryAdvanceGroupCode() {
        String groupCodeLine = reader.readLine();

        int[] groupCodeRef = new int[]{groupCode};
        boolean failed = !Int32Helper.tryParse(groupCodeLine, groupCodeRef);
        groupCode = groupCodeRef[0];

        if (failed) {
            return false;
        } else {
            return true;
        }
    }

    private String decodeValue(String s) {
        // Decodes the raw line with the default encoding first, then passes it to TextDecoder with
        // the current encodingCode and the settings' layer filter, type filter and flags.
        String data = TextEncodingFactory.getEncoding(ENCODING_CODE_DEFAULT).decode(s);
        return TextDecoder.decode(data, encodingCode, settings.getLayerFilter(), settings.getTypeFilter(), settings.getFlags());
    }
}
