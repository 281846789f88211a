/*
 * Classifies an input stream into an integer format code by running a long chain of probes:
 * byte-signature comparisons against hex-string tables, scans of leading text lines, XML and
 * archive inspection, and trial loads through format-specific loaders, where success or failure
 * decides the result. detectFormat is the entry point, and every probe receives the same
 * InputStreamWrapper. Each probe resets the position to 0, either directly or through the helper
 * it reads with, and returns -1 when it does not recognise the input. The readBytes and readAscii
 * helpers also rewind before reading, so every signature check looks at the first bytes no matter
 * where an earlier probe stopped. Some branches depend on bits of a_2.MNH, and the password
 * reaches only the two probes that open encrypted documents.
 */
package com.belvovio.viewer.internal.fileformat.detection;

import com.belvovio.viewer.exception.BelvoVioException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import com.belvovio.viewer.internal.b.a.a.c.StreamHelpers;
import org.tukaani.xz.XZInputStream;
import com.belvovio.viewer.internal.shapes.SpreadsheetProbe;
import com.belvovio.viewer.internal.shapes.SpreadsheetFileInfo;
import com.belvovio.viewer.internal.shapes.WorkbookLoadSettings;
import com.belvovio.viewer.internal.shapes.SpreadsheetWorkbook;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.visio.A;
import com.belvovio.viewer.internal.visio.FileFormatInfo;
import com.belvovio.viewer.internal.visio.FileFormatUtil;
import com.belvovio.viewer.internal.mime.EmailMessage;
import com.belvovio.viewer.internal.mime.ae;
import com.belvovio.viewer.internal.mime.af;
import com.belvovio.viewer.internal.mime.MboxLoadOptions;
import com.belvovio.viewer.internal.mime.cp;
import com.belvovio.viewer.internal.mime.cq;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.ms.System.Diagnostics.Debug;
import com.belvovio.viewer.internal.c.a.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.DecoderFallbackException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.viewer.internal.c.a.ms.System.Xml.XmlAttribute;
import com.belvovio.viewer.internal.c.a.ms.System.Xml.XmlDocument;
import com.belvovio.viewer.internal.c.a.ms.System.Xml.XmlException;
import com.belvovio.viewer.internal.c.a.ms.System.Xml.XmlNode;
import com.belvovio.viewer.internal.c.a.ms.System.Xml.XmlProcessingInstruction;
import com.belvovio.viewer.internal.pdf.CgmLoadOptions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.EpubLoadOptions;
import com.belvovio.viewer.internal.pdf.XpsLoadOptions;
import com.belvovio.viewer.internal.shapes3.PresentationFileInfo;
import com.belvovio.viewer.internal.shapes3.PresentationLoadOptions;
import com.belvovio.viewer.internal.shapes3.Presentation;
import com.belvovio.viewer.internal.shapes3.PresentationFactory;
import com.belvovio.viewer.internal.layout6.Project;
import com.belvovio.viewer.internal.layout7.FileFormatProbe;
import com.belvovio.viewer.internal.licensing2.a_2;
import com.belvovio.viewer.logging.InternalLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.io.MemoryStream;
import com.belvovio.viewer.utils.io.wrappers.InputStreamWrapper;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds no per-call state. The only field is the compiled LINE_PATTERN, and every probe builds its
 * signature or code map afresh on each call, so one instance can classify any number of inputs one
 * after another.
 */
public class FileFormatDetector {

    // Matches a single line in multiline mode, used to take the first line of text content
    private static final Pattern LINE_PATTERN = Pattern.compile("^(.*$)", Pattern.MULTILINE);


    /**
     * The result may still be -1, because detectFallback is the last step and can itself fail to
     * recognise the input. The password matters only when PresentationFactory or SpreadsheetProbe
     * reports an encrypted file. A wrong password makes that probe return -1, and detection
     * carries on with the next probe.
     */
    public final int detectFormat(InputStreamWrapper input, String password) {
        int format;

        // Detectors run in a fixed order and the first result other than -1 wins, so moving a
        // probe changes how overlapping inputs are reported. A BelvoVioException thrown by
        // detectDocumentWithPassword is not caught here and ends detection.
        if ((format = detectFromSignatures(input)) != -1)
            return format;
        // The MPX header check runs before the text and CAD probes, so an input starting with that
        // header is reported as 154 without any loader being tried.
        if ((format = detectMpx(input)) != -1)
            return format;
        if ((format = detectTextOrCad(input)) != -1)
            return format;
        // Presentation probing comes ahead of the PDF and spreadsheet probes. Both this probe and
        // detectDocumentWithPassword open an encrypted file with the supplied password, which
        // costs a full document load.
        if ((format = detectLegacyLoadFormat(input, password)) != -1)
            return format;
        if ((format = detectPdfOrPs(input)) != -1)
            return format;
        if ((format = detectFileFormatInfo(input)) != -1)
            return format;
        if ((format = detectDocumentWithPassword(input, password)) != -1)
            return format;
        if ((format = detectMimeHeader(input)) != -1)
            return format;
        if ((format = detectByFormatCode(input)) != -1)
            return format;
        if ((format = detectBySpreadsheetLoader(input)) != -1)
            return format;
        // From here on most probes construct a whole document through a loader and treat any
        // exception as no match, so these steps cost far more than the signature checks above.
        if ((format = detectByLoadAttempt(input)) != -1)
            return format;
        if ((format = detectViaDocumentLoader(input)) != -1)
            return format;
        if ((format = detectViaAltLoader(input)) != -1)
            return format;
        if ((format = detectByFileFormatCode(input)) != -1)
            return format;
        if ((format = detectDgn(input)) != -1)
            return format;
        if ((format = detectCompressedContainer(input)) != -1)
            return format;
        if ((format = detectCadFormatMap(input)) != -1)
            return format;
        if ((format = detectGuidHeader(input)) != -1)
            return format;
        if ((format = detectPcl(input)) != -1)
            return format;
        if ((format = detectCompressedContainer(input)) != -1)
            return format;
        if ((format = detectXmlHeader(input)) != -1)
            return format;

        // Reached only when every probe above returned -1.
        return detectFallback(input);
    }


    /**
     * Groups the cheapest content checks: image signatures first, then ODG XML, gzip-wrapped SVG,
     * a zip holding manifest.xml, and finally the PostScript header scan. detectGzipSvg can only
     * produce 170 or -1, so its hit is reported as the literal 170.
     */
    private int detectFromSignatures(InputStreamWrapper input) {
        int format;

        if ((format = detectImageSignatures(input)) != -1)
            return format;
        if ((format = detectOdgXml(input)) != -1)
            return format;
        if (detectGzipSvg(input) != -1)
            return 170;
        if ((format = detectZipManifest(input)) != -1)
            return format;
        if ((format = detectPostScript(input)) != -1)
            return format;
        return -1;
    }

    /**
     * Matches one 16-byte signature and reports 156. It runs near the end of the chain, after the
     * XML-based loaders have already been tried.
     */
    private int detectXmlHeader(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("3C-3F-78-6D-6C-20-76-65-72-73-69-6F-6E-3D-22-31", 156);
        return matchSignatureMap(input, signatures);
    }


    /**
     * Compares the start of the input with each table key and refines some hits with extra reads.
     * When no key matches, it falls through to five fixed-length checks of 132, 12, 11, 90 and 81
     * bytes, which look at the end of the read block rather than its start. Keys are visited in
     * HashMap order. The length check inside the loop returns -1 from the whole method as soon as
     * a visited key is longer than the input.
     */
    private int detectImageSignatures(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        // Several keys share one code, so a single code stands for a family of leading byte
        // patterns. Callers compare against the value, never the key.
        signatures.put("FF-D8-FF-E0", 32);
        signatures.put("FF-D8-FF-E1", 32);
        signatures.put("FF-D8-FF-E2", 32);
        signatures.put("FF-D8-FF-E3", 32);
        signatures.put("FF-D8-FF-E8", 32);
        signatures.put("FF-D8-FF-DB", 32);
        signatures.put("42-4D", 35);
        signatures.put("89-50-4E-47-0D-0A-1A-0A", 33);
        signatures.put("49-49-2A-00", 29);
        signatures.put("4D-4D-00-2A", 29);

        signatures.put("47-49-46-38-37-61", 34);
        signatures.put("47-49-46-38-39-61", 34);
        signatures.put("00-00-01-00", 36);
        signatures.put("38-42-50-53-00-01", 37);

        signatures.put("38-42-50-53-00-02", 171);
        signatures.put("41-54-26-54-46-4F-52-4D", 59);
        signatures.put("D7-CD-C6-9A", 60);
        // This four-byte key, like the one mapped to 60, is also what detectZipManifest looks for
        // in a manifest.xml entry when it reuses this table.
        signatures.put("01-00-00-00", 61);

        signatures.put("44-49-43-4D", 62);
        signatures.put("00-00-00-0C-6A-50-20-20-0D-0A-87-0A-00-00-00-14-66-74-79-70-6A-70-6D-20", 91);
        // The 24-byte key begins with the whole of this 12-byte key, so an input carrying the
        // longer prefix matches both. Which of the two is reported depends on which key the
        // HashMap visits first.
        signatures.put("00-00-00-0C-6A-50-20-20-0D-0A-87-0A", 85);

        signatures.put("FF-4F-FF-51", 87);

        signatures.put("C5-D0-D3-C6", 93);
        // This key shares its first three bytes with the keys mapped to 32 and differs only in the
        // fourth byte, so the exact four-byte comparison keeps them apart.
        signatures.put("FF-D8-FF-F7", 160);
        for (String sig : signatures.keySet()) {
            // The byte count is the number of dash-separated hex pairs. For example, a key with
            // four pairs reads 4 bytes and must equal them exactly.
            int len = StringExtensions.split(sig, '-').length;

            if (input.getLength() < len)
                return -1;

            String header = StringExtensions.Empty;
            try {
                // If the read runs short, the EndOfStreamException is logged and header stays
                // empty. An empty header equals no key, so the loop moves on to the next one.
                header = BitConverter.toString(readBytes(input, len));
            } catch (EndOfStreamException ex) {
                ViewerLogger.debug(ex, "6692448232e5");
            }

            // Rewinds after every probe so the next signature and the Image.getFileFormat call see the
            // stream from its start.
            input.seek(0L, 0);

            if (StringExtensions.equals(header, sig)) {
                // Entries mapped to 29 are rechecked through Image.getFileFormat, and the code 65536
                // (0x10000) reports 68 instead.
                if (signatures.get(sig) == 29 && Image.getFileFormat(input.toInputStream()) == 65536L) {
                    return 68;
                }

                // For a 12-byte hit mapped to 85, the first 24 bytes are read again and their last
                // eight bytes compared with a second fixed hex suffix. A match upgrades the result
                // to 89; otherwise 85 stands.
                if (signatures.get(sig) == 85) {
                    input.seek(0L, 0);

                    // An input that has the 12-byte prefix but is under 24 bytes long ends the
                    // whole method with -1, rather than returning 85.
                    if (input.getLength() < 24)
                        return -1;

                    String h = BitConverter.toString(readBytes(input, 24));
                    input.seek(0L, 0);

                    if (StringExtensions.endsWith(h, "66-74-79-70-6A-70-78-20")) {
                        return 89;
                    }
                }

                if (signatures.get(sig) == 33) {
                    // readAscii is strict, so a file under 10,000 bytes yields an empty string and
                    // stays 33. For a longer file, only its first 10,000 bytes are searched, and
                    // both markers must be present to give 179.
                    String contentStr = readAscii(input, 10_000);
                    input.seek(0L, 0);

                    if (contentStr.contains("acTL") && contentStr.contains("fcTL")) {
                        return 179;
                    }
                }

                // Keys without a refinement rule return the table value, and so do refined keys
                // whose extra test fails: 29, 85 and 33 come back unchanged.
                return signatures.get(sig);
            }
        }

        try {
            // Reached only when no table key matched. An input shorter than 132 bytes returns -1
            // here, so the later 12-, 11-, 90- and 81-byte checks only ever see inputs of at least
            // 132 bytes.
            if (input.getLength() < 132)
                return -1;

            String sig = BitConverter.toString(readBytes(input, 132));
            // Examines bytes 128 to 131: the 132-byte read must end with the same four-byte key
            // that maps to 62 at offset 0 in the table.
            if (StringExtensions.endsWith(sig, "44-49-43-4D")) {
                return 62;
            }
        } catch (RuntimeException ignored) {
            return -1;
        }

        try {
            if (input.getLength() < 12)
                return -1;

            String s = Encoding.getASCII().getString(readBytes(input, 12));

            // The 12 bytes, decoded as ASCII, must read RIFF, then any four characters, then WEBP,
            // and nothing else.
            if (Regex.isMatch(s, "^(RIFF)(.){4}(WEBP)$"))
                return 65;
        } catch (RuntimeException ignored) {
            return -1;
        }


        try {
            if (input.getLength() < 11)
                return -1;

            String s = BitConverter.toString(readBytes(input, 11));
            input.seek(0L, 0);
            // Tests both ends of an 11-byte read: a four-byte prefix, and a three-byte suffix at
            // offsets 8 to 10. The middle bytes may hold anything.
            if (StringExtensions.startsWith(s, "52-49-46-46") && StringExtensions.endsWith(s, "43-4D-58"))
                return 106;
        } catch (RuntimeException ignored) {
            return -1;
        }

        try {
            if (input.getLength() < 90)
                return -1;

            String s = Encoding.getASCII().getString(readBytes(input, 90));
            // The template check has to come first. Both MIME strings start at offset 38: the
            // 52-character template string ends at byte 90, and the 43-character graphics string
            // ends at byte 81. A template file therefore also carries the graphics string ending
            // at 81, and checking 81 first would report it as 86.
            if (s.endsWith("application/vnd.oasis.opendocument.graphics-template"))
                return 159;
        } catch (Exception ex) {
            InternalLogger.debug(ex, "bb5a17d94acc");
            return -1;
        }

        try {
            if (input.getLength() < 81)
                return -1;

            String s = Encoding.getASCII().getString(readBytes(input, 81));

            if (StringExtensions.endsWith(s, "application/vnd.oasis.opendocument.graphics"))
                return 86;
        } catch (RuntimeException ignored) {
            return -1;
        }

        return -1;

    }



    /**
     * Reads text lines from the start, and gives up at once unless the first line contains the
     * %!PS-Adobe- prefix. It then scans at most 1000 lines and reports 176 only if both the
     * %%EndComments and %%BoundingBox markers occur somewhere in them; either marker alone gives
     * -1.
     */
    private int detectPostScript(InputStreamWrapper input) {
        input.setPosition(0);

        String psAdobePrefix = "%!PS-Adobe-";
        String endCommentsMarker = "%%EndComments";
        String boundingBoxMarker = "%%BoundingBox";
        int maxLineCount = 1000;

        int idx = 0;
        boolean foundEndComments = false;
        boolean foundBoundingBox = false;

        StreamReader reader = new StreamReader(input);
        while (idx < maxLineCount && !reader.getEndOfStream()) {
            String line = reader.readLine();

            if (line != null) {
                if (idx == 0 && !line.contains(psAdobePrefix)) {
                    return -1;
                }

                if (line.contains(endCommentsMarker)) {

                    foundEndComments = true;
                }

                if (line.contains(boundingBoxMarker)) {

                    foundBoundingBox = true;
                }

                // idx counts only non-null lines, so the 1000-line cap applies to lines the reader
                // actually returned.
                idx++;
            }
        }

        if (foundEndComments && foundBoundingBox)
            return 176;

        return -1;
    }

    /**
     * Returns 170 when detectCompressedContainer already recognises SVG. For a plain 152 result,
     * it decompresses the whole gzip stream into memory, decodes it with the platform default
     * charset and runs the SVG regex over the full text. Any failure while decompressing gives -1.
     */
    private int detectGzipSvg(InputStreamWrapper input) {
        input.setPosition(0);
        int archiveFormat = detectCompressedContainer(input);

        if (archiveFormat == 170)
            return 170;

        if (archiveFormat == 152) {
            input.setPosition(0);
            if (detectCompressedContainer(input) == 152) {
                input.setPosition(0);
                try (ReusableByteStream memStream = new ReusableByteStream()) {
                    com.belvovio.viewer.internal.b.a.a.b.b.c.a gz = new com.belvovio.viewer.internal.b.a.a.b.b.c.a(input.toInputStream());
                    StreamHelpers.copy(gz, memStream);
                    String content = new String(memStream.toByteArray(), Charset.defaultCharset());

                    if (isSvgContent(content)) {
                        return 170;
                    }
                } catch (Exception ex) {
                    InternalLogger.trace(ex, "19c950ae9645");
                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * Only runs for inputs whose leading signature maps to 39. The whole input is copied into a
     * byte array for ZipInputStream. Every entry whose file-name part is manifest.xml is buffered
     * and passed through detectImageSignatures, which turns a 60 into 174 and a 61 into 173. Any
     * other result moves on to the next entry, and -1 comes back when no entry qualifies.
     */
    private int detectZipManifest(InputStreamWrapper input) {
        input.setPosition(0);

        if (detectCompressedContainer(input) == 39) {
            input.setPosition(0);
            try (ZipInputStream stream = new ZipInputStream(new ByteArrayInputStream(input.toByteArray()))) {
                ZipEntry entry;

                while ((entry = stream.getNextEntry()) != null) {
                    if (StringExtensions.equals(Path.getFileName(entry.getName()), "manifest.xml", (short) 3)) {
                        try (ReusableByteStream outputStream = new ReusableByteStream(stream)) {
                            try (InputStreamWrapper archive = new InputStreamWrapper(outputStream.openAutoReleasingStream())) {
                                stream.closeEntry();
                                int fmt = detectImageSignatures(archive);
                                if (fmt == 60)
                                    return 174;

                                if (fmt == 61)
                                    return 173;
                            }
                        }
                    }
                }

                return -1;
            } catch (Exception ex) {
                InternalLogger.debug(ex, "f3142f961def");
                return -1;
            }
        }

        return -1;
    }

    /**
     * Parses the whole input as XML and reports 167 only when the root element carries
     * office:mimetype with exactly the graphics value. Every exception path returns -1.
     * XmlExceptions with the messages listed below are logged at trace level as ordinary non-XML
     * input; any other XmlException is logged at error level.
     */
    private int detectOdgXml(InputStreamWrapper input) {
        input.setPosition(0);
        try {
            XmlDocument xmlDocument = new XmlDocument();
            xmlDocument.load(input);

            XmlAttribute xmlAttribute = xmlDocument.getDocumentElement().getAttributes().get_ItemOf("office:mimetype");

            if (xmlAttribute != null && "application/vnd.oasis.opendocument.graphics".equals(xmlAttribute.getValue())) {
                return 167;
            }

        } catch (DecoderFallbackException ex) {
            InternalLogger.trace(ex, "8c97392068fe");
            return -1;
        } catch (XmlException ex) {
            // A null message skips the list and goes straight to the error-level branch.
            if (ex.getMessage() != null
                    && (ex.getMessage().contains("Unexpected declaration markup was found.")
                    || ex.getMessage().contains("Invalid data")
                    || ex.getMessage().contains("'meta' is expected")
                    || ex.getMessage().contains("an attribute value was not quoted")
                    || ex.getMessage().contains("Text node cannot appear in this state.")
                    || ex.getMessage().contains("Document element did not appear."))) {

                InternalLogger.trace(ex, "801e4ecf9022");
                return -1;
            } else {
                InternalLogger.error(ex, "79512f544e09");
                return -1;
            }
        } catch (Exception ex) {
            InternalLogger.debug(ex, "703e0cd2f269");
            return -1;
        }

        return -1;
    }

    /**
     * Tries detectHpglPcl, the $BOF marker, vertex lines, the column-72 test and the DWFX package,
     * in that order, before the small signature table. The first result other than -1 wins, so
     * these content probes take precedence over the byte keys.
     */
    private int detectTextOrCad(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("41-43-31-30", 58);
        signatures.put("20-20-30-0D", 57);
        signatures.put("20-20-30-0A", 57);

        // The keys here are four and six bytes long, and matchSignatureMap reads each key over its
        // own length.
        signatures.put("28-44-57-46-20-56", 76);
        int format;

        if ((format = detectHpglPcl(input)) != -1)
            return format;
        if ((format = detectBofMarker(input)) != -1)
            return format;
        if ((format = detectVectorPattern(input)) != -1)
            return format;
        if ((format = detectCharAt72(input)) != -1)
            return format;
        if ((format = detectDwfxPackage(input)) != -1)
            return format;
        return matchSignatureMap(input, signatures);
    }

    /**
     * Reads every manifest.xml entry of a zip input as UTF-8 text and reports 172 when one
     * contains the vnd.adsk-package.dwfx marker. An exception is logged and the method returns -1
     * through its common exit.
     */
    private int detectDwfxPackage(InputStreamWrapper input) {
        if (detectArchiveSignature(input) == 39) {
            input.setPosition(0);
            try (ZipInputStream stream = new ZipInputStream(new ByteArrayInputStream(input.toByteArray()))) {
                ZipEntry entry;

                while ((entry = stream.getNextEntry()) != null) {
                    if (StringExtensions.equals(Path.getFileName(entry.getName()), "manifest.xml", (short) 3)) {
                        try (ReusableByteStream output = new ReusableByteStream(stream)) {
                            stream.closeEntry();
                            String text = readStreamText(new MemoryStream(output.toByteArray()), null);
                            if (text.contains("vnd.adsk-package.dwfx"))
                                return 172;
                        }
                    }
                }
            } catch (Exception ex) {
                InternalLogger.debug(ex, "3decf08bdd73");
            }
        }

        return -1;
    }

    /**
     * A null encoding defaults to UTF-8. The stream is read to its end, so the caller gets the
     * whole entry as one string.
     */
    private String readStreamText(Stream stream, Encoding encoding) {
        return new StreamReader(stream, encoding == null ? Encoding.getUTF8() : encoding).readToEnd();
    }

    /**
     * Scans fixed-width text. The loop keeps reading while the previous line is empty or exactly
     * 80 characters long, and reports 98 as soon as a non-empty 80-character line has 'S' at index
     * 72. Example: a first line of 80 characters with 'S' at index 72 gives 98 on the second pass,
     * before any second line is read. A 79-character line stops the scan with -1.
     */
    private int detectCharAt72(InputStreamWrapper input) {
        input.setPosition(0);

        int compressedCharIndex = 72;
        int lineLength = 80;

        int maxLines = 1000;
        int idx = 0;

        int format = -1;
        String line = StringExtensions.Empty;

        StreamReader reader = new StreamReader(input);
        while (idx < maxLines && !reader.getEndOfStream() && (StringExtensions.isNullOrEmpty(line) || line.length() == lineLength)) {
            if (!StringExtensions.isNullOrEmpty(line)) {
                if (line.charAt(compressedCharIndex) == 'S') {
                    format = 98;
                    break;
                }
            }

            line = reader.readLine();
            idx++;
        }

        return format;
    }


    /**
     * Searches up to 1000 lines for one matching the vertex regex and reports 166. A line such as
     * v 1.0 -2.5 3 matches: each of the three numbers may have a sign, digits and a dot, and the
     * last must end in a digit. The stream is rewound before returning, whatever the result.
     */
    private int detectVectorPattern(InputStreamWrapper input) {
        input.setPosition(0);

        int maxNumberOfLines = 1000;
        int contentFormat = -1;

        String vLine = "v\\s[-+]?\\d*\\.?\\d*\\s[-+]?\\d*\\.?\\d*\\s[-+]?\\d*\\.?\\d";
        StreamReader reader = new StreamReader(input);

        int idx = 0;
        String line = StringExtensions.Empty;

        while (idx < maxNumberOfLines && !reader.getEndOfStream()) {
            if (!StringExtensions.isNullOrEmpty(line) && Regex.isMatch(line, vLine)) {
                contentFormat = 166;
                break;
            }
            line = reader.readLine();
            idx++;
        }

        input.setPosition(0);
        return contentFormat;
    }

    /**
     * Reads the first 100 bytes as ASCII. Because readAscii is strict, an input under 100 bytes
     * gives an empty string and -1, even if it contains $BOF.
     */
    private int detectBofMarker(InputStreamWrapper input) {
        input.setPosition(0);
        String content = readAscii(input, 100);
        if (content.contains("$BOF")) {
            return 163;
        }

        return -1;
    }

    /**
     * Needs at least 1000 bytes, then walks the input in 1000-byte chunks. The escape-sequence
     * tests apply to the start of each chunk, and the text tests to the whole chunk with CR and LF
     * removed. Any hit gives 97. hasPJL stays set once a chunk contains the 13-byte sequence, so
     * the ENTER LANGUAGE text may appear in a later chunk than that sequence.
     */
    private int detectHpglPcl(InputStreamWrapper input) {
        input.setPosition(0);

        int bufferSize = 1000;
        boolean hasPJL = false;
        byte[] buffer = new byte[bufferSize];

        if (input.getLength() < bufferSize)
            return -1;

        while (input.read(buffer, 0, bufferSize) > 0) {

            String headerHex = BitConverter.toString(buffer);

            byte[] signature1 = new byte[]{0x1b, 0x25};
            byte[] signature2 = new byte[]{0x1b, 0x25, 0x2d};
            // In the two-byte form, index 3 must lie in 0x30..0x33 with 0x42 at index 4. In the
            // three-byte form, the same test moves one place right, to indexes 4 and 5.
            if ((headerHex.startsWith(BitConverter.toString(signature1)) && buffer[3] >= 0x30 && buffer[3] <= 0x33 && buffer[4] == 0x42)
                    || (headerHex.startsWith(BitConverter.toString(signature2)) && buffer[4] >= 0x30 && buffer[4] <= 0x33 && buffer[5] == 0x42))
                return 97;

            byte[] signature3 = new byte[]{0x1b, 0x2e, 0x59};
            byte[] signature4 = new byte[]{0x1b, 0x2e, 0x28};
            if (headerHex.startsWith(BitConverter.toString(signature3)) || headerHex.startsWith(BitConverter.toString(signature4)))
                return 97;

            // Decoded with the platform default encoding. Line breaks are stripped so that a
            // command split across lines, such as IN; then PA;, still matches.
            String bufferContent = Encoding.getDefault().getString(buffer, 0, bufferSize).replace("\r", StringExtensions.Empty).replace("\n", StringExtensions.Empty);
            if (bufferContent.contains("IN;PA;") || bufferContent.contains("INPA;") || bufferContent.contains("IN;PU;") || bufferContent.contains("INPU;"))
                return 97;

            if (headerHex.contains(BitConverter.toString(new byte[]{0x1b, 0x25, 0x2d, 0x31, 0x32, 0x33, 0x34, 0x35, 0x58, 0x40, 0x50, 0x4a, 0x4c})))
                hasPJL = true;

            if (hasPJL && Regex.isMatch(bufferContent, "PJL ?ENTER ?LANGUAGE ?= ?HPGL2", 66))
                return 97;
        }

        return -1;
    }

    /**
     * Two prefixes, of 16 and 6 bytes, both map to 46.
     */
    private int detectMimeHeader(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("4D-49-4D-45-2D-56-65-72-73-69-6F-6E-3A-20-31-2E", 46);
        signatures.put("46-72-6F-6D-3A-20", 46);
        return matchSignatureMap(input, signatures);

    }

    /**
     * Public check used apart from detectFormat. It is true only when the leading four bytes equal
     * the single key mapped to 22; inputs under four bytes give false.
     */
    public boolean isPdf(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("25-50-44-46", 22);
        return matchSignatureMap(input, signatures) == 22;
    }

    /**
     * Delegates to getOfficeXmlProgId, which does not catch exceptions from parsing, so they
     * propagate to the caller of this method.
     */
    public boolean isExcelXml(InputStreamWrapper input) {
        return getOfficeXmlProgId(input) == 16;
    }

    /**
     * Parses the whole input as XML and looks for a root-level mso-application processing
     * instruction whose value is exactly progid="Excel.getSheet()". Any difference in spacing or
     * quoting gives -1.
     */
    private int getOfficeXmlProgId(InputStreamWrapper input) {
        input.setPosition(0);
        XmlDocument xmlDoc = new XmlDocument();
        xmlDoc.load(input);

        XmlNode node = xmlDoc.selectSingleNode("/processing-instruction(\"mso-application\")");

        if (node instanceof XmlProcessingInstruction && "progid=\"Excel.getSheet()\"".equals(((XmlProcessingInstruction) node).getValue())) {
            return 16;
        }

        return -1;
    }

    /**
     * Three signatures: 22 and 92 are returned directly, while 96 gets the extra check below.
     */
    private int detectPdfOrPs(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("25-50-44-46", 22);
        signatures.put("25-21-50-53", 92);
        signatures.put("00-3F-00", 96);

        int format = matchSignatureMap(input, signatures);

        // A 96 match on three bytes alone is not kept. It stands only if the CgmLoadOptions-based load
        // succeeds; otherwise the result is -1.
        if (format == 96) {
            format = detectViaWLoader(input);
        }

        return format;
    }


    /**
     * Maps the load format reported by FileFormatProbe to a detector code through the table.
     * Unknown load formats leave -1, and any exception returns -1. Results 7 and 23 are
     * provisional: the input is first tried as an archive, then classified by detectTextContent,
     * and the mapped value stands only when both return -1. Example: load format 62 maps to 7, but
     * if the text is an SVG, detectTextContent returns 55 instead.
     */
    private int detectBySpreadsheetLoader(InputStreamWrapper input) {
        int result = -1;
        input.setPosition(0);

        HashMap<Integer, Integer> loadFormats = new HashMap<Integer, Integer>();
        loadFormats.put(10, 0);
        loadFormats.put(20, 2);
        loadFormats.put(11, 3);
        loadFormats.put(23, 4);
        loadFormats.put(22, 5);
        loadFormats.put(21, 1);
        loadFormats.put(30, 6);
        loadFormats.put(63, 133);
        loadFormats.put(60, 8);
        loadFormats.put(61, 10);
        loadFormats.put(50, 25);
        loadFormats.put(52, 64);
        loadFormats.put(62, 7);
        loadFormats.put(65, 23);
        loadFormats.put(53, 175);
        loadFormats.put(54, 189);

        try {
            com.belvovio.viewer.internal.layout7.FileFormatInfo info =
                    FileFormatProbe.detectFileFormat(input.toInputStream());

            if (loadFormats.containsKey(info.getLoadFormat())) {
                result = loadFormats.get(info.getLoadFormat());
            }
        } catch (Exception ex) {
            return -1;
        }

        if (result == 7 || result == 23) {
            input.setPosition(0);
            int compressedFormat = detectCompressedContainer(input);
            if (compressedFormat != -1)
                return compressedFormat;

            int textContentType = detectTextContent(input);
            if (textContentType != -1)
                return textContentType;
        }

        return result;
    }

    /**
     * Probes the input with SpreadsheetProbe and translates the reported type through the table.
     * Type 25 throws BelvoVioException, which the first catch rethrows, so it ends detectFormat
     * instead of counting as no match. For an encrypted file, the workbook is opened with the
     * given password; if that throws, the result is -1 rather than the mapped code.
     */
    private int detectDocumentWithPassword(InputStreamWrapper input, String password) {
        input.setPosition(0);

        HashMap<Integer, Integer> fileFormatTypes = new HashMap<Integer, Integer>();
        // Different probe types can share a code: 6 and 46 both give 12, and 56 and 62 both give
        // 169.
        fileFormatTypes.put(6, 12);
        fileFormatTypes.put(5, 11);
        fileFormatTypes.put(15, 16);
        fileFormatTypes.put(1, 15);
        fileFormatTypes.put(14, 9);
        fileFormatTypes.put(55, 66);
        fileFormatTypes.put(16, 14);
        fileFormatTypes.put(7, 13);
        fileFormatTypes.put(46, 12);
        fileFormatTypes.put(8, 83);
        fileFormatTypes.put(9, 84);
        fileFormatTypes.put(52, 110);
        fileFormatTypes.put(10, 153);
        fileFormatTypes.put(59, 156);
        fileFormatTypes.put(60, 157);
        fileFormatTypes.put(56, 169);
        fileFormatTypes.put(62, 169);

        try {
            SpreadsheetFileInfo info = SpreadsheetProbe.probe(input.toInputStream());
            int fileFormatType = info.getFileFormatType();

            if (fileFormatType == 25)
                throw new BelvoVioException("Excel2.1 or earlier file format is not supported.");

            if (fileFormatTypes.containsKey(fileFormatType)) {
                if (info.isEncrypted()) {
                    try {
                        WorkbookLoadSettings options = new WorkbookLoadSettings();
                        options.setPassword(password);

                        input.setPosition(0);

                        new SpreadsheetWorkbook(input.toInputStream(), options);
                    } catch (Exception ex) {
                        return -1;
                    }
                }

                return fileFormatTypes.get(fileFormatType);
            } else
                return -1;
        } catch (BelvoVioException ex) {
            throw ex;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Same pattern for presentations. PresentationFactory.getFileInfo supplies a load format,
     * which is mapped through the table. An encrypted file must also open with the password, and
     * the trial Presentation is disposed before the mapped code is returned. Any exception,
     * including one from getFileInfo, gives -1.
     */
    private int detectLegacyLoadFormat(InputStreamWrapper input, String password) {
        input.setPosition(0);

        HashMap<Integer, Integer> loadFormats = new HashMap<Integer, Integer>();

        loadFormats.put(5, 21);
        loadFormats.put(13, 161);
        loadFormats.put(1, 17);
        loadFormats.put(3, 19);
        loadFormats.put(4, 20);
        loadFormats.put(10, 63);
        loadFormats.put(6, 79);
        loadFormats.put(9, 80);
        loadFormats.put(7, 81);
        loadFormats.put(8, 82);

        PresentationFactory loader = new PresentationFactory();

        try {
            PresentationFileInfo info = loader.getFileInfo(input.toInputStream());

            if (loadFormats.containsKey(info.getLoadFormat())) {
                if (info.isEncrypted()) {
                    try {
                        PresentationLoadOptions options = new PresentationLoadOptions();
                        options.setPassword(password);

                        input.setPosition(0);

                        Presentation pres = new Presentation(input.toInputStream(), options);
                        pres.dispose();
                    } catch (Exception ex) {
                        return -1;
                    }
                }

                return loadFormats.get(info.getLoadFormat());
            } else
                return -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Tries detectLotusHeader first, then the af.D probe keyed by ezM(), then email parsing. An
     * exception from af.D returns -1 immediately, so detectEmailMessage is skipped in that case.
     * An ezM() value missing from the table instead leaves -1 and falls through to email parsing.
     */
    private int detectByFormatCode(InputStreamWrapper input) {
        input.setPosition(0);

        int format = detectLotusHeader(input);

        if (format == -1) {
            input.setPosition(0);

            HashMap<Integer, Integer> formatCodes = new HashMap<Integer, Integer>();
            formatCodes.put(10, 177);
            formatCodes.put(2, 44);
            formatCodes.put(4, 45);
            formatCodes.put(1, 43);
            formatCodes.put(8, 94);
            formatCodes.put(7, 95);
            formatCodes.put(6, 101);

            try {
                ae info = af.D(input.toInputStream());
                if (formatCodes.containsKey(info.ezM())) {
                    format = formatCodes.get(info.ezM());
                }
            } catch (Exception exp) {
                return -1;
            }
        }

        if (format == -1) {
            input.setPosition(0);
            format = detectEmailMessage(input);
        }

        return format;
    }

    /**
     * Reads up to 5000 leading bytes without the strict length rule, so a shorter input is read
     * whole, and gives up unless the text contains Subject: or Date:. It then counts the messages
     * cq returns: none gives -1, one gives 44, and two or more give 177. If the cq pass throws, a
     * second pass with cp reports 177 when its constructor and one eJd call complete without an
     * exception.
     */
    private int detectEmailMessage(InputStreamWrapper input) {
        try {
            MboxLoadOptions options = new MboxLoadOptions();
            options.setLeaveOpen(true);

            String textHeader = readAsciiText(input, 5000, false);

            if (!textHeader.contains("Subject:") && !textHeader.contains("Date:"))
                return -1;

            int readCount = 0;
            input.setPosition(0);
            cq reader = new cq(input.toInputStream(), options);
            try {
                EmailMessage msg = reader.eJd();

                // readCount ends equal to the number of non-null messages. With two messages, the
                // loop runs twice: once reading the second message, and once reading the null.
                while (msg != null) {
                    msg = reader.eJd();
                    readCount++;
                }
            } finally {
                // The reader is disposed even when eJd throws, before control reaches the catch
                // and the cp fallback.
                reader.dispose();
            }

            if (readCount == 0) {
                return -1;
            } else if (readCount <= 1)
                return 44;
            else
                return 177;
        } catch (Exception exp) {
            InternalLogger.warning(exp, "8415200a29f4");
        }

        try {
            MboxLoadOptions options = new MboxLoadOptions();
            options.setLeaveOpen(true);
            input.setPosition(0);

            try (cp mboxReader = new cp(input.toInputStream(), options)) {
                mboxReader.eJd();
            }

            // Reaching this line only means the cp pass raised no exception, and that alone is
            // taken as 177.
            return 177;
        } catch (Exception exp) {
            InternalLogger.warning(exp, "944a6681c822");
        }

        return -1;
    }

    /**
     * Relies on matchSignatureMap to rewind the stream. The single six-byte key gives 168.
     */
    private int detectLotusHeader(InputStreamWrapper input) {
        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("1A-00-00-04-00-00", 168);
        return matchSignatureMap(input, signatures);
    }

    /**
     * Maps the type from FileFormatUtil to a code, treating an exception as -1. A 54 must be
     * confirmed by constructing A with 0, or it drops to -1. Any -1 at that point, from an
     * unmapped type, an exception or a failed confirmation, leads to a trial with A and 6 that
     * reports 53. Example: type 0 maps to 54; if A(stream, 0) throws, the result becomes -1, and
     * then 53 if A(stream, 6) succeeds.
     */
    private int detectFileFormatInfo(InputStreamWrapper input) {
        int result = -1;
        input.setPosition(0);

        HashMap<Integer, Integer> formats = new HashMap<Integer, Integer>();

        formats.put(7, 48);
        formats.put(1, 47);
        formats.put(4, 52);

        formats.put(0, 54);
        formats.put(8, 71);
        formats.put(2, 51);
        formats.put(3, 49);

        formats.put(5, 50);
        formats.put(9, 70);
        formats.put(42, 73);
        formats.put(43, 74);
        formats.put(44, 75);

        try {
            FileFormatInfo info = FileFormatUtil.detectFileFormat(input.toInputStream());

            if (formats.containsKey(info.getFileFormatType())) {
                result = formats.get(info.getFileFormatType());
            }
        } catch (Exception ex) {
            result = -1;
        }

        if (result == 54) {
            result = detectCadVersionZero(input);
        }

        if (result == -1) {
            result = detectCadVersionSix(input);
        }

        return result;
    }

    /**
     * Reports 42 when a Project can be built from the input. The exception from a failed build is
     * traced and treated as no match.
     */
    private int detectByLoadAttempt(InputStreamWrapper input) {
        try {
            input.setPosition(0);

            new Project(input.toInputStream());
            return 42;
        } catch (Exception ex) {
            InternalLogger.trace(ex, "86f6fd1af9cc", true);
            return -1;
        }
    }

    /**
     * Compares the first 34 bytes, decoded with the platform default encoding, with the
     * 34-character header. Shorter inputs return -1 before anything is read.
     */
    private int detectMpx(InputStreamWrapper input) {
        input.setPosition(0);

        String msProjectHeader = "MPX,Microsoft Project For Windows,";

        if (input.getLength() < msProjectHeader.length())
            return -1;

        if (Encoding.getDefault().getString(readBytes(input, msProjectHeader.length())).equals(msProjectHeader))
            return 154;

        return -1;
    }

    private int detectViaDocumentLoader(InputStreamWrapper input) {
        try {
            input.setPosition(0);

            // The aF trial loads differ only in the options object: EpubLoadOptions gives 27,
            // XpsLoadOptions gives 28 and CgmLoadOptions gives 96.
            new aF(input.toInputStream(), new EpubLoadOptions());

            return 27;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Decodes the entire input with the platform default encoding and searches it for the PJL
     * language line. Unlike detectHpglPcl, it reads every byte at once and has no minimum length.
     */
    private int detectPcl(InputStreamWrapper input) {
        input.setPosition(0);
        String content = Encoding.getDefault().getString(input.toByteArray());

        if (Regex.isMatch(content, "PJL ENTER LANGUAGE=PCL", 66))
            return 99;

        return -1;
    }

    private int detectViaAltLoader(InputStreamWrapper input) {
        try {
            input.setPosition(0);

            new aF(input.toInputStream(), new XpsLoadOptions());

            return 28;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Trial construction of A with 0. Success confirms the 54 that detectFileFormatInfo found.
     */
    private int detectCadVersionZero(InputStreamWrapper input) {
        try {
            input.setPosition(0);

            new A(input.toInputStream(), 0);

            return 54;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Trial construction of A with 6. Success gives 53 and is reached whenever
     * detectFileFormatInfo still holds -1.
     */
    private int detectCadVersionSix(InputStreamWrapper input) {
        try {
            input.setPosition(0);

            new A(input.toInputStream(), 6);

            return 53;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Only the three DGN variants give 69; every other FileFormat returns -1. An exception from
     * CadDrawing.getFileFormat is not caught here and leaves detectFormat.
     */
    private int detectDgn(InputStreamWrapper input) {
        input.setPosition(0);

        FileFormat fmt = CadDrawing.getFileFormat(input.toInputStream());

        if (fmt == FileFormat.DgnV7)
            return 69;

        if (fmt == FileFormat.DgnV8)
            return 69;

        if (fmt == FileFormat.DgnV9)
            return 69;

        return -1;
    }

    /**
     * Covers the same DGN variants as detectDgn plus further CAD families. Every Dwt entry maps to
     * 158, every DXF entry to 57, and the three Cad entries to 58. A FileFormat value that is not
     * in the table gives -1.
     */
    private int detectCadFormatMap(InputStreamWrapper input) {
        int result = -1;
        input.setPosition(0);

        HashMap<FileFormat, Integer> formats = new HashMap<FileFormat, Integer>();
        formats.put(FileFormat.DgnV7, 69);
        formats.put(FileFormat.DgnV8, 69);
        formats.put(FileFormat.DgnV9, 69);
        formats.put(FileFormat.STL, 77);
        formats.put(FileFormat.IFC2X3, 78);
        formats.put(FileFormat.Plt, 97);
        formats.put(FileFormat.OBJ, 166);
        formats.put(FileFormat.IGES, 98);
        formats.put(FileFormat.DwtCadR1_1, 158);
        formats.put(FileFormat.DwtCadR1_2, 158);
        formats.put(FileFormat.DwtCadR1_4, 158);
        formats.put(FileFormat.DwtCadR2_0, 158);
        formats.put(FileFormat.DwtCadR2_10, 158);
        formats.put(FileFormat.DwtCadR2_21, 158);
        formats.put(FileFormat.DwtCadR2_22, 158);
        formats.put(FileFormat.DwtCadR2_5, 158);
        formats.put(FileFormat.DwtCadR2_6, 158);
        formats.put(FileFormat.DwtCadR9, 158);
        formats.put(FileFormat.DwtCadR010, 158);
        formats.put(FileFormat.DwtCadR011_012, 158);
        formats.put(FileFormat.DwtCadR013, 158);
        formats.put(FileFormat.DwtCadR014, 158);
        formats.put(FileFormat.DwtCadR2000, 158);
        formats.put(FileFormat.DwtCadR2004, 158);
        formats.put(FileFormat.DwtCadR2007, 158);
        formats.put(FileFormat.DwtCadR2010, 158);
        formats.put(FileFormat.DwtCadR2013, 158);
        formats.put(FileFormat.DwtCadR2018, 158);

        formats.put(FileFormat.CadR2004, 58);
        formats.put(FileFormat.CadR2007, 58);
        formats.put(FileFormat.CadR2010, 58);
        formats.put(FileFormat.Dwf, 76);
        formats.put(FileFormat.CF2, 163);
        formats.put(FileFormat.DXFCadR010, 57);
        formats.put(FileFormat.DXFCadR012, 57);
        formats.put(FileFormat.DXFCadR014, 57);
        formats.put(FileFormat.DXFCadR015, 57);
        formats.put(FileFormat.DXFCadR021, 57);
        formats.put(FileFormat.DXFCadR0221, 57);
        formats.put(FileFormat.DXFCadR0222, 57);
        formats.put(FileFormat.DXFCadR025, 57);
        formats.put(FileFormat.DXFCadR026, 57);
        formats.put(FileFormat.DXFCadR9, 57);
        formats.put(FileFormat.DXFCadR10, 57);
        formats.put(FileFormat.DXFCadR11, 57);
        formats.put(FileFormat.DXFCadR13, 57);
        formats.put(FileFormat.DXFCadR14, 57);
        formats.put(FileFormat.DXFCadR2000, 57);
        formats.put(FileFormat.DXFCadR2004, 57);
        formats.put(FileFormat.DXFCadR2007, 57);
        formats.put(FileFormat.DXFCadR2010, 57);
        formats.put(FileFormat.DXFCadR2013, 57);
        formats.put(FileFormat.FBX, 187);

        // As in detectDgn, exceptions from getFileFormat are not caught here.
        FileFormat fmt = CadDrawing.getFileFormat(input.toInputStream());

        if (formats.containsKey(fmt)) {
            result = formats.get(fmt);
        }

        return result;
    }

    /**
     * Runs the same loop as matchSignatureMap with a single 16-byte key. Input under 16 bytes
     * gives -1.
     */
    private int detectGuidHeader(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("E4-52-5C-7B-8C-D8-A7-4D-AE-B1-53-78-D0-29-96-D3", 72);
        for (String sig : signatures.keySet()) {
            int len = StringExtensions.split(sig, '-').length;

            if (input.getLength() < len)
                return -1;

            String header = BitConverter.toString(readBytes(input, len));
            if (StringExtensions.equals(header, sig))
                return signatures.get(sig);
        }

        return -1;
    }

    /**
     * Confirms the three-byte 96 signature from detectPdfOrPs with a trial load. Success keeps 96;
     * any exception turns it into -1.
     */
    private int detectViaWLoader(InputStreamWrapper input) {
        try {
            input.setPosition(0);

            new aF(input.toInputStream(), new CgmLoadOptions());

            return 96;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Starts from detectArchiveSignature and refines its result. With bit 0x80 of a_2.MNH set, a
     * 152 input is loaded through Image.load up to three times, and the class of the loaded object
     * picks 173, 174 or 170. With bit 0x800 set, 152 may become 180 and 182 may become 181 when a
     * tar entry is found inside. Any other signature code is returned unchanged, and an input with
     * no signature is tried as a bare tar for 38. With bit 0x800 clear, every path past the image
     * checks returns -1, even after a signature match.
     */
    private int detectCompressedContainer(InputStreamWrapper input) {
        input.setPosition(0);

        int archiveFormat = detectArchiveSignature(input);

        if ((a_2.MNH & 0x80L) != 0L) {
            boolean isArchive = archiveFormat == 152;

            if (isArchive) {
                try {
                    // Each attempt rewinds and loads afresh, so an exception in one check is
                    // traced and the next check still runs.
                    input.setPosition(0);
                    if (Image.load(input.toInputStream()) instanceof com.belvovio.viewer.internal.c.a.i.h.j.a_2)
                        return 173;
                } catch (Exception ex) {
                    InternalLogger.trace("7832ac8be82a", ex);
                }

                try {
                    input.setPosition(0);
                    if (Image.load(input.toInputStream()) instanceof com.belvovio.viewer.internal.c.a.i.h.x.a_2)
                        return 174;
                } catch (Exception ex) {
                    InternalLogger.trace("7eb66dad0524", ex);
                }

                try {
                    input.setPosition(0);
                    if (Image.load(input.toInputStream()) instanceof com.belvovio.viewer.internal.c.a.i.h.t.SvgImage)
                        return 170;
                } catch (Exception ex) {
                    InternalLogger.trace("886e0ee2c200", ex);
                }
            }
        }

        if ((a_2.MNH & 0x800L) != 0L) {
            // One factory, created with UTF-8 entry-name encoding, serves both the xz tar check
            // and the bare tar check.
            ArchiveStreamFactory archiveFactory = new ArchiveStreamFactory("UTF-8");

            // A gzip stream holding a tar with a non-null getNextEntry() gives 180. Otherwise the bare 152
            // is returned below.
            if (archiveFormat == 152) {
                try {
                    input.setPosition(0);

                    org.apache.commons.compress.archivers.tar.TarArchiveInputStream gzip = new org.apache.commons.compress.archivers.tar.TarArchiveInputStream(new com.belvovio.viewer.internal.b.a.a.b.b.c.a(input.toInputStream()), "UTF-8");

                    if (gzip.getNextEntry() != null) {
                        return 180;
                    }
                } catch (Exception ex) {
                    InternalLogger.trace("d75d03b01ab1", ex);
                }
            }

            // Decompress the xz stream and check whether it holds a tar archive
            if (archiveFormat == 182) {
                try (MemoryStream memory = new MemoryStream()) {
                    input.setPosition(0);
                    // The whole decompressed xz stream is held in memory before the tar check
                    // reads it back from position 0.
                    StreamHelpers.copy(new XZInputStream(input.toInputStream()), memory.toOutputStream());

                    memory.setPosition(0);
                    try (org.apache.commons.compress.archivers.tar.TarArchiveInputStream archive = archiveFactory.createArchiveInputStream("tar",
                            memory.toInputStream())) {
                        if (archive.getNextEntry() != null) {
                            // archiveFormat is changed rather than returned, so the shared exit
                            // below returns it. An xz stream whose content has no tar entry stays
                            // 182.
                            archiveFormat = 181;
                        }
                    }
                } catch (Exception ex) {
                    InternalLogger.trace("61d4241480b3", ex);
                }
            }

            // Returns every recognised signature from here, including 39, 109, 40, 183 and 188,
            // which no step above touches.
            if (archiveFormat != -1) {
                return archiveFormat;
            }

            Object archive = null;

            // Input with no leading signature is tried as tar from offset zero. 38 needs a
            // non-null getNextEntry() result.
            try {
                input.setPosition(0);
                archive = archiveFactory.createArchiveInputStream("tar", input.toInputStream());

                if (((org.apache.commons.compress.archivers.tar.TarArchiveInputStream) archive).getNextEntry() == null) {
                    return -1;
                }

                return 38;
            } catch (Exception ex) {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Leading-byte table for container formats. The keys run from two to six bytes, and each is
     * compared over its own length.
     */
    private int detectArchiveSignature(InputStreamWrapper input) {
        input.setPosition(0);

        HashMap<String, Integer> signatures = new HashMap<String, Integer>();
        signatures.put("50-4B-03-04", 39);
        signatures.put("42-5A-68", 109);
        signatures.put("1F-8B-08", 152);

        signatures.put("FD-37-7A-58-5A-00", 182);
        signatures.put("52-61-72-21-1A-07", 40);
        signatures.put("37-7A-BC-AF-27-1C", 183);

        signatures.put("C7-71", 188);
        return matchSignatureMap(input, signatures);
    }

    /**
     * Any code from Image.getFileFormat other than the two listed gives -1. An exception from that
     * call is not caught here.
     */
    private int detectByFileFormatCode(InputStreamWrapper input) {
        int result = -1;

        input.setPosition(0);

        HashMap<Long, Integer> formatCodes = new HashMap<Long, Integer>();
        formatCodes.put(0x080000L, 103);
        formatCodes.put(0x01000000L, 178);

        long code = Image.getFileFormat(input.toInputStream());

        if (formatCodes.containsKey(code)) {
            result = formatCodes.get(code);
        }

        return result;

    }

    private int detectFallback(InputStreamWrapper input) {
        int result = -1;

        input.setPosition(0);

        try {
            com.belvovio.viewer.internal.layout7.FileFormatInfo info =
                    FileFormatProbe.detectFileFormat(input.toInputStream());

            // Load format 62 hands off to the text classifier, whose result is final here,
            // including its default of 7. A failing FileFormatProbe.detectFileFormat returns -1
            // without the 0x2000 probe.
            if (info.getLoadFormat() == 62) {
                return detectTextContent(input);
            }
        } catch (Exception ex) {
            return -1;
        }

        // Runs only with bit 0x2000 of a_2.MNH set, and only after the probe returned a load
        // format other than 62. PsdImage.getFileFormat codes 0x0040 and 0x400000 give 37 and 176;
        // any other code leaves -1.
        if ((a_2.MNH & 0x2000L) != 0L) {
            input.setPosition(0);

            HashMap<Long, Integer> formatCodes = new HashMap<Long, Integer>();
            formatCodes.put(0x0040L, 37);
            formatCodes.put(0x400000L, 176);

            long code = com.belvovio.viewer.internal.drawing7.PsdImage.getFileFormat(input.toInputStream());

            if (formatCodes.containsKey(code)) {
                result = formatCodes.get(code);
            }
        }

        return result;
    }

    /**
     * Strict form: an input shorter than length gives an empty string rather than a partial read.
     */
    private String readAscii(InputStreamWrapper input, int length) {
        return readAsciiText(input, length, true);
    }

    /**
     * Reads from offset 0 and decodes as US-ASCII. Example: a 300-byte input with length 5000
     * returns an empty string when strict, and all 300 bytes otherwise.
     */
    private String readAsciiText(InputStreamWrapper input, int length, boolean strict) {
        if (input.getLength() < length) {
            if (strict) {
                return "";
            }

            length = (int) input.getLength();
        }

        return new String(readBytesChecked(input, length, strict), StandardCharsets.US_ASCII);
    }

    /**
     * Strict byte read: throws EndOfStreamException if the stream stops before length bytes have
     * been read.
     */
    private byte[] readBytes(InputStreamWrapper input, int length) {
        return readBytesChecked(input, length, true);
    }

    /**
     * Always reads from position 0, and loops because a single read call may return fewer bytes
     * than asked. A zero count ends the loop: in required mode it throws EndOfStreamException,
     * otherwise the bytes read so far are returned in a trimmed copy. For example, 300 bytes read
     * of 5000 requested gives a 300-byte array.
     */
    private byte[] readBytesChecked(InputStreamWrapper input, int length, boolean required) {
        input.setPosition(0);
        byte[] data = new byte[length];
        int readTotal = 0;
        int readCount;

        while (readTotal < length) {
            readCount = input.read(data, readTotal, length - readTotal);
            if (readCount == 0 && required) {
                throw new EndOfStreamException();
            }

            if (readCount == 0) {
                break;
            }

            readTotal += readCount;
        }

        if (required) {
            // In required mode, reaching this point means the loop filled the whole buffer, which
            // the assertion records.
            Debug.assert_(readTotal == length);
        }

        if (readTotal == length) {
            return data;
        }

        byte[] trimmed = new byte[readTotal];
        System.arraycopy(data, 0, trimmed, 0, readTotal);
        return trimmed;
    }

    /**
     * Matches an optional XML declaration followed by an svg element with a closing tag. It is
     * used both on decompressed gzip text and on plain text content.
     */
    private boolean isSvgContent(String html) {
        return Regex.isMatch(html, "(<\\?xml\\b[^>]*\\?>)?<svg\\b[^>]*>(.*?)</svg>", 4);
    }

    /**
     * Classifies text decoded with the platform default encoding through an ordered cascade of
     * regex and substring tests, where the first test that matches decides the result. Several
     * recognised patterns return -1 instead of a code. In detectBySpreadsheetLoader that keeps the
     * provisional 7 or 23; in detectFallback it becomes the final -1. Text that matches nothing
     * returns 7.
     */
    private int detectTextContent(InputStreamWrapper input) {
        input.setPosition(0);
        int comparisonType = 3;
        String content = Encoding.getDefault().getString(input.toByteArray());

        // SVG is tested before the generic XML declaration, so an SVG file that starts with a
        // declaration gives 55, not 23.
        if (isSvgContent(content))
            return 55;
        else if (Regex.isMatch(content, "<\\?xml\\b[^>]*\\?>", 4))
            return 23;
        else if (Regex.isMatch(content, "\\\\documentclass(.*)\\{article\\}", 4))
            return 67;
        else if (Regex.isMatch(content, "ISO-10303-21;", 4))
            return 78;
        else if (Regex.isMatch(content, "IGES\\ V", 4))
            return -1;
        else if (Regex.isMatch(content, "\003IN;PA;PU0,0;", 4))
            return -1;
        else if (Regex.isMatch(content, "\003IN;PA;PU0,0;", 4))
            return -1;
        else if (StringExtensions.indexOf(content, "MPX,Microsoft Project For Windows,", (short) comparisonType) != -1)
            return 154;
        else if (StringExtensions.indexOf(content, "Date: ", (short) comparisonType) != -1
                && StringExtensions.indexOf(content, "From: ", (short) comparisonType) != -1
                && StringExtensions.indexOf(content, "To: ", (short) comparisonType) != -1
                && StringExtensions.indexOf(content, "Subject: ", (short) comparisonType) != -1)
            return 44;
        else {

            // The tab test is a worked equality. Three lines with two tabs each, every one ending
            // in a newline, give 6 tabs against 3 newlines times 2, so the content is reported as
            // 100. If the last line has no newline, the counts are 6 against 2 times 2, and the
            // test fails.
            Matcher matcher = LINE_PATTERN.matcher(content);
            if (matcher.find()) {
                String firstLine = matcher.group();
                // Every line holds as many tabs as the first line
                if (Regex.matches(content, "\\t").getCount() > 0 &&
                        Regex.matches(content, "\\t").getCount() ==
                                Regex.matches(content, "\\n").getCount() *
                                        Regex.matches(firstLine, "\\t").getCount())
                    return 100;
            }

            // Only the first line, trimmed, is tested against the four declaration patterns; the
            // later regexes run on the whole content. Example: using System; matches the first
            // pattern and gives 104, while Imports System.IO matches the third and gives 105.
            String startLine = StringExtensions.trim(StringExtensions.split(content, new char[]{'\n'}, 2, 1)[0]);
            String pattern = "^.*using.{2,};$";
            String pattern1 = "^.*namespace\\s\\S{1,}$";
            String pattern2 = "^.*Imports\\s\\S{1,}$";
            String pattern3 = "^.*Namespace\\s\\S{1,}$";
            if (Regex.isMatch(startLine, pattern))
                return 104;
            else if (Regex.isMatch(startLine, pattern1))
                return 104;
            else if (Regex.isMatch(startLine, pattern2))
                return 105;
            else if (Regex.isMatch(startLine, pattern3))
                return 105;
            else if (Regex.isMatch(content, "^\\$BOF.+\\$EOF\r?$", 0))
                return -1;
            else if (Regex.isMatch(content, "%%Creator: Adobe Illustrator\\(TM\\)", 0))
                return -1;
            else if (Regex.isMatch(content, "%!PS-Adobe-", 0))
                return 92;
            else if (Regex.isMatch(content, "\\s*0\\nSECTION\\n\\s*2", 70))
                return -1;
            else
                return 7;
        }
    }

    // Compares the leading bytes of the input, as a dash-separated hex string, with each signature
    private int matchSignatureMap(InputStreamWrapper input, Map<String, Integer> signatures) {
        input.setPosition(0);
        int format = -1;

        // Keys are tried in HashMap iteration order, and the first equal one wins. A key longer
        // than the input returns -1 at once, even if a shorter key visited later would have
        // matched.
        for (String sig : signatures.keySet()) {
            int len = StringExtensions.split(sig, '-').length;

            if (input.getLength() < len)
                return -1;

            // readBytes rewinds to 0 for each key, so every comparison starts at the first byte. A
            // key of three pairs reads three bytes, and the resulting hex string must equal the
            // key exactly.
            String header = BitConverter.toString(readBytes(input, len));

            if (StringExtensions.equals(header, sig)) {
                format = signatures.get(sig);
                break;
            }
        }

        return format;
    }


}
