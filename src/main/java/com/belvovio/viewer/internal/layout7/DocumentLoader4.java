/*
 * Maps values between several integer code schemes and loads a DocumentInfo from a path or a
 * stream. A static block fills six lookup tables through register, and the lookup methods read
 * those tables with fixed fallbacks. Both load entry points go through load, which runs a
 * DocumentFormatDetector and turns exceptions typical of malformed input into
 * CorruptedDocumentException. Only the path variant closes the stream it opens.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntConverter;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.c.a.w.b.Cursor;

import java.io.InputStream;
import java.util.HashMap;

public class DocumentLoader4
{

    /**
     * All six maps are filled only by the static block, and their keys and values follow
     * register's arguments as traced there.
     */
    private static HashMap<Integer, Integer> codeToIndex;
    private static HashMap<Integer, Integer> indexToCode;
    private static HashMap<Integer, Integer> altToIndex;
    private static HashMap<Integer, Integer> indexToCode2;
    private static HashMap<Integer, Integer> indexToCode1;
    private static HashMap<Integer, Integer> indexToAlt;

    static
    {
        codeToIndex = new HashMap<>();
        indexToCode = new HashMap<>();
        altToIndex = new HashMap<>();
        indexToCode2 = new HashMap<>();
        indexToCode1 = new HashMap<>();
        indexToAlt = new HashMap<>();
        // Each call passes v, index, code and alt. For example, register(11, 10, 10, 1) maps 11 to
        // 10 in indexToCode1 and 10 back to 11 in indexToCode, stores code 10 in both code maps,
        // and skips alt because it is 1.
        register(11, 10, 10, 1);
        register(11, 0, 0, 1);
        register(12, 11, 11, 1);
        register(13, 20, 20, 1);
        register(13, 0, 254, 1);
        register(14, 21, 21, 1);
        register(15, 22, 22, 1);
        register(16, 23, 23, 1);
        register(18, 24, 24, 1);
        register(19, 25, 25, 1);
        register(20, 26, 26, 1);
        register(21, 27, 27, 1);
        register(24, 30, 30, 1);
        register(17, 31, 31, 1);
        register(25, 50, 50, 1);
        register(26, 45, 255, 1);
        register(27, 51, 51, 1);
        register(28, 54, 52, 1);
        register(29, 0, 53, 1);
        register(31, 53, 54, 1);
        register(22, 60, 60, 1);
        register(23, 61, 61, 1);
        register(34, 40, 64, 1);
        register(41, 47, 255, 1);
        register(42, 48, 255, 1);
        register(35, 41, 255, 1);
        register(36, 46, 255, 1);
        register(38, 42, 255, 1);
        register(37, 44, 255, 1);
        register(30, 52, 55, 1);
        register(32, 70, 62, 1);
        register(33, 73, 63, 1);
        register(39, 71, 255, 1);
        register(8, 100, 255, 1);
        register(9, 105, 255, 1);
        // Only these rows carry an alt other than 1, so only v 2 to 7 get alt entries, each equal
        // to v; for 3 and 4 the alt is their only mapping.
        register(6, 101, 255, 6);
        register(7, 102, 255, 7);
        register(5, 104, 255, 5);
        register(4, 0, 255, 4);
        register(3, 0, 255, 3);
        register(40, 72, 255, 1);
        register(2, 103, 255, 2);
        register(46, 80, 255, 1);
    }

    /**
     * The finally block closes the opened file whether detection returns or throws.
     */
    public static DocumentInfo loadFromFile(String path) throws Exception {
        ArchiveUtil.checkNotNull(path, "fileName");
        Document3 stream = ArchiveUtil.openFile(path);
        try {
            return load(stream);
        }
        finally {
            stream.close();
        }
    }

    public static DocumentInfo loadFromStream(InputStream stream) throws Exception {
        return load(ListUtil.wrapStream(stream));
    }

    /**
     * The null check sits outside the try, so a null stream stays a NullPointerException instead
     * of becoming a corrupted-document error.
     */
    static DocumentInfo load(Document3 stream) throws Exception {
        if (stream == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
        try {
            DocumentFormatDetector detector = new DocumentFormatDetector();
            return detector.detect(stream, null);
        }
        catch (Exception e) {
        	// Exception types that wrapException does not list are rethrown unchanged.
        	throw wrapException(e);
        }
    }

    // Exceptions typical of malformed input are reported as a corrupted document.
    static Exception wrapException(Exception e) {
        if (e instanceof IllegalStateException)
            return new CorruptedDocumentException(e);
        if (e instanceof java.io.EOFException)
            return new CorruptedDocumentException(e);
        if (e instanceof IndexOutOfBoundsException)
            return new CorruptedDocumentException(e);
        if (e instanceof IllegalArgumentException)
            return new CorruptedDocumentException(e);
        if (e instanceof NullPointerException)
            return new CorruptedDocumentException(e);
        if (e instanceof NumberFormatException)
            return new CorruptedDocumentException(e);
        if (e instanceof java.util.zip.ZipException)
            return new CorruptedDocumentException(e);
        return e;
    }

    /**
     * Goes from index to v through indexToCode and then formats the result; an unregistered index
     * formats 0.
     */
    static String getCodeName(int index) {
        return IntConverter.toString(getCodeFromIndex(index));
    }

    /**
     * Reads indexToCode1, whose keys are the v values given to register, so getIndexOfCode(28)
     * gives 54; absent keys give 0.
     */
    static int getIndexOfCode(int code) {
        Cursor output = new Cursor(0);
        boolean found = ArchiveUtil.tryGetValue(indexToCode1, code, output);
        int result = output.getValue();
        return found ? result : 0;
    }

    /**
     * Keyed by v, with a fallback of 1, the value register treats as no mapping; 6 gives 6 and 11
     * gives 1.
     */
    static int getAltIndex(int index) {
        Cursor output = new Cursor(0);
        boolean found = ArchiveUtil.tryGetValue(indexToAlt, index, output);
        int result = output.getValue();
        return found ? result : 1;
    }

    static boolean isSpecialType(int fileType) {
        switch (fileType) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 31:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reverse of indexToCode1: index 54 gives 28, and an unregistered index gives 0.
     */
    static int getCodeFromIndex(int index) {
        return (Integer) ArchiveUtil.getValueOrDefault(indexToCode, index, 0);
    }

    // Index 0, code 255 and alt 1 mean "no mapping" and are skipped.
    private static void register(int v, int index, int code, int alt) {
        if (index != 0) {
            ArchiveUtil.putValue(indexToCode1, v, index);
            ArchiveUtil.putValue(indexToCode, index, v);
        }
        // indexToCode2 keeps the first code for each v, while every other map takes the latest
        // call; the second row for 13 therefore adds code 254 only to codeToIndex.
        if (code != 255) {
            if (!indexToCode2.containsKey(v))
                ArchiveUtil.putValue(indexToCode2, v, code);
            ArchiveUtil.putValue(codeToIndex, code, v);
        }
        if (alt != 1) {
            ArchiveUtil.putValue(indexToAlt, v, alt);
            ArchiveUtil.putValue(altToIndex, alt, v);
        }
    }
}
