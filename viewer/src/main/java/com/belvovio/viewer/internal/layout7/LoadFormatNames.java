/*
 * Maps an integer load format code to a display name. The first switch is tried, then the second,
 * and a code matched by neither returns the message "Unknown LoadFormat value.". Code 255 returns
 * "Unknown", which differs from that fallback message. Several matched codes return an empty
 * string rather than a name. For example, 63 gives "Markdown" in the first switch, 64 gives "Pdf"
 * in the second, and 99 matches neither and gives the fallback message.
 */
package com.belvovio.viewer.internal.layout7;

public final class LoadFormatNames {
    public static String toString(int loadFormat) {
        switch (loadFormat) {
            case 0:
                return "Auto";
            case 50:
                return "Html";
            case 55:
                return "Epub";
            case 30:
                return "";
            case 24:
                return "";
            case 25:
                return "FlatOpcMacroEnabled";
            case 26:
                return "FlatOpcTemplate";
            case 27:
                return "FlatOpcTemplateMacroEnabled";
            case 10:
                return "Doc";
            case 11:
                return "Dot";
            case 12:
                return "DocPreWord60";
            case 20:
                return "";
            case 21:
                return "Docm";
            case 22:
                return "Dotx";
            case 23:
                return "Dotm";
            case 31:
                return "WordML";
            case 62:
                return "Text";
            case 63:
                return "Markdown";
            case 255:
                return "Unknown";
        }
        switch (loadFormat) {
            case 64:
                return "Pdf";
            case 65:
                return "Xml";
            case 52:
                return "Mobi";
            case 60:
                return "";
            case 61:
                return "";
            case 53:
                return "";
            case 54:
                return "";
            case 51:
                return "";
        }
        return "Unknown LoadFormat value.";
    }
}
