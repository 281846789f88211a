package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Values are neither contiguous nor in declaration order (MHTML 13 is declared after EPUB 14).
 * Compare against these constants, never against positions.
 */
public final class SaveFormat extends EnumBase
{
    /**
     * The format corresponding to a Microsoft Word document.
     */
    public static final int DOC = 1;

    /**
     * The format corresponding to a text document.
     */
    public static final int TEXT = 2;

    /**
     * The format corresponding to a HTML document.
     */
    public static final int HTML = 4;

    /**
     * The format corresponding to a wordML document.
     */
    public static final int WORD_ML = 5;

    /**
     * The format corresponding to a RTF document.
     */
    public static final int RTF = 6;

    /**
     * The format corresponding to a DOCX document.
     */
    public static final int DOCX = 8;

    /**
     * The format corresponding to a ODT document.
     */
    public static final int ODT = 12;

    /**
     * The format corresponding to a Epub document.
     */
    public static final int EPUB = 14;

    /**
     * The format corresponding to a MHTML document.
     */
    public static final int MHTML = 13;

    /**
     * Runs once when the class loads and maps each name to its value. A new constant needs its own
     * addMember line, or it has no registered name.
     */
    static
    {
        register(new EnumBuilder(SaveFormat.class, Integer.class)
        {
            {
                addMember("Doc", DOC);
                addMember("Text", TEXT);
                addMember("Html", HTML);
                addMember("WordML", WORD_ML);
                addMember("Rtf", RTF);
                addMember("Docx", DOCX);
                addMember("Odt", ODT);
                addMember("Epub", EPUB);
                addMember("Mhtml", MHTML);

            }
        });
    }

    /**
     * No instances are made; formats are passed as plain int values.
     */
    private SaveFormat()
    {
    }
}
