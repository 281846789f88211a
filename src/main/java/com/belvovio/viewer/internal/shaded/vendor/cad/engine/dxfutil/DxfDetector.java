package com.belvovio.viewer.internal.shaded.vendor.cad.engine.dxfutil;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadSectionType;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dxf.CadEntityFactory;
import com.belvovio.viewer.internal.cad.dxf.defaults.AsciiCodeReader;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Checks the file header to detect the file format and acad version among DXF files
 */
public final class DxfDetector {
    /**
     * Read <see cref="CadAcadVersion"/> value from DXF image stream
     *
     * @param stream         Input stream
     * @param loadOptions    LoadOptions
     * @return Acad version string
     */
    public static String readAcadVersion(OutputSink stream, EntityProperties loadOptions) {
        // Rewinds before each attempt, because a failed ASCII scan leaves the stream wherever it
        // stopped. ASCII is tried first; null means neither format yields $ACADVER.
        stream.seek(0L, 0);

        String ver = readVersion(stream, DxfFileFormat.Ascii, loadOptions);
        if (ver == null) {
            stream.seek(0L, 0);
            ver = readVersion(stream, DxfFileFormat.Binary, loadOptions);
        }

        return ver;
    }

    /**
     * Returns true if the file is a DXF file in a given format
     *
     * @param format Dxf file format
     * @param stream The stream
     * @return True if given format
     * @throws ArgumentOutOfRangeException2 Unknown file format
     */
    public static boolean isFormat(DxfFileFormat format, OutputSink stream) {
        // Reads from the current stream position and advances it; the stream is not rewound here.
        switch (format) {
            case Ascii:
                return isAsciiDxf(stream);
            case Binary:
                return isBinaryDxf(stream);
            default:
                throw new ArgumentOutOfRangeException2("fileFormat", "Unknown file format");
        }
    }

    /**
     * Checks if file contains particular section
     *
     * @param stream         Dxf stream
     * @param options        Factory options
     * @return True if section is present
     */
    public static boolean hasSection(OutputSink stream, EntityProperties options) {
        // Scans values up to "EOF" for a SECTION whose next value is the name of CadSectionType
        // 16. Running out of data before EOF returns false.
        CadValueHolder reader = new AsciiCodeReader(stream, options);
        CadCodeValue code = reader.getDefaultValue();

        if (code == null)
            return false;

        while (!"EOF".equals(code.getValue())) {
            if ("SECTION".equals(code.getValue())) {
                code = reader.getDefaultValue();
                if (code == null)
                    return false;

                if (Strings.areEqual(EnumUtil.toString(CadSectionType.class, 16L), code.getValue()))
                    return true;
            }

            code = reader.getDefaultValue();
            if (code == null)
                return false;
        }

        return false;
    }

    private static String readVersion(OutputSink stream, DxfFileFormat format, EntityProperties options) {
        CadValueHolder value = CadEntityFactory.createReader(stream, format, options);
        value.reset();

        String version = null;
        CadCodeValue code = null;
        // Stops at the first $ACADVER whose following value is non-null, or when the reader
        // returns null.
        do {
            code = value.getDefaultValue();

            if (code != null)
                if (code.getValue() != null)
                    if ("$ACADVER".equals(code.getValue())) {
                        code = value.getDefaultValue();
                        if (code != null) {
                            if (code.getValue() != null) {
                                version = code.getValue();
                                break;
                            }
                        }
                    }
        }
        while (code != null);
        return version;
    }

    private static boolean isAsciiDxf(OutputSink stream) {
        boolean result = false;
        byte[] buf = new byte[255];

        try {
            // Only the first 255 bytes are searched, so shorter streams are never recognised, and
            // any runtime error yields false.
            if (stream.read(buf, 0, 255) == 255) {
                String s = Charsets.getTextEncoding().getString(buf);

                // Let's look for the ACADVER tag, it should be found even in pretty bare-bones DXF documents
                result = Strings.contains(s, "$ACADVER");
            }
        } catch (RuntimeException e) {
            // Swallow all exceptions
        }
        return result;
    }

    private static boolean isBinaryDxf(OutputSink stream) {
        boolean result = false;
        byte[] buf = new byte[22];

        try {
            if (stream.read(buf, 0, 22) == 22) {
                // The 22-byte sentinel is the 18-character text followed by CR, LF, 0x1A and a
                // zero byte; masking with 0xFF compares the bytes as unsigned.
                result = Strings.areEqual(Charsets.getTextEncoding().getString(buf, 0, 18), "AutoCAD Binary DXF") && (buf[18] & 0xFF) == 0x0D && (buf[19] & 0xFF) == 0x0A && (buf[20] & 0xFF) == 0x1A && (buf[21] & 0xFF) == 0;
            }
        } catch (RuntimeException e) {
            // Swallow all exceptions
        }
        return result;
    }
}
