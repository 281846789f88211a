package com.belvovio.viewer;

import com.belvovio.viewer.common.MediaTypeResolver;

import java.util.Locale;

/**
 * The file types the viewer knows: each with its display name and its file name extension (with
 * the leading dot).
 */
public enum FileType {
    /** Unknown (no extension). */
    UNKNOWN("Unknown", ""),
    /** Zipped File (.zip). */
    ZIP("Zipped File", ".zip"),
    /** Consolidated Unix File Archive (.tar). */
    TAR("Consolidated Unix File Archive", ".tar"),
    /** Gzipped Tar Archive (.tgz). */
    TGZ("Gzipped Tar Archive", ".tgz"),
    /** Consolidated Unix File Archive (.txz). */
    TXZ("Consolidated Unix File Archive", ".txz"),
    /** Gzipped Tar Archive (.tar.gz). */
    TARGZ("Gzipped Tar Archive", ".tar.gz"),
    /** XZ Compressed Tar Archive (.tar.xz). */
    TARXZ("XZ Compressed Tar Archive", ".tar.xz"),
    /** XZ Compressed File (.xz). */
    XZ("XZ Compressed File", ".xz"),
    /** Bzip2 Compressed File (.bz2). */
    BZ_2("Bzip2 Compressed File", ".bz2"),
    /** Roshal Archive Compressed (.rar). */
    RAR("Roshal Archive Compressed", ".rar"),
    /** Gnu Zipped Archive (.gz). */
    GZ("Gnu Zipped Archive", ".gz"),
    /** Gnu Zipped Archive (.gzip). */
    GZIP("Gnu Zipped Archive", ".gzip"),
    /** Unix Archive (.cpio). */
    CPIO("Unix Archive", ".cpio"),
    /** 7-Zip Compressed File (.7z). */
    SEVEN_ZIP("7-Zip Compressed File", ".7z"),
    /** Drawing Exchange Format File (.dxf). */
    DXF("Drawing Exchange Format File", ".dxf"),
    /** Autodesk Design Data Formats (.dwg). */
    DWG("Autodesk Design Data Formats", ".dwg"),
    /** Autodesk Drawing Template (.dwt). */
    DWT("Autodesk Drawing Template", ".dwt"),
    /** Design Web Format (.dwf). */
    DWF("Design Web Format", ".dwf"),
    /** Design Web Format File (.dwfx). */
    DWFX("Design Web Format File", ".dwfx"),
    /** MicroStation Design File (.dgn). */
    DGN("MicroStation Design File", ".dgn"),
    /** Stereolithography File (.stl). */
    STL("Stereolithography File", ".stl"),
    /** Industry Foundation Classes File (.ifc). */
    IFC("Industry Foundation Classes File", ".ifc"),
    /** Initial Graphics Exchange Specification (.igs). */
    IGS("Initial Graphics Exchange Specification", ".igs"),
    /** HPGL Plot File (.plt). */
    PLT("HPGL Plot File", ".plt"),
    /** HPGL Plot File (.hpg). */
    HPG("HPGL Plot File", ".hpg"),
    /** Common File Format File (.cf2). */
    CF2("Common File Format File", ".cf2"),
    /** Wavefront 3D Object File (.obj). */
    OBJ("Wavefront 3D Object File", ".obj"),
    /** Autodesk FBX Interchange File (.fbx). */
    FBX("Autodesk FBX Interchange File", ".fbx"),
    /** Visio Drawing File (.vsd). */
    VSD("Visio Drawing File", ".vsd"),
    /** Visio Drawing (.vsdx). */
    VSDX("Visio Drawing", ".vsdx"),
    /** Visio Stencil File (.vss). */
    VSS("Visio Stencil File", ".vss"),
    /** Visio Stencil File (.vssx). */
    VSSX("Visio Stencil File", ".vssx"),
    /** Visio Macro-Enabled Drawing (.vsdm). */
    VSDM("Visio Macro-Enabled Drawing", ".vsdm"),
    /** Visio Drawing Template (.vst). */
    VST("Visio Drawing Template", ".vst"),
    /** Visio Drawing Template (.vstx). */
    VSTX("Visio Drawing Template", ".vstx"),
    /** Visio Macro-Enabled Drawing Template (.vstm). */
    VSTM("Visio Macro-Enabled Drawing Template", ".vstm"),
    /** Visio Macro-Enabled Stencil File (.vssm). */
    VSSM("Visio Macro-Enabled Stencil File", ".vssm"),
    /** Visio Stencil XML File (.vsx). */
    VSX("Visio Stencil XML File", ".vsx"),
    /** Visio Template XML File (.vtx). */
    VTX("Visio Template XML File", ".vtx"),
    /** Visio Drawing XML File (.vdx). */
    VDX("Visio Drawing XML File", ".vdx"),
    /** Visio Web Drawing (.vdw). */
    VDW("Visio Web Drawing", ".vdw"),
    /** Electronic Publication (.epub). */
    EPUB("Electronic Publication", ".epub"),
    /** Mobipocket e-Book (.mobi). */
    MOBI("Mobipocket e-Book", ".mobi"),
    /** Kindle Format 8 (.azw3). */
    AZW_3("Kindle Format 8", ".azw3"),
    /** Outlook Mail Message (.msg). */
    MSG("Outlook Mail Message", ".msg"),
    /** E-Mail Message (.eml). */
    EML("E-Mail Message", ".eml"),
    /** Apple Mail Message (.emlx). */
    EMLX("Apple Mail Message", ".emlx"),
    /** Email Mailbox File (.mbox). */
    MBOX("Email Mailbox File", ".mbox"),
    /** Outlook Personal Information Store File (.pst). */
    PST("Outlook Personal Information Store File", ".pst"),
    /** Outlook Offline Data File (.ost). */
    OST("Outlook Offline Data File", ".ost"),
    /** Lotus Notes Database (.nsf). */
    NSF("Lotus Notes Database", ".nsf"),
    /** vCard File (.vcf). */
    VCF("vCard File", ".vcf"),
    /** Tagged Image File Format (.tiff). */
    TIFF("Tagged Image File Format", ".tiff"),
    /** Tagged Image File (.tif). */
    TIF("Tagged Image File", ".tif"),
    /** JPEG Image (.jpg). */
    JPG("JPEG Image", ".jpg"),
    /** JPEG Image (.jpeg). */
    JPEG("JPEG Image", ".jpeg"),
    /** Portable Network Graphic (.png). */
    PNG("Portable Network Graphic", ".png"),
    /** Animated Portable Network Graphic (.apng). */
    APNG("Animated Portable Network Graphic", ".apng"),
    /** Graphical Interchange Format File (.gif). */
    GIF("Graphical Interchange Format File", ".gif"),
    /** Bitmap Image File (.bmp). */
    BMP("Bitmap Image File", ".bmp"),
    /** Device Independent Bitmap File (.dib). */
    DIB("Device Independent Bitmap File", ".dib"),
    /** Truevision Graphics Adapter Image (.tga). */
    TGA("Truevision Graphics Adapter Image", ".tga"),
    /** Icon File (.ico). */
    ICO("Icon File", ".ico"),
    /** JPEG 2000 Core Image File (.jp2). */
    JP_2("JPEG 2000 Core Image File", ".jp2"),
    /** JPEG 2000 Image File (.jpf). */
    JPF("JPEG 2000 Image File", ".jpf"),
    /** JPEG 2000 Image File (.jpx). */
    JPX("JPEG 2000 Image File", ".jpx"),
    /** JPEG 2000 Image File (.jpm). */
    JPM("JPEG 2000 Image File", ".jpm"),
    /** JPEG 2000 Code Stream (.j2c). */
    J2C("JPEG 2000 Code Stream", ".j2c"),
    /** JPEG 2000 Code Stream (.j2k). */
    J2K("JPEG 2000 Code Stream", ".j2k"),
    /** JPEG 2000 Code Stream (.jpc). */
    JPC("JPEG 2000 Code Stream", ".jpc"),
    /** JPEG-LS Image (.jls). */
    JLS("JPEG-LS Image", ".jls"),
    /** Digital Negative Specification (.dng). */
    DNG("Digital Negative Specification", ".dng"),
    /** DICOM Image (.dcm). */
    DCM("DICOM Image", ".dcm"),
    /** WebP Image (.webp). */
    WEBP("WebP Image", ".webp"),
    /** Windows Metafile (.wmf). */
    WMF("Windows Metafile", ".wmf"),
    /** Compressed Windows Metafile (.wmz). */
    WMZ("Compressed Windows Metafile", ".wmz"),
    /** Enhanced Metafile Format (.emf). */
    EMF("Enhanced Metafile Format", ".emf"),
    /** Compressed Enhanced Metafile (.emz). */
    EMZ("Compressed Enhanced Metafile", ".emz"),
    /** CorelDraw Vector Graphic Drawing (.cdr). */
    CDR("CorelDraw Vector Graphic Drawing", ".cdr"),
    /** Corel Exchange Image (.cmx). */
    CMX("Corel Exchange Image", ".cmx"),
    /** DjVu Image (.djvu). */
    DJVU("DjVu Image", ".djvu"),
    /** Computer Graphics Metafile (.cgm). */
    CGM("Computer Graphics Metafile", ".cgm"),
    /** Printer Command Language Document (.pcl). */
    PCL("Printer Command Language Document", ".pcl"),
    /** Photoshop Document (.psd). */
    PSD("Photoshop Document", ".psd"),
    /** Photoshop Large Document Format (.psb). */
    PSB("Photoshop Large Document Format", ".psb"),
    /** Adobe Illustrator File (.ai). */
    AI("Adobe Illustrator File", ".ai"),
    /** PostScript File (.ps). */
    PS("PostScript File", ".ps"),
    /** Encapsulated PostScript File (.eps). */
    EPS("Encapsulated PostScript File", ".eps"),
    /** OpenDocument Graphic File (.odg). */
    ODG("OpenDocument Graphic File", ".odg"),
    /** OpenDocument Graphic Template (.otg). */
    OTG("OpenDocument Graphic Template", ".otg"),
    /** Flat OpenDocument Graphic (.fodg). */
    FODG("Flat OpenDocument Graphic", ".fodg"),
    /** Scalable Vector Graphics File (.svg). */
    SVG("Scalable Vector Graphics File", ".svg"),
    /** Compressed Scalable Vector Graphics File (.svgz). */
    SVGZ("Compressed Scalable Vector Graphics File", ".svgz"),
    /** Hypertext Markup Language File (.html). */
    HTML("Hypertext Markup Language File", ".html"),
    /** Hypertext Markup Language File (.htm). */
    HTM("Hypertext Markup Language File", ".htm"),
    /** MIME Encapsulation of Aggregate HTML (.mht). */
    MHT("MIME Encapsulation of Aggregate HTML", ".mht"),
    /** MIME Encapsulation of Aggregate HTML (.mhtml). */
    MHTML("MIME Encapsulation of Aggregate HTML", ".mhtml"),
    /** Compiled HTML Help File (.chm). */
    CHM("Compiled HTML Help File", ".chm"),
    /** Extensible Markup Language File (.xml). */
    XML("Extensible Markup Language File", ".xml"),
    /** OneNote Document (.one). */
    ONE("OneNote Document", ".one"),
    /** Portable Document Format File (.pdf). */
    PDF("Portable Document Format File", ".pdf"),
    /** XML Paper Specification File (.xps). */
    XPS("XML Paper Specification File", ".xps"),
    /** OpenXPS File (.oxps). */
    OXPS("OpenXPS File", ".oxps"),
    /** LaTeX Source Document (.tex). */
    TEX("LaTeX Source Document", ".tex"),
    /** PowerPoint Presentation (.ppt). */
    PPT("PowerPoint Presentation", ".ppt"),
    /** PowerPoint Slide Show (.pps). */
    PPS("PowerPoint Slide Show", ".pps"),
    /** PowerPoint Template (.pot). */
    POT("PowerPoint Template", ".pot"),
    /** PowerPoint Open XML Presentation (.pptx). */
    PPTX("PowerPoint Open XML Presentation", ".pptx"),
    /** PowerPoint Open XML Slide Show (.ppsx). */
    PPSX("PowerPoint Open XML Slide Show", ".ppsx"),
    /** PowerPoint Open XML Macro-Enabled Presentation (.pptm). */
    PPTM("PowerPoint Open XML Macro-Enabled Presentation", ".pptm"),
    /** PowerPoint Open XML Macro-Enabled Slide (.ppsm). */
    PPSM("PowerPoint Open XML Macro-Enabled Slide", ".ppsm"),
    /** PowerPoint Open XML Presentation Template (.potx). */
    POTX("PowerPoint Open XML Presentation Template", ".potx"),
    /** PowerPoint Open XML Macro-Enabled Presentation Template (.potm). */
    POTM("PowerPoint Open XML Macro-Enabled Presentation Template", ".potm"),
    /** OpenDocument Presentation (.odp). */
    ODP("OpenDocument Presentation", ".odp"),
    /** OpenDocument Presentation Template (.otp). */
    OTP("OpenDocument Presentation Template", ".otp"),
    /** Flat OpenDocument Presentation (.fodp). */
    FODP("Flat OpenDocument Presentation", ".fodp"),
    /** Excel Spreadsheet (.xls). */
    XLS("Excel Spreadsheet", ".xls"),
    /** Excel Template (.xlt). */
    XLT("Excel Template", ".xlt"),
    /** Microsoft Excel Open XML Spreadsheet (.xlsx). */
    XLSX("Microsoft Excel Open XML Spreadsheet", ".xlsx"),
    /** Excel Open XML Macro-Enabled Spreadsheet (.xlsm). */
    XLSM("Excel Open XML Macro-Enabled Spreadsheet", ".xlsm"),
    /** Excel Binary Spreadsheet (.xlsb). */
    XLSB("Excel Binary Spreadsheet", ".xlsb"),
    /** Excel Open XML Spreadsheet Template (.xltx). */
    XLTX("Excel Open XML Spreadsheet Template", ".xltx"),
    /** Excel Open XML Macro-Enabled Spreadsheet Template (.xltm). */
    XLTM("Excel Open XML Macro-Enabled Spreadsheet Template", ".xltm"),
    /** Excel Macro-Enabled Add-In (.xlam). */
    XLAM("Excel Macro-Enabled Add-In", ".xlam"),
    /** Excel 2003 XML (SpreadsheetML) (.xml). */
    EXCEL_2003_XML("Excel 2003 XML (SpreadsheetML)", ".xml"),
    /** Comma Separated Values File (.csv). */
    CSV("Comma Separated Values File", ".csv"),
    /** Tab Separated Values File (.tsv). */
    TSV("Tab Separated Values File", ".tsv"),
    /** OpenDocument Spreadsheet (.ods). */
    ODS("OpenDocument Spreadsheet", ".ods"),
    /** OpenDocument Spreadsheet Template (.ots). */
    OTS("OpenDocument Spreadsheet Template", ".ots"),
    /** Flat OpenDocument Spreadsheet (.fods). */
    FODS("Flat OpenDocument Spreadsheet", ".fods"),
    /** StarOffice Calc Spreadsheet (.sxc). */
    SXC("StarOffice Calc Spreadsheet", ".sxc"),
    /** Apple Numbers (.numbers). */
    NUMBERS("Apple Numbers", ".numbers"),
    /** Microsoft Project File (.mpp). */
    MPP("Microsoft Project File", ".mpp"),
    /** Microsoft Project Template (.mpt). */
    MPT("Microsoft Project Template", ".mpt"),
    /** Microsoft Project Exchange File (.mpx). */
    MPX("Microsoft Project Exchange File", ".mpx"),
    /** Microsoft Word Document (.doc). */
    DOC("Microsoft Word Document", ".doc"),
    /** Microsoft Word Document Template (.dot). */
    DOT("Microsoft Word Document Template", ".dot"),
    /** Microsoft Word Open XML Document (.docx). */
    DOCX("Microsoft Word Open XML Document", ".docx"),
    /** Word Open XML Macro-Enabled Document (.docm). */
    DOCM("Word Open XML Macro-Enabled Document", ".docm"),
    /** Word Open XML Document Template (.dotx). */
    DOTX("Word Open XML Document Template", ".dotx"),
    /** Word Open XML Macro-Enabled Document Template (.dotm). */
    DOTM("Word Open XML Macro-Enabled Document Template", ".dotm"),
    /** Rich Text File (.rtf). */
    RTF("Rich Text File", ".rtf"),
    /** Plain Text Document (.txt). */
    TXT("Plain Text Document", ".txt"),
    /** OpenDocument Text Document (.odt). */
    ODT("OpenDocument Text Document", ".odt"),
    /** OpenDocument Document Template (.ott). */
    OTT("OpenDocument Document Template", ".ott"),
    /** Markdown (.md). */
    MD("Markdown", ".md"),
    /** Log File (.log). */
    LOG("Log File", ".log"),
    /** Patch File (.diff). */
    DIFF("Patch File", ".diff"),
    /** JavaScript Object Notation File (.json). */
    JSON("JavaScript Object Notation File", ".json"),
    /** YAML Document (.yaml). */
    YAML("YAML Document", ".yaml"),
    /** Properties File (.properties). */
    PROPERTIES("Properties File", ".properties"),
    /** reStructuredText File (.rst). */
    RST("reStructuredText File", ".rst"),
    /** Structured Query Language File (.sql). */
    SQL("Structured Query Language File", ".sql"),
    /** Cascading Style Sheet (.css). */
    CSS("Cascading Style Sheet", ".css"),
    /** LESS Style Sheet (.less). */
    LESS("LESS Style Sheet", ".less"),
    /** Syntactically Awesome StyleSheets File (.sass). */
    SASS("Syntactically Awesome StyleSheets File", ".sass"),
    /** JavaScript File (.js). */
    JS("JavaScript File", ".js"),
    /** Java Source Code File (.java). */
    JAVA("Java Source Code File", ".java"),
    /** Groovy Source Code File (.groovy). */
    GROOVY("Groovy Source Code File", ".groovy"),
    /** Scala Source Code File (.scala). */
    SCALA("Scala Source Code File", ".scala"),
    /** C Source Code File (.c). */
    C("C Source Code File", ".c"),
    /** C/C++/Objective-C Header File (.h). */
    H("C/C++/Objective-C Header File", ".h"),
    /** C++ Header File (.hh). */
    HH("C++ Header File", ".hh"),
    /** C++ Source Code File (.cc). */
    CC("C++ Source Code File", ".cc"),
    /** C++ Source Code File (.cpp). */
    CPP("C++ Source Code File", ".cpp"),
    /** C++ Source Code File (.cxx). */
    CXX("C++ Source Code File", ".cxx"),
    /** C# Source Code File (.cs). */
    CS("C# Source Code File", ".cs"),
    /** Visual Basic Project Item File (.vb). */
    VB("Visual Basic Project Item File", ".vb"),
    /** Objective-C Implementation File (.m). */
    M("Objective-C Implementation File", ".m"),
    /** Objective-C++ Source File (.mm). */
    MM("Objective-C++ Source File", ".mm"),
    /** OCaml Source Code File (.ml). */
    ML("OCaml Source Code File", ".ml"),
    /** Python Script (.py). */
    PY("Python Script", ".py"),
    /** Ruby Source Code (.rb). */
    RB("Ruby Source Code", ".rb"),
    /** Ruby ERB Script (.erb). */
    ERB("Ruby ERB Script", ".erb"),
    /** Haml Source Code File (.haml). */
    HAML("Haml Source Code File", ".haml"),
    /** PHP Source Code File (.php). */
    PHP("PHP Source Code File", ".php"),
    /** Perl Script (.pl). */
    PL("Perl Script", ".pl"),
    /** Shell Script (.sh). */
    SH("Shell Script", ".sh"),
    /** DOS Batch File (.bat). */
    BAT("DOS Batch File", ".bat"),
    /** PowerShell Script (.ps1). */
    PS1("PowerShell Script", ".ps1"),
    /** PowerShell Data File (.psd1). */
    PSD1("PowerShell Data File", ".psd1"),
    /** PowerShell Script Module (.psm1). */
    PSM1("PowerShell Script Module", ".psm1"),
    /** ActionScript File (.as). */
    AS("ActionScript File", ".as"),
    /** ActionScript 3 File (.as3). */
    AS_3("ActionScript 3 File", ".as3"),
    /** Assembly Language Source Code File (.asm). */
    ASM("Assembly Language Source Code File", ".asm"),
    /** Scheme Source Code File (.scm). */
    SCM("Scheme Source Code File", ".scm"),
    /** Standard ML Source Code File (.sml). */
    SML("Standard ML Source Code File", ".sml"),
    /** CMake File (.cmake). */
    CMAKE("CMake File", ".cmake"),
    /** Makefile (.make). */
    MAKE("Makefile", ".make"),
    /** Vim Script (.vim). */
    VIM("Vim Script", ".vim"),
    /** Generic Script File (.script). */
    SCRIPT("Generic Script File", ".script");

    private final String fileFormat;
    private final String extension;

    FileType(final String fileFormat, final String extension) {
        this.fileFormat = fileFormat;
        this.extension = extension;
    }

    /**
     * Gets the display name of the file format, for example "Portable Document Format File".
     *
     * @return the file format name.
     */
    public String getFileFormat() {
        return this.fileFormat;
    }

    /**
     * Gets the file name extension with its leading dot, for example ".pdf"; empty for
     * {@link #UNKNOWN}.
     *
     * @return the extension.
     */
    public String getExtension() {
        return this.extension;
    }

    /**
     * Finds the file type by a file name extension. The leading dot is optional and case is
     * ignored. Where several types share an extension the first declared one is returned.
     *
     * @param extension the extension, for example ".docx" or "docx".
     * @return the file type, or {@link #UNKNOWN} when the extension is null, empty or unknown.
     */
    public static FileType fromExtension(final String extension) {
        if (extension == null) {
            return UNKNOWN;
        }
        String normalized = extension.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            return UNKNOWN;
        }
        if (!normalized.startsWith(".")) {
            normalized = "." + normalized;
        }
        for (final FileType fileType : values()) {
            if (fileType.extension.equals(normalized)) {
                return fileType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Finds the file type by a media type such as "application/pdf". Parameters after a ';'
     * and surrounding white space are ignored.
     *
     * @param mediaType the media type.
     * @return the file type, or {@link #UNKNOWN} when the media type is null, empty or unknown.
     */
    public static FileType fromMediaType(final String mediaType) {
        if (mediaType == null) {
            return UNKNOWN;
        }
        String normalized = mediaType;
        final int parameters = normalized.indexOf(';');
        if (parameters >= 0) {
            normalized = normalized.substring(0, parameters);
        }
        normalized = normalized.trim();
        if (normalized.isEmpty()) {
            return UNKNOWN;
        }
        final FileType exact = MediaTypeResolver.getFileTypeByMediaType(normalized);
        if (exact != UNKNOWN) {
            return exact;
        }
        return MediaTypeResolver.getFileTypeByMediaType(normalized.toLowerCase(Locale.ROOT));
    }

    /**
     * Tells whether two file types are the same; null is the same only as null.
     *
     * @param first  the first file type.
     * @param second the second file type.
     * @return true when both denote the same type.
     */
    public static boolean isSameType(final FileType first, final FileType second) {
        return first == second;
    }
}
