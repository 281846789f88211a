// Stand-in for an absent class of the bundled engine: the file-format detector. It reads the content's
// signature; ZIP packages are looked into with java.util.zip, OLE2 compound files with POI's
// POIFSFileSystem (and POI's Decryptor for encrypted OOXML), gzip/xz starts with the JDK and xz.
package com.belvovio.viewer.internal.fileformat.detection;

import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Detects a file format from content. The index it returns is the one the product's
 * {@code FileTypeMapper.getFileTypeByIndex} maps to a file type; -1 means nothing was recognised.
 * When the stream supports mark/reset it is reset to where detection started.
 */
public class ContentFormatDetector {
    /** How many bytes are read to decide formats known from their start. */
    private static final int PREFIX_SIZE = 64 * 1024;
    /** The most bytes read from one ZIP entry that is looked into. */
    private static final int MAX_ENTRY_SIZE = 1024 * 1024;

    private static final int DOC = 0;
    private static final int DOCM = 1;
    private static final int DOCX = 2;
    private static final int DOT = 3;
    private static final int DOTM = 4;
    private static final int DOTX = 5;
    private static final int RTF = 6;
    private static final int TXT = 7;
    private static final int ODT = 8;
    private static final int ODS = 9;
    private static final int OTT = 10;
    private static final int XLS = 11;
    private static final int XLSX = 12;
    private static final int XLSM = 13;
    private static final int XLSB = 14;
    private static final int EXCEL_2003_XML = 16;
    private static final int PPT = 17;
    private static final int PPTX = 19;
    private static final int PPSX = 20;
    private static final int ODP = 21;
    private static final int PDF = 22;
    private static final int XML = 23;
    private static final int HTML = 25;
    private static final int EPUB = 27;
    private static final int XPS = 28;
    private static final int TIFF = 29;
    private static final int JPG = 32;
    private static final int PNG = 33;
    private static final int GIF = 34;
    private static final int BMP = 35;
    private static final int ICO = 36;
    private static final int PSD = 37;
    private static final int TAR = 38;
    private static final int ZIP = 39;
    private static final int RAR = 40;
    private static final int MPP = 42;
    private static final int MSG = 43;
    private static final int EML = 44;
    private static final int EMLX = 45;
    private static final int MHT = 46;
    private static final int VSD = 47;
    private static final int VSDX = 48;
    private static final int VDX = 54;
    private static final int SVG = 55;
    private static final int DXF = 57;
    private static final int DWG = 58;
    private static final int DJVU = 59;
    private static final int WMF = 60;
    private static final int EMF = 61;
    private static final int DCM = 62;
    private static final int OTP = 63;
    private static final int MOBI = 64;
    private static final int WEBP = 65;
    private static final int OTS = 66;
    private static final int VSSX = 70;
    private static final int VSTX = 71;
    private static final int ONE = 72;
    private static final int VSDM = 73;
    private static final int VSSM = 74;
    private static final int VSTM = 75;
    private static final int STL = 77;
    private static final int IFC = 78;
    private static final int POTX = 79;
    private static final int POTM = 80;
    private static final int PPTM = 81;
    private static final int PPSM = 82;
    private static final int XLTX = 83;
    private static final int XLTM = 84;
    private static final int JP2 = 85;
    private static final int ODG = 86;
    private static final int J2K = 88;
    private static final int JPX = 89;
    private static final int JPM = 91;
    private static final int PS = 92;
    private static final int EPS = 93;
    private static final int PST = 94;
    private static final int OST = 95;
    private static final int VCF = 101;
    private static final int CDR = 103;
    private static final int CMX = 106;
    private static final int BZ2 = 109;
    private static final int GZIP = 152;
    private static final int XLAM = 153;
    private static final int MPX = 154;
    private static final int OXPS = 155;
    private static final int FODS = 156;
    private static final int SXC = 157;
    private static final int OTG = 159;
    private static final int JLS = 160;
    private static final int FODP = 161;
    private static final int FODG = 167;
    private static final int NUMBERS = 169;
    private static final int SVGZ = 170;
    private static final int PSB = 171;
    private static final int DWFX = 172;
    private static final int EMZ = 173;
    private static final int WMZ = 174;
    private static final int CHM = 175;
    private static final int AI = 176;
    private static final int MBOX = 177;
    private static final int APNG = 179;
    private static final int TGZ = 180;
    private static final int TXZ = 181;
    private static final int XZ = 182;
    private static final int SEVEN_ZIP = 183;
    private static final int CPIO = 188;

    private static final String OOXML = "application/vnd.openxmlformats-officedocument.";
    /** Main part content types of OOXML packages and the index each gives. */
    private static final Object[][] CONTENT_TYPES = {
            {OOXML + "wordprocessingml.document.main+xml", DOCX},
            {"application/vnd.ms-word.document.macroenabled.main+xml", DOCM},
            {OOXML + "wordprocessingml.template.main+xml", DOTX},
            {"application/vnd.ms-word.template.macroenabledtemplate.main+xml", DOTM},
            {OOXML + "spreadsheetml.sheet.main+xml", XLSX},
            {"application/vnd.ms-excel.sheet.macroenabled.main+xml", XLSM},
            {OOXML + "spreadsheetml.template.main+xml", XLTX},
            {"application/vnd.ms-excel.template.macroenabled.main+xml", XLTM},
            {"application/vnd.ms-excel.sheet.binary.macroenabled.main", XLSB},
            {"application/vnd.ms-excel.addin.macroenabled.main+xml", XLAM},
            {OOXML + "presentationml.presentation.main+xml", PPTX},
            {"application/vnd.ms-powerpoint.presentation.macroenabled.main+xml", PPTM},
            {OOXML + "presentationml.slideshow.main+xml", PPSX},
            {"application/vnd.ms-powerpoint.slideshow.macroenabled.main+xml", PPSM},
            {OOXML + "presentationml.template.main+xml", POTX},
            {"application/vnd.ms-powerpoint.template.macroenabled.main+xml", POTM},
            {"application/vnd.ms-visio.drawing.main+xml", VSDX},
            {"application/vnd.ms-visio.stencil.main+xml", VSSX},
            {"application/vnd.ms-visio.template.main+xml", VSTX},
            {"application/vnd.ms-visio.drawing.macroenabled.main+xml", VSDM},
            {"application/vnd.ms-visio.stencil.macroenabled.main+xml", VSSM},
            {"application/vnd.ms-visio.template.macroenabled.main+xml", VSTM},
    };
    /** The "mimetype" entry of OpenDocument packages and EPUB, and the index each gives. */
    private static final Object[][] PACKAGE_MIME_TYPES = {
            {"application/vnd.oasis.opendocument.text", ODT},
            {"application/vnd.oasis.opendocument.text-template", OTT},
            {"application/vnd.oasis.opendocument.spreadsheet", ODS},
            {"application/vnd.oasis.opendocument.spreadsheet-template", OTS},
            {"application/vnd.oasis.opendocument.presentation", ODP},
            {"application/vnd.oasis.opendocument.presentation-template", OTP},
            {"application/vnd.oasis.opendocument.graphics", ODG},
            {"application/vnd.oasis.opendocument.graphics-template", OTG},
            {"application/vnd.sun.xml.calc", SXC},
            {"application/epub+zip", EPUB},
    };
    private static final Pattern HEADER_LINE = Pattern.compile("^[!-9;-~]+:.*");
    private static final Pattern MAIN_CONTENT_TYPE = Pattern.compile(
            "<Override[^>]*PartName=\"/([^\"]*)\"[^>]*ContentType=\"([^\"]+)\"|"
                    + "<Override[^>]*ContentType=\"([^\"]+)\"[^>]*PartName=\"/([^\"]*)\"",
            Pattern.CASE_INSENSITIVE);

    /**
     * Tells whether the stream holds a PDF (the "%PDF-" header within its first 1024 bytes).
     *
     * @param stream the stream, read from its current position.
     * @return true for a PDF.
     */
    public boolean isPdf(final InputStream stream) {
        return isPdf(readPrefix(stream, 1024));
    }

    /**
     * Tells whether the stream holds an Excel 2003 XML (SpreadsheetML) workbook.
     *
     * @param stream the stream, read from its current position.
     * @return true for an Excel 2003 XML workbook.
     */
    public boolean isExcel2003Xml(final InputStream stream) {
        final byte[] b = readPrefix(stream, PREFIX_SIZE);
        return isExcel2003Xml(decodeText(b));
    }

    /**
     * Detects the file format.
     *
     * @param stream   the stream, read from its current position.
     * @param password the password of an encrypted Office Open XML package; null when none was given.
     * @return the file type index, or -1 when the format is not recognised.
     */
    public int detect(final InputStream stream, final String password) {
        final boolean rewind = stream.markSupported();
        if (rewind) {
            stream.mark(Integer.MAX_VALUE);
        }
        try {
            final byte[] prefix = readUpTo(stream, PREFIX_SIZE);
            if (startsWith(prefix, 0, 'P', 'K', 3, 4) || startsWith(prefix, 0, 'P', 'K', 5, 6)) {
                return detectZip(concat(prefix, stream));
            }
            if (startsWith(prefix, 0, 0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1)) {
                return detectCompound(concat(prefix, stream), password);
            }
            return detect(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (rewind) {
                try {
                    stream.reset();
                } catch (IOException ignored) {
                    // The caller's stream cannot be rewound; it stays where detection left it.
                }
            }
        }
    }

    private static int detect(final byte[] b) {
        final int binary = detectBinary(b);
        if (binary != -1) {
            return binary;
        }
        if (isBiff2(b)) {
            throw new BelvoVioException("Excel2.1 or earlier file format is not supported.");
        }
        return detectText(b);
    }

    private static int detectBinary(final byte[] b) {
        if (startsWith(b, 0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) {
            return isAnimatedPng(b) ? APNG : PNG;
        }
        if (startsWith(b, 0, 0xFF, 0xD8, 0xFF, 0xF7)) {
            return JLS;
        }
        if (startsWith(b, 0, 0xFF, 0xD8, 0xFF)) {
            return JPG;
        }
        if (startsWith(b, 0, 'G', 'I', 'F', '8', '7', 'a') || startsWith(b, 0, 'G', 'I', 'F', '8', '9', 'a')) {
            return GIF;
        }
        if (startsWith(b, 0, 'I', 'I', 42, 0) || startsWith(b, 0, 'M', 'M', 0, 42)
                || startsWith(b, 0, 'I', 'I', 43, 0) || startsWith(b, 0, 'M', 'M', 0, 43)) {
            return TIFF;
        }
        if (startsWith(b, 0, 'R', 'I', 'F', 'F') && b.length >= 12) {
            if (startsWith(b, 8, 'W', 'E', 'B', 'P')) {
                return WEBP;
            }
            if (startsWith(b, 8, 'C', 'D', 'R') || startsWith(b, 8, 'c', 'd', 'r')) {
                return CDR;
            }
            if (startsWith(b, 8, 'C', 'M', 'X', '1')) {
                return CMX;
            }
        }
        if (startsWith(b, 0, '8', 'B', 'P', 'S') && b.length >= 6) {
            return b[5] == 2 ? PSB : PSD;
        }
        if (startsWith(b, 0, 'A', 'T', '&', 'T', 'F', 'O', 'R', 'M')) {
            return DJVU;
        }
        if (startsWith(b, 128, 'D', 'I', 'C', 'M')) {
            return DCM;
        }
        if (startsWith(b, 0, 0xD7, 0xCD, 0xC6, 0x9A) || isStandardWmf(b)) {
            return WMF;
        }
        if (startsWith(b, 0, 1, 0, 0, 0) && startsWith(b, 40, ' ', 'E', 'M', 'F')) {
            return EMF;
        }
        if (startsWith(b, 0, 'B', 'M') && isBmp(b)) {
            return BMP;
        }
        if (startsWith(b, 0, 0, 0, 1, 0) && b.length >= 22 && (b[4] != 0 || b[5] != 0) && b[9] == 0) {
            return ICO;
        }
        if (isPdf(b)) {
            return PDF;
        }
        if (startsWith(b, 0, 0xC5, 0xD0, 0xD3, 0xC6)) {
            return EPS;
        }
        if (startsWith(b, 0, '7', 'z', 0xBC, 0xAF, 0x27, 0x1C)) {
            return SEVEN_ZIP;
        }
        if (startsWith(b, 0, 'R', 'a', 'r', '!', 0x1A, 0x07)) {
            return RAR;
        }
        if (startsWith(b, 0, 0x1F, 0x8B)) {
            return detectGzip(b);
        }
        if (startsWith(b, 0, 0xFD, '7', 'z', 'X', 'Z', 0)) {
            return detectXz(b);
        }
        if (startsWith(b, 0, 'B', 'Z', 'h') && b.length > 3 && b[3] >= '1' && b[3] <= '9') {
            return BZ2;
        }
        if (isTarHeader(b)) {
            return TAR;
        }
        if (startsWith(b, 0, '0', '7', '0', '7', '0') && b.length > 5 && (b[5] == '1' || b[5] == '2' || b[5] == '7')
                || startsWith(b, 0, 0xC7, 0x71) || startsWith(b, 0, 0x71, 0xC7)) {
            return CPIO;
        }
        if (startsWith(b, 0, 0, 0, 0, 0x0C, 'j', 'P', ' ', ' ', 0x0D, 0x0A, 0x87, 0x0A)) {
            if (startsWith(b, 20, 'j', 'p', 'x', ' ')) {
                return JPX;
            }
            if (startsWith(b, 20, 'j', 'p', 'm', ' ')) {
                return JPM;
            }
            return JP2;
        }
        if (startsWith(b, 0, 0xFF, 0x4F, 0xFF, 0x51)) {
            return J2K;
        }
        if (startsWith(b, 0, 'A', 'C', '1', '0') || startsWith(b, 0, 'A', 'C', '1', '.')) {
            return DWG;
        }
        if (startsWith(b, 0, 0xE4, 0x52, 0x5C, 0x7B, 0x8C, 0xD8, 0xA7, 0x4D, 0xAE, 0xB1, 0x53, 0x78, 0xD0, 0x29, 0x96, 0xD3)) {
            return ONE;
        }
        if (startsWith(b, 0, '!', 'B', 'D', 'N')) {
            return startsWith(b, 8, 'S', 'O') ? OST : PST;
        }
        if (startsWith(b, 0, 'I', 'T', 'S', 'F')) {
            return CHM;
        }
        if (startsWith(b, 60, 'B', 'O', 'O', 'K', 'M', 'O', 'B', 'I')) {
            return MOBI;
        }
        if (startsWith(b, 0, '{', '\\', 'r', 't', 'f')) {
            return RTF;
        }
        if (startsWith(b, 0, "AutoCAD Binary DXF".getBytes(StandardCharsets.US_ASCII))) {
            return DXF;
        }
        return -1;
    }

    private static int detectText(final byte[] b) {
        final String text = decodeText(b);
        if (text == null) {
            return -1;
        }
        final String start = stripLeading(text);
        if (start.isEmpty()) {
            return looksLikeText(text) ? TXT : -1;
        }
        if (start.startsWith("{\\rtf")) {
            return RTF;
        }
        if (start.startsWith("%!PS")) {
            final String firstLine = firstLine(start);
            if (start.contains("%%Creator: Adobe Illustrator")) {
                return AI;
            }
            return firstLine.contains("EPSF") ? EPS : PS;
        }
        if (start.regionMatches(true, 0, "BEGIN:VCARD", 0, 11)) {
            return VCF;
        }
        if (start.startsWith("From ") && firstLine(start).length() > 5) {
            return MBOX;
        }
        if (start.startsWith("MPX,")) {
            return MPX;
        }
        if (start.startsWith("ISO-10303-21;") && start.toUpperCase(Locale.ROOT).contains("FILE_SCHEMA")
                && start.toUpperCase(Locale.ROOT).contains("IFC")) {
            return IFC;
        }
        if (start.startsWith("<")) {
            return detectMarkup(start);
        }
        if (isDxf(start)) {
            return DXF;
        }
        if (start.startsWith("solid") && start.contains("facet normal")) {
            return STL;
        }
        final int mail = detectMail(text);
        if (mail != -1) {
            return mail;
        }
        return looksLikeText(text) ? TXT : -1;
    }

    private static int detectMarkup(final String start) {
        final String lower = start.toLowerCase(Locale.ROOT);
        if (isExcel2003Xml(start)) {
            return EXCEL_2003_XML;
        }
        final String root = rootElement(start);
        if (root != null) {
            final String name = root.toLowerCase(Locale.ROOT);
            if ("svg".equals(name) || name.endsWith(":svg")) {
                return SVG;
            }
            if ("html".equals(name)) {
                return HTML;
            }
            if ("visiodocument".equals(name)) {
                return VDX;
            }
            if ("office:document".equals(name)) {
                if (lower.contains("application/vnd.oasis.opendocument.spreadsheet")) {
                    return FODS;
                }
                if (lower.contains("application/vnd.oasis.opendocument.presentation")) {
                    return FODP;
                }
                if (lower.contains("application/vnd.oasis.opendocument.graphics")) {
                    return FODG;
                }
            }
            if (lower.startsWith("<?xml")) {
                return XML;
            }
            if ("head".equals(name) || "body".equals(name) || "title".equals(name) || "meta".equals(name)) {
                return HTML;
            }
        }
        if (lower.startsWith("<!doctype html") || lower.contains("<html")) {
            return HTML;
        }
        if (lower.startsWith("<?xml")) {
            return XML;
        }
        return looksLikeText(start) ? TXT : -1;
    }

    private static int detectMail(final String text) {
        String body = text;
        boolean emlx = false;
        final String first = firstLine(text).trim();
        if (!first.isEmpty() && first.chars().allMatch(Character::isDigit) && first.length() < 12) {
            body = text.substring(text.indexOf('\n') + 1);
            emlx = true;
        }
        final String[] lines = body.split("\r?\n", -1);
        int headers = 0;
        boolean known = false;
        boolean multipartRelated = false;
        int i = 0;
        for (; i < lines.length && i < 500; i++) {
            final String line = lines[i];
            if (line.isEmpty()) {
                break;
            }
            if (line.charAt(0) == ' ' || line.charAt(0) == '\t') {
                if (headers == 0) {
                    return -1;
                }
                continue;
            }
            if (!HEADER_LINE.matcher(line).matches()) {
                return -1;
            }
            headers++;
            final String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("from:") || lower.startsWith("to:") || lower.startsWith("subject:")
                    || lower.startsWith("date:") || lower.startsWith("message-id:") || lower.startsWith("mime-version:")
                    || lower.startsWith("received:") || lower.startsWith("return-path:")) {
                known = true;
            }
            if (lower.startsWith("content-type:")) {
                final StringBuilder value = new StringBuilder(lower);
                for (int j = i + 1; j < lines.length && !lines[j].isEmpty()
                        && (lines[j].charAt(0) == ' ' || lines[j].charAt(0) == '\t'); j++) {
                    value.append(lines[j].toLowerCase(Locale.ROOT));
                }
                multipartRelated = value.indexOf("multipart/related") >= 0;
            }
        }
        if (headers < 2 || !known || i >= lines.length) {
            return -1;
        }
        if (emlx) {
            return EMLX;
        }
        return multipartRelated ? MHT : EML;
    }

    private static int detectZip(final byte[] data) throws IOException {
        final Set<String> names = new HashSet<>();
        String contentTypes = null;
        String mimeType = null;
        String rootRels = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                final String name = entry.getName();
                names.add(name);
                if ("[Content_Types].xml".equals(name)) {
                    contentTypes = new String(readUpTo(zip, MAX_ENTRY_SIZE), StandardCharsets.UTF_8);
                } else if ("mimetype".equals(name)) {
                    mimeType = new String(readUpTo(zip, 256), StandardCharsets.US_ASCII).trim();
                } else if ("_rels/.rels".equals(name)) {
                    rootRels = new String(readUpTo(zip, MAX_ENTRY_SIZE), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // A damaged or unusual directory: what was read so far decides.
        }
        if (mimeType != null) {
            for (final Object[] known : PACKAGE_MIME_TYPES) {
                if (known[0].equals(mimeType)) {
                    return (Integer) known[1];
                }
            }
        }
        if (contentTypes != null) {
            final Matcher matcher = MAIN_CONTENT_TYPE.matcher(contentTypes);
            while (matcher.find()) {
                final String type = (matcher.group(2) != null ? matcher.group(2) : matcher.group(3)).toLowerCase(Locale.ROOT);
                for (final Object[] known : CONTENT_TYPES) {
                    if (known[0].equals(type)) {
                        return (Integer) known[1];
                    }
                }
            }
            if (rootRels != null && rootRels.contains("schemas.autodesk.com/dwfx")) {
                return DWFX;
            }
            if (rootRels != null && rootRels.contains("schemas.openxps.org")) {
                return OXPS;
            }
            if (contentTypes.toLowerCase(Locale.ROOT).contains("application/vnd.ms-package.xps-fixeddocumentsequence+xml")
                    || rootRels != null && rootRels.contains("/fixedrepresentation")) {
                return XPS;
            }
        }
        if (names.contains("Index/Document.iwa")) {
            return NUMBERS;
        }
        return ZIP;
    }

    private static int detectCompound(final byte[] data, final String password) throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data))) {
            final DirectoryNode root = fs.getRoot();
            if (root.hasEntry("EncryptionInfo") && root.hasEntry("EncryptedPackage")) {
                return detectEncryptedPackage(fs, password);
            }
            if (root.hasEntry("WordDocument")) {
                return isWordTemplate(root) ? DOT : DOC;
            }
            if (root.hasEntry("Workbook") || root.hasEntry("WORKBOOK") || root.hasEntry("Book")) {
                return XLS;
            }
            if (root.hasEntry("PowerPoint Document")) {
                return PPT;
            }
            if (root.hasEntry("VisioDocument")) {
                return VSD;
            }
            for (final Entry entry : root) {
                final String name = entry.getName();
                if (name.startsWith("__substg1.0_") || name.startsWith("__attach_version1.0_")
                        || name.startsWith("__recip_version1.0_")) {
                    return MSG;
                }
                if (entry.isDirectoryEntry() && name.matches(" {3}1\\d*")) {
                    return MPP;
                }
            }
            return -1;
        }
    }

    private static int detectEncryptedPackage(final POIFSFileSystem fs, final String password) throws IOException {
        if (password == null || password.isEmpty()) {
            throw new PasswordRequiredException();
        }
        try {
            final Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
            if (!decryptor.verifyPassword(password)) {
                throw new IncorrectPasswordException();
            }
            try (InputStream in = decryptor.getDataStream(fs)) {
                return detectZip(in.readAllBytes());
            }
        } catch (GeneralSecurityException e) {
            throw new IncorrectPasswordException(e);
        }
    }

    private static boolean isWordTemplate(final DirectoryNode root) {
        try (DocumentInputStream in = root.createDocumentInputStream("WordDocument")) {
            final byte[] fib = new byte[12];
            if (in.read(fib) < 12) {
                return false;
            }
            return (fib[10] & 0x01) != 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static int detectGzip(final byte[] b) {
        final byte[] start = inflateStart(b, false);
        if (start == null) {
            return GZIP;
        }
        if (isTarHeader(start)) {
            return TGZ;
        }
        final int inner = detectBinary(start);
        if (inner == EMF) {
            return EMZ;
        }
        if (inner == WMF) {
            return WMZ;
        }
        final String text = decodeText(start);
        if (text != null && text.startsWith("<") && detectMarkup(stripLeading(text)) == SVG) {
            return SVGZ;
        }
        return GZIP;
    }

    private static int detectXz(final byte[] b) {
        final byte[] start = inflateStart(b, true);
        return start != null && isTarHeader(start) ? TXZ : XZ;
    }

    /** The first bytes the compressed prefix inflates to, or null when none could be inflated. */
    private static byte[] inflateStart(final byte[] b, final boolean xz) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = xz
                ? new org.tukaani.xz.XZInputStream(new ByteArrayInputStream(b))
                : new GZIPInputStream(new ByteArrayInputStream(b))) {
            final byte[] buffer = new byte[4096];
            int read;
            while (out.size() < 4096 && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            // The prefix ends inside the compressed data; what was inflated so far is enough.
        }
        return out.size() == 0 ? null : out.toByteArray();
    }

    private static boolean isTarHeader(final byte[] b) {
        if (b.length < 512) {
            return false;
        }
        if (startsWith(b, 257, 'u', 's', 't', 'a', 'r')) {
            return true;
        }
        final String stored = new String(b, 148, 8, StandardCharsets.US_ASCII).replace('\0', ' ').trim();
        if (stored.isEmpty() || !stored.matches("[0-7]+") || b[0] == 0) {
            return false;
        }
        long sum = 0;
        for (int i = 0; i < 512; i++) {
            sum += i >= 148 && i < 156 ? ' ' : b[i] & 0xFF;
        }
        return sum == Long.parseLong(stored, 8);
    }

    private static boolean isAnimatedPng(final byte[] b) {
        int at = 8;
        while (at + 8 <= b.length) {
            final int length = ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
            if (startsWith(b, at + 4, 'a', 'c', 'T', 'L')) {
                return true;
            }
            if (startsWith(b, at + 4, 'I', 'D', 'A', 'T') || length < 0) {
                return false;
            }
            at += 12 + length;
        }
        return false;
    }

    /** A "%PDF-" header followed by a version digit, within the first 1024 bytes as readers allow. */
    private static boolean isPdf(final byte[] b) {
        final byte[] header = "%PDF-".getBytes(StandardCharsets.US_ASCII);
        final int at = indexOf(b, header, 0, Math.min(b.length, 1024));
        return at >= 0 && at + header.length < b.length && Character.isDigit(b[at + header.length]);
    }

    private static boolean isStandardWmf(final byte[] b) {
        return (startsWith(b, 0, 1, 0, 9, 0) || startsWith(b, 0, 2, 0, 9, 0)) && b.length > 5
                && (b[4] == 0 && (b[5] == 1 || b[5] == 3));
    }

    private static boolean isBmp(final byte[] b) {
        if (b.length < 26) {
            return false;
        }
        final int headerSize = le32(b, 14);
        final int dataOffset = le32(b, 10);
        return (headerSize == 12 || headerSize == 40 || headerSize == 52 || headerSize == 56 || headerSize == 64
                || headerSize == 108 || headerSize == 124) && dataOffset >= 14 + headerSize;
    }

    private static boolean isBiff2(final byte[] b) {
        if (!startsWith(b, 0, 0x09, 0x00, 0x04, 0x00) || b.length < 8) {
            return false;
        }
        final int type = (b[6] & 0xFF) | ((b[7] & 0xFF) << 8);
        return type == 0x10 || type == 0x20 || type == 0x40;
    }

    private static boolean isDxf(final String start) {
        final String[] lines = start.split("\r?\n", 3);
        return lines.length >= 2 && "0".equals(lines[0].trim()) && "SECTION".equals(lines[1].trim());
    }

    private static boolean isExcel2003Xml(final String text) {
        if (text == null) {
            return false;
        }
        if (text.contains("progid=\"Excel.Sheet\"")) {
            return true;
        }
        final String root = rootElement(stripLeading(text));
        return root != null && (root.equals("Workbook") || root.endsWith(":Workbook"))
                && text.contains("urn:schemas-microsoft-com:office:spreadsheet");
    }

    /** The name of the first element, past the XML declaration, processing instructions, comments and DOCTYPE. */
    private static String rootElement(final String text) {
        int at = 0;
        while (at < text.length()) {
            final int open = text.indexOf('<', at);
            if (open < 0 || open + 1 >= text.length()) {
                return null;
            }
            final char next = text.charAt(open + 1);
            if (next == '?') {
                at = endOf(text, "?>", open);
            } else if (text.startsWith("<!--", open)) {
                at = endOf(text, "-->", open);
            } else if (next == '!') {
                at = endOf(text, ">", open);
            } else {
                int end = open + 1;
                while (end < text.length() && !Character.isWhitespace(text.charAt(end))
                        && text.charAt(end) != '>' && text.charAt(end) != '/') {
                    end++;
                }
                return end > open + 1 ? text.substring(open + 1, end) : null;
            }
            if (at < 0) {
                return null;
            }
        }
        return null;
    }

    private static int endOf(final String text, final String marker, final int from) {
        final int found = text.indexOf(marker, from);
        return found < 0 ? -1 : found + marker.length();
    }

    /** The text of the bytes: UTF-8 or UTF-16 by their byte-order mark, else UTF-8, else ISO-8859-1. */
    private static String decodeText(final byte[] b) {
        if (startsWith(b, 0, 0xEF, 0xBB, 0xBF)) {
            return decode(b, 3, StandardCharsets.UTF_8);
        }
        if (startsWith(b, 0, 0xFF, 0xFE)) {
            return decode(b, 2, StandardCharsets.UTF_16LE);
        }
        if (startsWith(b, 0, 0xFE, 0xFF)) {
            return decode(b, 2, StandardCharsets.UTF_16BE);
        }
        if (b.length >= 4 && b[0] == '<' && b[1] == 0 && b[2] != 0 && b[3] == 0) {
            return decode(b, 0, StandardCharsets.UTF_16LE);
        }
        if (b.length >= 4 && b[0] == 0 && b[1] == '<' && b[2] == 0 && b[3] != 0) {
            return decode(b, 0, StandardCharsets.UTF_16BE);
        }
        final String utf8 = decode(b, 0, StandardCharsets.UTF_8);
        return utf8 != null ? utf8 : new String(b, StandardCharsets.ISO_8859_1);
    }

    /** Decodes strictly; a sequence cut by the end of the prefix is dropped; null when the bytes are not of the charset. */
    private static String decode(final byte[] b, final int from, final Charset charset) {
        int length = b.length - from;
        for (int cut = 0; cut < 4 && length > 0; cut++, length--) {
            try {
                return charset.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(b, from, length)).toString();
            } catch (CharacterCodingException e) {
                if (b.length < PREFIX_SIZE) {
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean looksLikeText(final String text) {
        if (text.isEmpty()) {
            return false;
        }
        int control = 0;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == 0) {
                return false;
            }
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' && c != '\f' && c != 0x1B) {
                control++;
            }
        }
        return control * 100 <= text.length();
    }

    private static String stripLeading(final String text) {
        int at = 0;
        while (at < text.length() && (Character.isWhitespace(text.charAt(at)) || text.charAt(at) == '\uFEFF')) {
            at++;
        }
        return text.substring(at);
    }

    private static String firstLine(final String text) {
        final int end = text.indexOf('\n');
        return (end < 0 ? text : text.substring(0, end)).replace("\r", "");
    }

    private static int le32(final byte[] b, final int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8) | ((b[at + 2] & 0xFF) << 16) | ((b[at + 3] & 0xFF) << 24);
    }

    private static boolean startsWith(final byte[] b, final int at, final int... signature) {
        if (at + signature.length > b.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if ((b[at + i] & 0xFF) != (signature[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    private static boolean startsWith(final byte[] b, final int at, final byte[] signature) {
        if (at + signature.length > b.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if (b[at + i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(final byte[] b, final byte[] what, final int from, final int to) {
        for (int i = from; i + what.length <= to; i++) {
            if (startsWith(b, i, what)) {
                return i;
            }
        }
        return -1;
    }

    /** Reads up to count bytes from the stream's current position and rewinds it when it supports mark. */
    private static byte[] readPrefix(final InputStream stream, final int count) {
        final boolean rewind = stream.markSupported();
        if (rewind) {
            stream.mark(count + 1);
        }
        try {
            return readUpTo(stream, count);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (rewind) {
                try {
                    stream.reset();
                } catch (IOException ignored) {
                    // The caller's stream cannot be rewound; it stays where detection left it.
                }
            }
        }
    }

    private static byte[] readUpTo(final InputStream stream, final int count) throws IOException {
        final byte[] buffer = new byte[count];
        int total = 0;
        int read;
        while (total < count && (read = stream.read(buffer, total, count - total)) > 0) {
            total += read;
        }
        if (total == count) {
            return buffer;
        }
        final byte[] result = new byte[total];
        System.arraycopy(buffer, 0, result, 0, total);
        return result;
    }

    /** The prefix followed by the rest of the stream. */
    private static byte[] concat(final byte[] prefix, final InputStream stream) throws IOException {
        if (prefix.length < PREFIX_SIZE) {
            return prefix;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream(prefix.length * 2);
        out.write(prefix);
        stream.transferTo(out);
        return out.toByteArray();
    }
}
