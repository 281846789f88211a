package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;

/**
 * Document families recognised by extension. toString returns the display name, not the constant
 * name.
 */
public enum DocumentFormat
{
    /**
     * Adobe Acrobat
     */
    PORTABLE_DOCUMENT_FORMAT("Portable Document Format"),

    /**
     * Microsoft Word
     */
    MICROSOFT_WORD("Microsoft Word"),

    /**
     * Mobipocket
     */
    MOBIPOCKET("Mobipocket"),

    /**
     * AZW3 format
     */
    AZW3("Amazon AZW3 e-book"),

    /**
     * Microsoft Excel
     */
    MICROSOFT_EXCEL("Microsoft Excel"),

    /**
     * Microsoft PowerPoint
     */
    MICROSOFT_POWERPOINT("Microsoft PowerPoint"),

    /**
     * Microsoft Visio
     */
    MICROSOFT_VISIO("Microsoft Visio"),

    /**
     * Microsoft Project
     */
    MICROSOFT_PROJECT("Microsoft Project"),

    /**
     * Microsoft Outlook Mail Message
     */
    OUTLOOK_MAIL_MESSAGE("Microsoft Outlook Mail Message"),

    /**
     * Microsoft Outlook Data Files
     */
    OUTLOOK_DATA_FILES("Microsoft Outlook Data Files"),

    /**
     * Microsoft OneNote
     */
    MICROSOFT_ONENOTE("Microsoft OneNote"),

    /**
     * Apple Mail
     */
    APPLE_MAIL("Apple Mail"),

    /**
     * Contacts
     */
    CONTACTS("Contacts"),

    /**
     * OASIS OpenDocument
     */
    OPENDOCUMENT_FORMATS("OpenDocument Formats"),

    /**
     * Rich Text Format
     */
    RICH_TEXT_FORMAT("Rich Text Format"),

    /**
     * Plain Text file
     */
    PLAIN_TEXT_FILE("Plain Text File"),

    /**
     * Comma-separated values
     */
    COMMA_SEPARATED_VALUES("Comma-Separated Values"),

    /**
     * Tab-separated values
     */
    TAB_SEPARATED_VALUES("Tab-Separated Values"),

    /**
     * HyperText Markup Language
     */
    HYPERTEXT_MARKUP_LANGUAGE("HyperText Markup Language"),

    /**
     * Extensible Markup Language
     */
    EXTENSIBLE_MARKUP_LANGUAGE("Extensible Markup Language"),

    /**
     * XML Paper Specification
     */
    XML_PAPER_SPECIFICATION("XML Paper Specification"),

    /**
     * Drawing File format / Computer Aided Design
     */
    CAD_DRAWING_FILE_FORMAT("CAD Drawing File Format"),

    /**
     * Digital Imaging and Communications in Medicine
     */
    DICOM_DRAWING_FILE_FORMAT("Digital Imaging and Communications in Medicine"),

    /**
     * Image files
     */
    IMAGE_FILES("Image files"),

    /**
     * Electronic publication
     */
    ELECTRONIC_PUBLICATION("Electronic publication"),

    /**
     * Windows Icon
     */
    WINDOWS_ICON("Windows Icon"),

    /**
     * Windows Metafile
     */
    WINDOWS_METAFILE("Windows Metafile"),

    /**
     * Lamport TeX
     */
    LATEX("LaTeX Scientific document"),

    /**
     * PostScript
     */
    POSTSCRIPT("PostScript"),

    /**
     * Printer Command Language
     */
    PRINTER_COMMAND_LANGUAGE("Printer Command Language Document"),

    /**
     * Photoshop Graphics
     */
    PHOTOSHOP("Photoshop"),

    /**
     * Computer Graphics Metafile
     */
    COMPUTER_GRAPHICS_METAFILE("Computer Graphics Metafile"),

    /**
     * Archive file format
     */
    ARCHIVE_FILE_FORMAT("Archive file format"),

    /**
     * Code file format
     */
    CODE_FILE_FORMAT("Code file format"),

    /**
     * CorelDraw Graphics
     */
    CORELDRAW("CorelDraw"),

    /**
     * Unknown (unsupported) document format
     */
    UNKNOWN("Unknown");

    /**
     * Returned by toString.
     */
    private final String displayName;

    /**
     * Each call returns a new array, so changing it affects no other caller.
     */
    public static DocumentFormat[] copyValues() {
        return (DocumentFormat[]) DocumentFormat.values().clone();
    }

    private DocumentFormat(String displayName) {
        this.displayName = displayName;
    }

    /**
     * MICROSOFT_WORD prints as "Microsoft Word". Use name() where the constant name is needed, for
     * example with valueOf.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Returns {@link DocumentFormat} by the file extension.
     *
     * @param extension Document extension.
     * @return {@link DocumentFormat}, or {@link #UNKNOWN} if extension is null, empty or not recognized.
     */
    public static DocumentFormat fromExtension(String extension) {
        // Null and "" return UNKNOWN before any trimming takes place.
        if (StringExtensions.isNullOrEmpty(extension))
            return DocumentFormat.UNKNOWN;

        // Only spaces, CR and LF are trimmed; tabs stay and make the match fail. The invariant
        // culture lowercases ".PDF" to ".pdf" in every locale. A whitespace-only string ends up as
        // "", which falls to default.
        extension = StringExtensions.toLower(StringExtensions.trim(extension, ' ', '\r', '\n'), CultureInfo.getInvariantCulture());
        // Matching is exact, and each label needs its leading dot, so "pdf" gives UNKNOWN. A label
        // may appear only once; a repeated case does not compile.
        switch (extension) {
            // Adobe Acrobat
            case ".pdf":
                return DocumentFormat.PORTABLE_DOCUMENT_FORMAT;

            // PostScript
            case ".ps":
            // ".eps" is grouped with ".ps" as POSTSCRIPT.
            case ".eps":
                return DocumentFormat.POSTSCRIPT;

            // Printer Command Language
            case ".pcl":
                return DocumentFormat.PRINTER_COMMAND_LANGUAGE;

            // Microsoft Word
            case ".doc":
            case ".docx":
            case ".docm":
            case ".dot":
            case ".dotx":
            case ".dotm":
                return DocumentFormat.MICROSOFT_WORD;

            // Mobipocket
            case ".mobi":
                return DocumentFormat.MOBIPOCKET;

            // AZW3 format
            case ".azw3":
                return DocumentFormat.AZW3;

            // Microsoft Excel
            case ".xls":
            case ".xlsx":
            case ".xlsm":
            case ".xltx":
            case ".xltm":
            case ".xlt":
            case ".xlsb":
                return DocumentFormat.MICROSOFT_EXCEL;

            // Microsoft PowerPoint
            case ".ppt":
            case ".pptx":
            case ".pps":
            case ".ppsx":
            case ".potm":
            case ".ppsm":
            case ".potx":
            case ".pot":
            case ".pptm":
                return DocumentFormat.MICROSOFT_POWERPOINT;

            // Microsoft Visio
            case ".vsd":
            case ".vdx":
            case ".vss":
            case ".vsx":
            case ".vst":
            case ".vtx":
            case ".vsdx":
            case ".vdw":
            case ".vssx":
            case ".vstx":
            case ".vstm":
            case ".vsdm":
            case ".vssm":
                return DocumentFormat.MICROSOFT_VISIO;

            // Microsoft Project
            case ".mpp":
            case ".mpt":
                return DocumentFormat.MICROSOFT_PROJECT;

            // Outlook
            case ".msg":
            // ".eml" shares OUTLOOK_MAIL_MESSAGE with ".msg". ".emlx" maps separately to
            // APPLE_MAIL.
            case ".eml":
                return DocumentFormat.OUTLOOK_MAIL_MESSAGE;

            // Outlook data files
            case ".ost":
            case ".pst":
                return DocumentFormat.OUTLOOK_DATA_FILES;

            // Microsoft OneNote
            case ".one":
                return DocumentFormat.MICROSOFT_ONENOTE;

            // Apple Mail
            case ".emlx":
                return DocumentFormat.APPLE_MAIL;

            // Contacts
            case ".vcf":
            case ".vcard":
                return DocumentFormat.CONTACTS;

            // OpenDocument Formats
            case ".odt":
            case ".ott":
            case ".ods":
            case ".odp":
            case ".fodp":
            case ".otp":
            case ".ots":
            case ".odg":
                // ".odt" text, ".ods" spreadsheet, ".odp" presentation and ".odg" drawing files
                // all return this one value.
                return DocumentFormat.OPENDOCUMENT_FORMATS;

            // Rich Text Format
            case ".rtf":
                return DocumentFormat.RICH_TEXT_FORMAT;

            // Plain Text file
            case ".txt":
                return DocumentFormat.PLAIN_TEXT_FILE;

            // LaTeX
            case ".tex":
                return DocumentFormat.LATEX;

            // Comma-separated values
            case ".csv":
                return DocumentFormat.COMMA_SEPARATED_VALUES;

            // Tab-separated values
            case ".tsv":
                return DocumentFormat.TAB_SEPARATED_VALUES;

            // HyperText Markup Language
            case ".html":
            // ".mht" counts as HYPERTEXT_MARKUP_LANGUAGE.
            case ".mht":
                return DocumentFormat.HYPERTEXT_MARKUP_LANGUAGE;

            // Extensible Markup Language
            case ".xml":
                return DocumentFormat.EXTENSIBLE_MARKUP_LANGUAGE;

            // XML Paper Specification
            case ".xps":
            case ".oxps":
                return DocumentFormat.XML_PAPER_SPECIFICATION;

            // Drawing File format / Computer Aided Design
            case ".dxf": // Drawing eXchange Format
            case ".dgn":
            case ".dwg": // DraWinG
            case ".dwf": // Design Web Format
            case ".ifc": // Industry Foundation Classes format
            case ".stl": // CAD format
            case ".cf2": // CAD format
            case ".igs": // Initial Graphics Exchange Specification
            case ".plt": // Plotter file format
            case ".hpg": // CAD format
            case ".hpgl": // HP Graphics Language
                // This family covers every drawing and plotter extension listed above it.
                return DocumentFormat.CAD_DRAWING_FILE_FORMAT;

            // Image files
            case ".bmp":
            case ".dib":
            case ".gif":
            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".tiff":
            case ".djvu":
            // ".svg" is classed as an image here, not as EXTENSIBLE_MARKUP_LANGUAGE.
            case ".svg":
            case ".webp":
            case ".dng":
            case ".jp2":
            case ".j2c":
            case ".j2k":
            case ".jpc":
            case ".jpf":
            case ".jpx":
            case ".jpm":
                return DocumentFormat.IMAGE_FILES;

            // Digital Imaging and Communications in Medicine
            case ".dcm":
                // ".dcm" has its own value and is not part of IMAGE_FILES.
                return DocumentFormat.DICOM_DRAWING_FILE_FORMAT;

            // Electronic publication
            case ".epub":
                return DocumentFormat.ELECTRONIC_PUBLICATION;

            // Windows Icon
            case ".ico":
                return DocumentFormat.WINDOWS_ICON;

            // Windows Metafile
            case ".wmf":
            // ".emf" shares WINDOWS_METAFILE with ".wmf".
            case ".emf":
                return DocumentFormat.WINDOWS_METAFILE;

            // Photoshop Graphics
            case ".psd":
                return DocumentFormat.PHOTOSHOP;

            // CorelDraw Graphics
            case ".cdr":
                return DocumentFormat.CORELDRAW;

            // Computer Graphics Metafile
            case ".cgm":
                return DocumentFormat.COMPUTER_GRAPHICS_METAFILE;

            // Archive file format
            case ".zip":
            case ".tar":
                // Only ".zip" and ".tar" count as archives.
                return DocumentFormat.ARCHIVE_FILE_FORMAT;

            // Code file format
            case ".cs": // C#
            case ".vb": // Visual Basic .NET
                // Only ".cs" and ".vb" map to CODE_FILE_FORMAT.
                return DocumentFormat.CODE_FILE_FORMAT;

            // Unknown
            default:
                // Also reached for whitespace-only input and for extensions given without a
                // leading dot.
                return DocumentFormat.UNKNOWN;
        }
    }
}
