// Stand-in for an absent class of the bundled engine: sorts file types into the document families whose font folders and icons they share (read from the type's extension).
package com.belvovio.viewer.internal.c.b.a.b;

import com.belvovio.viewer.common.FileTypeMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File type families.
 */
public class FileTypeFamilies {
    private static final Set<String> WORDS = set("doc", "docx", "docm", "dot", "dotx", "dotm", "rtf", "odt", "ott",
            "fodt", "wpd", "txt");
    private static final Set<String> SLIDES = set("ppt", "pptx", "pptm", "pps", "ppsx", "ppsm", "pot", "potx", "potm",
            "odp", "otp", "fodp");
    private static final Set<String> CELLS = set("xls", "xlsx", "xlsm", "xlsb", "xlt", "xltx", "xltm", "xlam", "ods",
            "ots", "fods", "csv", "tsv", "numbers");

    private static Set<String> set(final String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * The family of the file type at the index: 1 word processing, 2 PDF, 3 presentations,
     * 4 spreadsheets, 5 any other type; -1 for an unknown index.
     */
    public static int getFamily(final int fileTypeIndex) {
        if (fileTypeIndex < 0) {
            return -1;
        }
        String extension = FileTypeMapper.getFileTypeByIndex(fileTypeIndex).getExtension();
        String ext = extension == null ? "" : extension.replace(".", "").toLowerCase(Locale.ROOT);
        if (ext.isEmpty()) {
            return -1;
        }
        if ("pdf".equals(ext)) {
            return 2;
        }
        if (WORDS.contains(ext)) {
            return 1;
        }
        if (SLIDES.contains(ext)) {
            return 3;
        }
        if (CELLS.contains(ext)) {
            return 4;
        }
        return 5;
    }

    /**
     * The OpenDocument kind of the extension: 1 text, 2 drawing, 3 presentation, 4 spreadsheet,
     * 0 for any other extension.
     */
    public int getOpenDocumentKind(final String extension) {
        String ext = extension == null ? "" : extension.replace(".", "").toLowerCase(Locale.ROOT);
        switch (ext) {
            case "odt":
            case "ott":
            case "fodt":
            case "odm":
            case "oth":
                return 1;
            case "odg":
            case "otg":
            case "fodg":
                return 2;
            case "odp":
            case "otp":
            case "fodp":
                return 3;
            case "ods":
            case "ots":
            case "fods":
                return 4;
            default:
                return 0;
        }
    }
}
