package com.belvovio.viewer;

import com.belvovio.viewer.common.MediaTypeResolver;

import java.util.Locale;

/**
 * The file types the viewer knows: each with its display name, its file name extension (with the
 * leading dot) and its media type.
 */
public enum FileType {
    /** Unknown (no extension). */
    UNKNOWN("Unknown", "", "application/octet-stream"),
    /** Zipped File (.zip). */
    ZIP("Zipped File", ".zip", "application/zip"),
    /** Consolidated Unix File Archive (.tar). */
    TAR("Consolidated Unix File Archive", ".tar", "application/x-tar"),
    /** Gzipped Tar Archive (.tgz). */
    TGZ("Gzipped Tar Archive", ".tgz", "application/tar+gzip"),
    /** Consolidated Unix File Archive (.txz). */
    TXZ("Consolidated Unix File Archive", ".txz", "application/x-gtar"),
    /** Gzipped Tar Archive (.tar.gz). */
    TARGZ("Gzipped Tar Archive", ".tar.gz", "application/tar+gzip"),
    /** XZ Compressed Tar Archive (.tar.xz). */
    TARXZ("XZ Compressed Tar Archive", ".tar.xz", "application/x-gtar"),
    /** XZ Compressed File (.xz). */
    XZ("XZ Compressed File", ".xz", "application/x-xz"),
    /** Bzip2 Compressed File (.bz2). */
    BZ_2("Bzip2 Compressed File", ".bz2", "application/x-bzip2"),
    /** Roshal Archive Compressed (.rar). */
    RAR("Roshal Archive Compressed", ".rar", "application/x-rar-compressed"),
    /** Gnu Zipped Archive (.gz). */
    GZ("Gnu Zipped Archive", ".gz", "application/gzip"),
    /** Gnu Zipped Archive (.gzip). */
    GZIP("Gnu Zipped Archive", ".gzip", "application/gzip"),
    /** Unix Archive (.cpio). */
    CPIO("Unix Archive", ".cpio", "application/x-cpio"),
    /** 7-Zip Compressed File (.7z). */
    SEVEN_ZIP("7-Zip Compressed File", ".7z", "application/x-7z-compressed"),
    /** Drawing Exchange Format File (.dxf). */
    DXF("Drawing Exchange Format File", ".dxf", "image/vnd.dxf"),
    /** Autodesk Design Data Formats (.dwg). */
    DWG("Autodesk Design Data Formats", ".dwg", "image/vnd.dwg"),
    /** Autodesk Drawing Template (.dwt). */
    DWT("Autodesk Drawing Template", ".dwt", "image/vnd.dwg"),
    /** Design Web Format (.dwf). */
    DWF("Design Web Format", ".dwf", "drawing/x-dwf"),
    /** Design Web Format File (.dwfx). */
    DWFX("Design Web Format File", ".dwfx", "model/vnd.dwfx"),
    /** MicroStation Design File (.dgn). */
    DGN("MicroStation Design File", ".dgn", "image/vnd.dgn"),
    /** Stereolithography File (.stl). */
    STL("Stereolithography File", ".stl", "model/stl"),
    /** Industry Foundation Classes File (.ifc). */
    IFC("Industry Foundation Classes File", ".ifc", "application/x-step"),
    /** Initial Graphics Exchange Specification (.igs). */
    IGS("Initial Graphics Exchange Specification", ".igs", "model/iges"),
    /** HPGL Plot File (.plt). */
    PLT("HPGL Plot File", ".plt", "application/vnd.hp-HPGL"),
    /** HPGL Plot File (.hpg). */
    HPG("HPGL Plot File", ".hpg", "application/vnd.hp-HPGL"),
    /** Common File Format File (.cf2). */
    CF2("Common File Format File", ".cf2", "application/octet-stream"),
    /** Wavefront 3D Object File (.obj). */
    OBJ("Wavefront 3D Object File", ".obj", "model/obj"),
    /** Autodesk FBX Interchange File (.fbx). */
    FBX("Autodesk FBX Interchange File", ".fbx", "application/octet-stream"),
    /** Visio Drawing File (.vsd). */
    VSD("Visio Drawing File", ".vsd", "application/vnd.visio"),
    /** Visio Drawing (.vsdx). */
    VSDX("Visio Drawing", ".vsdx", "application/vnd.ms-visio.drawing.main+xml"),
    /** Visio Stencil File (.vss). */
    VSS("Visio Stencil File", ".vss", "application/vnd.visio"),
    /** Visio Stencil File (.vssx). */
    VSSX("Visio Stencil File", ".vssx", "application/vnd.ms-visio.stencil.main+xml"),
    /** Visio Macro-Enabled Drawing (.vsdm). */
    VSDM("Visio Macro-Enabled Drawing", ".vsdm", "application/vnd.ms-visio.drawing.macroEnabled.main+xml"),
    /** Visio Drawing Template (.vst). */
    VST("Visio Drawing Template", ".vst", "application/vnd.visio"),
    /** Visio Drawing Template (.vstx). */
    VSTX("Visio Drawing Template", ".vstx", "application/vnd.ms-visio.template.main+xml"),
    /** Visio Macro-Enabled Drawing Template (.vstm). */
    VSTM("Visio Macro-Enabled Drawing Template", ".vstm", "application/vnd.ms-visio.template.macroEnabled.main+xml"),
    /** Visio Macro-Enabled Stencil File (.vssm). */
    VSSM("Visio Macro-Enabled Stencil File", ".vssm", "application/vnd.ms-visio.stencil.macroEnabled.main+xml"),
    /** Visio Stencil XML File (.vsx). */
    VSX("Visio Stencil XML File", ".vsx", "application/xml"),
    /** Visio Template XML File (.vtx). */
    VTX("Visio Template XML File", ".vtx", "application/xml"),
    /** Visio Drawing XML File (.vdx). */
    VDX("Visio Drawing XML File", ".vdx", "application/xml"),
    /** Visio Web Drawing (.vdw). */
    VDW("Visio Web Drawing", ".vdw", "application/vnd.visio"),
    /** Electronic Publication (.epub). */
    EPUB("Electronic Publication", ".epub", "application/epub+zip"),
    /** Mobipocket e-Book (.mobi). */
    MOBI("Mobipocket e-Book", ".mobi", "application/x-mobipocket-ebook"),
    /** Kindle Format 8 (.azw3). */
    AZW_3("Kindle Format 8", ".azw3", "application/vnd.amazon.mobi8-ebook"),
    /** Outlook Mail Message (.msg). */
    MSG("Outlook Mail Message", ".msg", "application/vnd.ms-outlook"),
    /** E-Mail Message (.eml). */
    EML("E-Mail Message", ".eml", "message/rfc822"),
    /** Apple Mail Message (.emlx). */
    EMLX("Apple Mail Message", ".emlx", "message/x-emlx"),
    /** Email Mailbox File (.mbox). */
    MBOX("Email Mailbox File", ".mbox", "application/mbox"),
    /** Outlook Personal Information Store File (.pst). */
    PST("Outlook Personal Information Store File", ".pst", "application/vnd.ms-outlook"),
    /** Outlook Offline Data File (.ost). */
    OST("Outlook Offline Data File", ".ost", "application/vnd.ms-outlook"),
    /** Lotus Notes Database (.nsf). */
    NSF("Lotus Notes Database", ".nsf", "application/vnd.lotus-notes"),
    /** vCard File (.vcf). */
    VCF("vCard File", ".vcf", "text/x-vcard"),
    /** Tagged Image File Format (.tiff). */
    TIFF("Tagged Image File Format", ".tiff", "image/tiff"),
    /** Tagged Image File (.tif). */
    TIF("Tagged Image File", ".tif", "image/tiff"),
    /** JPEG Image (.jpg). */
    JPG("JPEG Image", ".jpg", "image/jpeg"),
    /** JPEG Image (.jpeg). */
    JPEG("JPEG Image", ".jpeg", "image/jpeg"),
    /** Portable Network Graphic (.png). */
    PNG("Portable Network Graphic", ".png", "image/png"),
    /** Animated Portable Network Graphic (.apng). */
    APNG("Animated Portable Network Graphic", ".apng", "image/apng"),
    /** Graphical Interchange Format File (.gif). */
    GIF("Graphical Interchange Format File", ".gif", "image/gif"),
    /** Bitmap Image File (.bmp). */
    BMP("Bitmap Image File", ".bmp", "image/bmp"),
    /** Device Independent Bitmap File (.dib). */
    DIB("Device Independent Bitmap File", ".dib", "image/bmp"),
    /** Truevision Graphics Adapter Image (.tga). */
    TGA("Truevision Graphics Adapter Image", ".tga", "image/x-tga"),
    /** Icon File (.ico). */
    ICO("Icon File", ".ico", "image/x-icon"),
    /** JPEG 2000 Core Image File (.jp2). */
    JP_2("JPEG 2000 Core Image File", ".jp2", "image/jp2"),
    /** JPEG 2000 Image File (.jpf). */
    JPF("JPEG 2000 Image File", ".jpf", "image/jpx"),
    /** JPEG 2000 Image File (.jpx). */
    JPX("JPEG 2000 Image File", ".jpx", "image/jpx"),
    /** JPEG 2000 Image File (.jpm). */
    JPM("JPEG 2000 Image File", ".jpm", "image/jpm"),
    /** JPEG 2000 Code Stream (.j2c). */
    J2C("JPEG 2000 Code Stream", ".j2c", "image/j2c"),
    /** JPEG 2000 Code Stream (.j2k). */
    J2K("JPEG 2000 Code Stream", ".j2k", "image/j2c"),
    /** JPEG 2000 Code Stream (.jpc). */
    JPC("JPEG 2000 Code Stream", ".jpc", "image/j2c"),
    /** JPEG-LS Image (.jls). */
    JLS("JPEG-LS Image", ".jls", "image/jls"),
    /** Digital Negative Specification (.dng). */
    DNG("Digital Negative Specification", ".dng", "image/x-adobe-dng"),
    /** DICOM Image (.dcm). */
    DCM("DICOM Image", ".dcm", "application/dicom"),
    /** WebP Image (.webp). */
    WEBP("WebP Image", ".webp", "image/webp"),
    /** Windows Metafile (.wmf). */
    WMF("Windows Metafile", ".wmf", "application/x-msmetafile"),
    /** Compressed Windows Metafile (.wmz). */
    WMZ("Compressed Windows Metafile", ".wmz", "application/x-ms-wmz"),
    /** Enhanced Metafile Format (.emf). */
    EMF("Enhanced Metafile Format", ".emf", "image/emf"),
    /** Compressed Enhanced Metafile (.emz). */
    EMZ("Compressed Enhanced Metafile", ".emz", "application/x-emz"),
    /** CorelDraw Vector Graphic Drawing (.cdr). */
    CDR("CorelDraw Vector Graphic Drawing", ".cdr", "application/cdr"),
    /** Corel Exchange Image (.cmx). */
    CMX("Corel Exchange Image", ".cmx", "image/x-cmx"),
    /** DjVu Image (.djvu). */
    DJVU("DjVu Image", ".djvu", "image/vnd.djvu"),
    /** Computer Graphics Metafile (.cgm). */
    CGM("Computer Graphics Metafile", ".cgm", "image/cgm"),
    /** Printer Command Language Document (.pcl). */
    PCL("Printer Command Language Document", ".pcl", "application/pcl"),
    /** Photoshop Document (.psd). */
    PSD("Photoshop Document", ".psd", "image/vnd.adobe.photoshop"),
    /** Photoshop Large Document Format (.psb). */
    PSB("Photoshop Large Document Format", ".psb", "image/vnd.adobe.photoshop"),
    /** Adobe Illustrator File (.ai). */
    AI("Adobe Illustrator File", ".ai", "application/illustrator"),
    /** PostScript File (.ps). */
    PS("PostScript File", ".ps", "application/postscript"),
    /** Encapsulated PostScript File (.eps). */
    EPS("Encapsulated PostScript File", ".eps", "application/postscript"),
    /** OpenDocument Graphic File (.odg). */
    ODG("OpenDocument Graphic File", ".odg", "application/vnd.oasis.opendocument.graphics"),
    /** OpenDocument Graphic Template (.otg). */
    OTG("OpenDocument Graphic Template", ".otg", "application/vnd.oasis.opendocument.graphics-template"),
    /** Flat OpenDocument Graphic (.fodg). */
    FODG("Flat OpenDocument Graphic", ".fodg", "application/vnd.oasis.opendocument.graphics"),
    /** Scalable Vector Graphics File (.svg). */
    SVG("Scalable Vector Graphics File", ".svg", "image/svg+xml"),
    /** Compressed Scalable Vector Graphics File (.svgz). */
    SVGZ("Compressed Scalable Vector Graphics File", ".svgz", "image/svg+xml"),
    /** Hypertext Markup Language File (.html). */
    HTML("Hypertext Markup Language File", ".html", "text/html"),
    /** Hypertext Markup Language File (.htm). */
    HTM("Hypertext Markup Language File", ".htm", "text/html"),
    /** MIME Encapsulation of Aggregate HTML (.mht). */
    MHT("MIME Encapsulation of Aggregate HTML", ".mht", "application/x-mimearchive"),
    /** MIME Encapsulation of Aggregate HTML (.mhtml). */
    MHTML("MIME Encapsulation of Aggregate HTML", ".mhtml", "application/x-mimearchive"),
    /** Compiled HTML Help File (.chm). */
    CHM("Compiled HTML Help File", ".chm", "application/vnd.ms-htmlhelp"),
    /** Extensible Markup Language File (.xml). */
    XML("Extensible Markup Language File", ".xml", "application/xml"),
    /** OneNote Document (.one). */
    ONE("OneNote Document", ".one", "application/msonenote"),
    /** Portable Document Format File (.pdf). */
    PDF("Portable Document Format File", ".pdf", "application/pdf"),
    /** XML Paper Specification File (.xps). */
    XPS("XML Paper Specification File", ".xps", "application/vnd.ms-xpsdocument"),
    /** OpenXPS File (.oxps). */
    OXPS("OpenXPS File", ".oxps", "application/oxps"),
    /** LaTeX Source Document (.tex). */
    TEX("LaTeX Source Document", ".tex", "application/x-tex"),
    /** PowerPoint Presentation (.ppt). */
    PPT("PowerPoint Presentation", ".ppt", "application/vnd.ms-powerpoint"),
    /** PowerPoint Slide Show (.pps). */
    PPS("PowerPoint Slide Show", ".pps", "application/vnd.ms-powerpoint"),
    /** PowerPoint Template (.pot). */
    POT("PowerPoint Template", ".pot", "application/vnd.ms-powerpoint"),
    /** PowerPoint Open XML Presentation (.pptx). */
    PPTX("PowerPoint Open XML Presentation", ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    /** PowerPoint Open XML Slide Show (.ppsx). */
    PPSX("PowerPoint Open XML Slide Show", ".ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow"),
    /** PowerPoint Open XML Macro-Enabled Presentation (.pptm). */
    PPTM("PowerPoint Open XML Macro-Enabled Presentation", ".pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12"),
    /** PowerPoint Open XML Macro-Enabled Slide (.ppsm). */
    PPSM("PowerPoint Open XML Macro-Enabled Slide", ".ppsm", "application/vnd.ms-powerpoint.slideshow.macroEnabled.12"),
    /** PowerPoint Open XML Presentation Template (.potx). */
    POTX("PowerPoint Open XML Presentation Template", ".potx", "application/vnd.openxmlformats-officedocument.presentationml.template"),
    /** PowerPoint Open XML Macro-Enabled Presentation Template (.potm). */
    POTM("PowerPoint Open XML Macro-Enabled Presentation Template", ".potm", "application/vnd.ms-powerpoint.template.macroEnabled.12"),
    /** OpenDocument Presentation (.odp). */
    ODP("OpenDocument Presentation", ".odp", "application/vnd.oasis.opendocument.presentation"),
    /** OpenDocument Presentation Template (.otp). */
    OTP("OpenDocument Presentation Template", ".otp", "application/vnd.oasis.opendocument.presentation-template"),
    /** Flat OpenDocument Presentation (.fodp). */
    FODP("Flat OpenDocument Presentation", ".fodp", "application/vnd.oasis.opendocument.presentation"),
    /** Excel Spreadsheet (.xls). */
    XLS("Excel Spreadsheet", ".xls", "application/vnd.ms-excel"),
    /** Excel Template (.xlt). */
    XLT("Excel Template", ".xlt", "application/vnd.ms-excel"),
    /** Microsoft Excel Open XML Spreadsheet (.xlsx). */
    XLSX("Microsoft Excel Open XML Spreadsheet", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    /** Excel Open XML Macro-Enabled Spreadsheet (.xlsm). */
    XLSM("Excel Open XML Macro-Enabled Spreadsheet", ".xlsm", "application/vnd.ms-excel.sheet.macroenabled.12"),
    /** Excel Binary Spreadsheet (.xlsb). */
    XLSB("Excel Binary Spreadsheet", ".xlsb", "application/vnd.ms-excel.sheet.binary.macroenabled.12"),
    /** Excel Open XML Spreadsheet Template (.xltx). */
    XLTX("Excel Open XML Spreadsheet Template", ".xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template"),
    /** Excel Open XML Macro-Enabled Spreadsheet Template (.xltm). */
    XLTM("Excel Open XML Macro-Enabled Spreadsheet Template", ".xltm", "application/vnd.ms-excel.template.macroEnabled.12"),
    /** Excel Macro-Enabled Add-In (.xlam). */
    XLAM("Excel Macro-Enabled Add-In", ".xlam", "application/vnd.ms-excel.addin.macroenabled.12"),
    /** Excel 2003 XML (SpreadsheetML) (.xml). */
    EXCEL_2003_XML("Excel 2003 XML (SpreadsheetML)", ".xml", "application/xml"),
    /** Comma Separated Values File (.csv). */
    CSV("Comma Separated Values File", ".csv", "text/csv"),
    /** Tab Separated Values File (.tsv). */
    TSV("Tab Separated Values File", ".tsv", "text/tab-separated-values"),
    /** OpenDocument Spreadsheet (.ods). */
    ODS("OpenDocument Spreadsheet", ".ods", "application/vnd.oasis.opendocument.spreadsheet"),
    /** OpenDocument Spreadsheet Template (.ots). */
    OTS("OpenDocument Spreadsheet Template", ".ots", "application/vnd.oasis.opendocument.spreadsheet-template"),
    /** Flat OpenDocument Spreadsheet (.fods). */
    FODS("Flat OpenDocument Spreadsheet", ".fods", "application/vnd.oasis.opendocument.spreadsheet"),
    /** StarOffice Calc Spreadsheet (.sxc). */
    SXC("StarOffice Calc Spreadsheet", ".sxc", "application/vnd.sun.xml.calc"),
    /** Apple Numbers (.numbers). */
    NUMBERS("Apple Numbers", ".numbers", "vnd.apple.numbers"),
    /** Microsoft Project File (.mpp). */
    MPP("Microsoft Project File", ".mpp", "application/vnd.ms-project"),
    /** Microsoft Project Template (.mpt). */
    MPT("Microsoft Project Template", ".mpt", "application/x-project"),
    /** Microsoft Project Exchange File (.mpx). */
    MPX("Microsoft Project Exchange File", ".mpx", "application/x-project"),
    /** Microsoft Word Document (.doc). */
    DOC("Microsoft Word Document", ".doc", "application/msword"),
    /** Microsoft Word Document Template (.dot). */
    DOT("Microsoft Word Document Template", ".dot", "application/msword"),
    /** Microsoft Word Open XML Document (.docx). */
    DOCX("Microsoft Word Open XML Document", ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    /** Word Open XML Macro-Enabled Document (.docm). */
    DOCM("Word Open XML Macro-Enabled Document", ".docm", "application/vnd.ms-word.document.macroenabled.12"),
    /** Word Open XML Document Template (.dotx). */
    DOTX("Word Open XML Document Template", ".dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template"),
    /** Word Open XML Macro-Enabled Document Template (.dotm). */
    DOTM("Word Open XML Macro-Enabled Document Template", ".dotm", "application/vnd.ms-word.template.macroenabled.12"),
    /** Rich Text File (.rtf). */
    RTF("Rich Text File", ".rtf", "application/rtf"),
    /** Plain Text Document (.txt). */
    TXT("Plain Text Document", ".txt", "text/plain"),
    /** OpenDocument Text Document (.odt). */
    ODT("OpenDocument Text Document", ".odt", "application/vnd.oasis.opendocument.text"),
    /** OpenDocument Document Template (.ott). */
    OTT("OpenDocument Document Template", ".ott", "application/vnd.oasis.opendocument.text-template"),
    /** Markdown (.md). */
    MD("Markdown", ".md", "text/markdown"),
    /** Log File (.log). */
    LOG("Log File", ".log", "text/plain"),
    /** Patch File (.diff). */
    DIFF("Patch File", ".diff", "text/x-diff"),
    /** JavaScript Object Notation File (.json). */
    JSON("JavaScript Object Notation File", ".json", "application/json"),
    /** YAML Document (.yaml). */
    YAML("YAML Document", ".yaml", "application/yaml"),
    /** Properties File (.properties). */
    PROPERTIES("Properties File", ".properties", "text/plain"),
    /** reStructuredText File (.rst). */
    RST("reStructuredText File", ".rst", "text/x-rst"),
    /** Structured Query Language File (.sql). */
    SQL("Structured Query Language File", ".sql", "application/sql"),
    /** Cascading Style Sheet (.css). */
    CSS("Cascading Style Sheet", ".css", "text/css"),
    /** LESS Style Sheet (.less). */
    LESS("LESS Style Sheet", ".less", "text/css"),
    /** Syntactically Awesome StyleSheets File (.sass). */
    SASS("Syntactically Awesome StyleSheets File", ".sass", "text/x-sass"),
    /** JavaScript File (.js). */
    JS("JavaScript File", ".js", "text/javascript"),
    /** Java Source Code File (.java). */
    JAVA("Java Source Code File", ".java", "text/x-java-source"),
    /** Groovy Source Code File (.groovy). */
    GROOVY("Groovy Source Code File", ".groovy", "text/x-groovy"),
    /** Scala Source Code File (.scala). */
    SCALA("Scala Source Code File", ".scala", "text/x-scala"),
    /** C Source Code File (.c). */
    C("C Source Code File", ".c", "text/x-c"),
    /** C/C++/Objective-C Header File (.h). */
    H("C/C++/Objective-C Header File", ".h", "text/x-c"),
    /** C++ Header File (.hh). */
    HH("C++ Header File", ".hh", "text/x-c++hdr"),
    /** C++ Source Code File (.cc). */
    CC("C++ Source Code File", ".cc", "text/x-c++src"),
    /** C++ Source Code File (.cpp). */
    CPP("C++ Source Code File", ".cpp", "text/x-c++src"),
    /** C++ Source Code File (.cxx). */
    CXX("C++ Source Code File", ".cxx", "text/x-c++src"),
    /** C# Source Code File (.cs). */
    CS("C# Source Code File", ".cs", "text/x-csharp"),
    /** Visual Basic Project Item File (.vb). */
    VB("Visual Basic Project Item File", ".vb", "text/x-vb"),
    /** Objective-C Implementation File (.m). */
    M("Objective-C Implementation File", ".m", "text/x-objcsrc"),
    /** Objective-C++ Source File (.mm). */
    MM("Objective-C++ Source File", ".mm", "text/x-objc++src"),
    /** OCaml Source Code File (.ml). */
    ML("OCaml Source Code File", ".ml", "text/x-ocaml"),
    /** Python Script (.py). */
    PY("Python Script", ".py", "text/x-python"),
    /** Ruby Source Code (.rb). */
    RB("Ruby Source Code", ".rb", "text/x-ruby"),
    /** Ruby ERB Script (.erb). */
    ERB("Ruby ERB Script", ".erb", "text/x-ruby"),
    /** Haml Source Code File (.haml). */
    HAML("Haml Source Code File", ".haml", "text/x-haml"),
    /** PHP Source Code File (.php). */
    PHP("PHP Source Code File", ".php", "application/x-httpd-php"),
    /** Perl Script (.pl). */
    PL("Perl Script", ".pl", "text/x-perl"),
    /** Shell Script (.sh). */
    SH("Shell Script", ".sh", "application/x-sh"),
    /** DOS Batch File (.bat). */
    BAT("DOS Batch File", ".bat", "application/x-bat"),
    /** PowerShell Script (.ps1). */
    PS1("PowerShell Script", ".ps1", "text/plain"),
    /** PowerShell Data File (.psd1). */
    PSD1("PowerShell Data File", ".psd1", "text/plain"),
    /** PowerShell Script Module (.psm1). */
    PSM1("PowerShell Script Module", ".psm1", "text/plain"),
    /** ActionScript File (.as). */
    AS("ActionScript File", ".as", "text/plain"),
    /** ActionScript 3 File (.as3). */
    AS_3("ActionScript 3 File", ".as3", "text/plain"),
    /** Assembly Language Source Code File (.asm). */
    ASM("Assembly Language Source Code File", ".asm", "text/x-asm"),
    /** Scheme Source Code File (.scm). */
    SCM("Scheme Source Code File", ".scm", "text/x-scheme"),
    /** Standard ML Source Code File (.sml). */
    SML("Standard ML Source Code File", ".sml", "text/plain"),
    /** CMake File (.cmake). */
    CMAKE("CMake File", ".cmake", "text/x-cmake"),
    /** Makefile (.make). */
    MAKE("Makefile", ".make", "text/x-makefile"),
    /** Vim Script (.vim). */
    VIM("Vim Script", ".vim", "text/plain"),
    /** Generic Script File (.script). */
    SCRIPT("Generic Script File", ".script", "text/plain");

    private final String fileFormat;
    private final String extension;
    private final String mediaType;

    FileType(final String fileFormat, final String extension, final String mediaType) {
        this.fileFormat = fileFormat;
        this.extension = extension;
        this.mediaType = mediaType;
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
     * Gets the media type of the file type, for example "application/pdf".
     *
     * @return the media type.
     */
    public String getMediaType() {
        return this.mediaType;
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
