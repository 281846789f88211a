package com.belvovio.viewer.domain.documents.converters;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.logging.ViewerLogger;

/**
 * Functions to handle syntax highlighting.
 */
public class SyntaxHighlighter {
    /**
     * Determines if specified file type is supported for colorization.
     * @param fileType the file type.
     * @return true if colorization is supported.
     */
    public static boolean isColorizable(FileType fileType) {
        // getLanguageName already logs a warning for unmapped types, so an unsupported type logs
        // twice: the warning, then this trace.
        String language = getLanguageName(fileType);
        if (language == null) {
            ViewerLogger.trace("cd3d6a7b45eb - File type {} is not supported to be colorized", fileType);
        }
        return language != null;
    }

    /**
     * Gets language name for highlighting.
     * @param fileType File type to get name of highlighted language
     * @return Name of highlighted language
     */
    public static String getLanguageName(FileType fileType) {
        // Several types share one language name: HTM and HTML map to html, JS and JSON to
        // javascript, and PS1, PSM1 and PSD1 to powershell. A type without a case leaves the
        // switch and returns null.
        switch (fileType){
            case VB:
                return "vb.net";
            case CS:
                return "c#";
            case CSS:
                return "css";
            case CPP:
                return "cpp";
            case HTM:
                return "html";
            case HTML:
                return "html";
            case JS:
                return "javascript";
            case JSON:
                return "javascript";
            case PHP:
                return "php";
            case PS1:
                return "powershell";
            case PSM1:
                return "powershell";
            case PSD1:
                return "powershell";
            case SQL:
                return "sql";
            case JAVA:
                return "java";
            case XML:
                return "xml";
        }
        // Callers must handle null; isColorizable treats it as "not supported".
        ViewerLogger.warning("7cf8628bb271 - Unknown file type: {}", fileType);
        return null;
    }
}
