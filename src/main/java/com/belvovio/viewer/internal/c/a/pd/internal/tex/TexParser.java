/*
 * Turns a TeX source into a collection of ApsNode in three steps: a pass that normalizes spaces
 * and line breaks, a LatexParser run over the result, and conversion by AnnotationConverter.
 * parseFile checks the path first, while parseStream does no checks. Both call writeTexSource,
 * which puts the normalized bytes either in a temp file, whose path goes to the parser, or in a
 * MemoryStream2 stored in options.outputStream. applyOptions must run after that step, since it
 * hands options.outputStream to the parser. parseTokens closes the parser before the callers'
 * finally blocks delete the temp file.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex;

import com.belvovio.viewer.internal.c.a.pd.internal.latex2.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Parses a Tex file.
 */
public final class TexParser {

    /**
     * Parses contents of a tex file.
     */
    public Collection<ApsNode> parseFile(String filePath, TexOptions options) {
        // A false result comes only from a wrong extension, and the caller then gets null instead
        // of an exception.
        if (!validateInput(filePath, options)) {
            return null;
        }

        // Null means the options asked for in-memory handling: LatexParser then gets a null path
        // and the bytes sit in options.outputStream.
        String tmpFilePath = loadSource(filePath, options);
        LatexParser parser = new LatexParser(tmpFilePath);
        applyOptions(options, parser);

        try {
            return parseTokens(parser);
        } finally {
            try {
                // There is no file to delete when the source was kept in memory. A failed delete
                // is swallowed so it cannot replace the parse result or exception.
                if (tmpFilePath != null) {
                    File2.delete(tmpFilePath);
                }
            } catch (IOException3 ex) {
            }
        }
    }

    /**
     * Parses contents of a tex file.
     *
     * @param stream The stream containing a TeX document.
     */
    public Collection<ApsNode> parseStream(Stream stream, TexOptions options) {
        // Rewinds first, because readNormalizedBytes reads from the current position to the end
        // but sizes its buffer from the whole length.
        stream.seek(0, 0);
        String tmpFilePath = writeTexSource(stream, null, options);
        LatexParser parser = new LatexParser(tmpFilePath);
        applyOptions(options, parser);

        try {
            return parseTokens(parser);
        } finally {
            try {
                if (tmpFilePath != null) {
                    File2.delete(tmpFilePath);
                }
            } catch (IOException3 ex) {
            }
        }
    }

    public Collection<ApsNode> parseTokens(LatexParser parser) {
        try {
            // Any failure from parsing or conversion, checked or not, is rethrown as
            // LatexException, and the parser is closed either way.
            return AnnotationConverter.convertGroupNodes(parser.parse());
        } catch (Exception ex) {
            throw new LatexException(ex);
        } finally {
            parser.close();
        }
    }

    private boolean validateInput(String filePath, TexOptions options) {
        LatexUtils.checkNotNull((Object) filePath, "filePath");

        // A missing file is reported as fatal. With no handler this throws LatexException, but
        // with a handler set the method goes on to the extension check.
        if (!File2.exists(filePath)) {
            reportError(new TexStyle(0, StringHelper.concat(new String[]{"File ", filePath, " doesn't exist"})), options, true);
        }

        String fileExt = PathUtils2.getExtension(filePath);
        // The check ignores case and passes when there is no extension, so "doc.TeX" and "doc" are
        // accepted while "doc.txt" returns false.
        if (!StringHelper.isNullOrEmpty(fileExt) && !StringHelper.equals(".TEX", StringHelper.toUpper(fileExt))) {
            reportError(new TexStyle(0, "TEX file extension is required"), options, false);
            return false;
        }

        return true;
    }

    private void reportError(TexStyle error, TexOptions options, boolean isFatal) {
        // When a handler is set it receives every error, fatal or not, and nothing is thrown.
        // Without one, only fatal errors throw and the others are dropped.
        if (options.getDocumentStyle() != null) {
            options.getDocumentStyle().handle(error);
        } else if (isFatal) {
            throw new LatexException(error.getMessage());
        }
    }

    private void applyOptions(TexOptions options, LatexParser parser) {

        // The three string settings are applied only when set, so the parser keeps its own values
        // otherwise. The remaining settings are passed even when null.
        if (options.getRootDirectory() != null) {
            parser.setMathFontName(options.getRootDirectory());
        }
        if (options.getOutputDirectory() != null) {
            parser.setTextFontName(options.getOutputDirectory());
        }
        if (options.getBaseUrl() != null) {
            parser.setSpecSymbolFontName(options.getBaseUrl());
        }
        parser.setAbortHandler(options.getDocumentStyle());
        parser.setCursor(options.getWarningHandler());
        parser.setResource(options.getShapeFactory());
        parser.setStream(options.outputStream);
        parser.setFormatter(options.getUnitSystem());
    }

    private String loadSource(String filePath, TexOptions options) {
        FileStream2 stream = File2.openRead(filePath);
        try {
            // The file stream is disposed as soon as the bytes are copied, before any parsing
            // starts.
            return writeTexSource(stream, filePath, options);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private String writeTexSource(Stream stream, String filePath, TexOptions options) {
        byte[] bytes = readNormalizedBytes(stream, filePath);

        // Every call installs a fresh MemoryStream2, even when a temp file is used, so the stream
        // from an earlier parse with the same options is not passed on.
        options.outputStream = new MemoryStream2();

        if (!options.isWriteToFile()) {
            options.outputStream.write(bytes, 0, bytes.length);

            return null;
        }

        String texFileMask = "{0}-{1}.tex";
        String tmpFilePath = "";
        boolean deleteTempFile = false;
        if (filePath != null) {
            String path = PathUtils2.getDirectoryName(filePath);
            String fileName = PathUtils2.getFileNameWithoutExtension(filePath);
            // Example: "/docs/a.tex" with process 412 and thread 7 gives "/docs/a-412-7.tex" next
            // to the source, so parallel parses of one file use different files.
            tmpFilePath = StringHelper.format("{0}{1}{2}-{3}-{4}.tex", new Object[]{path, TypeHelper.toInvariantString(Character.valueOf(PathUtils2.DIRECTORY_SEPARATOR)), fileName, TypeHelper.toInvariantString(Integer.valueOf(Environment2.getProcessId())), Long.valueOf(ManagedThread.current().getManagedThreadId())});
        } else {
            // With the same ids this gives the temp directory followed directly by "412-7.tex".
            tmpFilePath = StringHelper.format(StringHelper.concat(new String[]{PathUtils2.getTempDirectory(), texFileMask}), new Object[]{TypeHelper.toInvariantString(Integer.valueOf(Environment2.getProcessId())), Long.valueOf(ManagedThread.current().getManagedThreadId())});
        }

        FileStream2 fs = new FileStream2(tmpFilePath, 2);
        try {
            fs.write(bytes, 0, bytes.length);
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }

        return tmpFilePath;
    }

    // Collapses runs of spaces and normalizes line breaks to '\n'.
    private byte[] readNormalizedBytes(Stream stream, String filePath) {
        // Starts at the stream's length and grows through ensureCapacity, because blank lines gain
        // a byte.
        byte[] bytes = new byte[(int) stream.getLength()];
        int b;
        int lastByte = 0;
        int i = 0;

        List inds = new LinkedList();
        int moreNs = 0;

        b = stream.readByte();
        while (true) {
            // A space is kept only when the previous output byte is not a space, and the spaces
            // after it are skipped, leaving b on the next other byte or -1. At i == 0 a space
            // falls through to the plain write below, so a leading run also ends as one space.
            if (i > 0 && b == TypeHelper.toInt(TypeHelper.toByte(Character.valueOf(' '), 4), 6)) {
                if (TypeHelper.toInt(bytes[(i - 1)], 6) != TypeHelper.toInt(TypeHelper.toByte(Character.valueOf(' '), 4), 6)) {
                    bytes = ensureCapacity(bytes, i + 1);
                    bytes[(i++)] = TypeHelper.toByte(Character.valueOf(' '), 4);

                    lastByte = stream.readByte();

                    while ((lastByte == TypeHelper.toInt(TypeHelper.toByte(Character.valueOf(' '), 4), 6)) && (lastByte != -1)) {
                        lastByte = stream.readByte();
                    }
                    b = lastByte;
                } else {
                    b = stream.readByte();
                    continue;
                }
            }
            // A run of CR and LF bytes is handled here. Traced: "a\r\nb" gives "a\nb", and
            // "a\r\n\r\nb" gives "a\n \nb" directly through the moreNs == 1 branch.
            if ((b == 10) || (b == 13)) {
                bytes = ensureCapacity(bytes, i + 1);
                bytes[i++] = 10;

                lastByte = b;
                b = stream.readByte();

                while (((b == 10) || (b == 13)) && (b != -1)) {
                    if ((lastByte == 10) && (b == 10)) {
                        // Records where each extra LF goes, for the pass below. "a\n\nb" writes
                        // "a\n\nb" with index 2 recorded and ends as "a\n \nb", the same as its
                        // CRLF form.
                        inds.add(Integer.valueOf(i));
                        bytes = ensureCapacity(bytes, i + 1);
                        bytes[i++] = 10;

                        moreNs++;
                    }

                    b = stream.readByte();

                    if ((++moreNs == 1) && ((b == 10) || (b == 13)) && (b != -1)) {
                        bytes = ensureCapacity(bytes, i + 2);
                        bytes[i++] = TypeHelper.toByte(Character.valueOf(' '), 4);

                        bytes[i++] = 10;
                    }
                }

                moreNs = 0;
            }
            // Here b is the byte that ended a collapsed run, or any other byte. The end marker -1
            // is never stored.
            if (b != -1) {
                bytes = ensureCapacity(bytes, i + 1);
                bytes[i++] = TypeHelper.toByte(Integer.valueOf(b), 9);
            }

            b = stream.readByte();
            if (b == -1) {
                break;
            }
        }

        // Drops the spare capacity so the length equals the count of bytes written.
        if (bytes.length != i) {
            bytes = Arrays.copyOf(bytes, i);
        }

        // Builds an array one byte longer for each recorded index, with a space right after old
        // byte ii whenever ii + 1 was recorded.
        if (inds.size() > 0) {
            byte[] oldBytes = bytes;
            bytes = new byte[oldBytes.length + inds.size()];
            int j = 0;
            for (int ii = 0; ii < oldBytes.length; ii++) {
                bytes[(j++)] = oldBytes[ii];
                if (inds.contains(Integer.valueOf(ii + 1))) {
                    bytes[(j++)] = TypeHelper.toByte(Character.valueOf(' '), 4);
                }
            }
        }

        return bytes;
    }

    /**
     * Example: a 10-byte array that needs 11 grows to 20. An empty array from a zero-length stream
     * that needs 1 grows to 1, which is why max is used.
     */
    private static byte[] ensureCapacity(byte[] bytes, int required) {
        if (required <= bytes.length) {
            return bytes;
        }
        return Arrays.copyOf(bytes, Math.max(required, bytes.length * 2));
    }

    public static void main(String[] args) {
        // Parses a relative test path with default options, casts each returned node to Page2 and
        // prints one line per node.
        Collection<ApsNode> apsNodes = new TexParser().parseFile("../../testdata/tex_sources/Feature_Brief_Demonstration.tex", new TexOptions());

        if (apsNodes != null) {
            for (ApsNode apsNode : apsNodes) {
                Page2 apsPage = (Page2) apsNode;

                System.out.println("apsPage");
            }
        }
    }
}
