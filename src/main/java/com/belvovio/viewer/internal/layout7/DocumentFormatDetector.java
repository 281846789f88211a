package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.ByteUtils;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PackageXmlReader;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.StreamClassifier;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;
import com.belvovio.viewer.internal.crypto.internal.ZipReader;

import java.util.zip.ZipException;

final class DocumentFormatDetector {
    private ByteUtils reader;
    private DocumentInfo result;
    private static byte[] PDF_HEADER = new byte[]{37, 80, 68, 70, 45};
    private static final NameIndex OOXML_CONTENT_TYPES = new NameIndex("Application", "Default", "Override", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", "application/vnd.ms-word.document.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml");

    private static boolean detectPdf(ByteUtils reader, DocumentInfo result) {
        if (reader.startsWithBytes(PDF_HEADER)) {
            if (result != null) {
                result.setLoadFormat(64);
            }

            return true;
        } else {
            return false;
        }
    }

    final DocumentInfo detect(Document3 document, CharsetInfo userFormatHint) throws Exception {
        this.reader = new ByteUtils(document, userFormatHint);
        this.result = new DocumentInfo();

        try {
            if (!this.detectWordBinary() && !this.detectZipFormat() && !this.detectRtf() && !this.detectByCode()) {
                this.detectAll();
            }
        } finally {
            this.reader.restorePosition();
        }

        return this.result;
    }

    private boolean detectWordBinary() throws Exception {
        ArchiveWriter cfb = this.openCfb();
        if (cfb == null) {
            return false;
        } else {
            ArchiveWriter2 cfbStorage;
            if (!cfb.hasEntry("\u0006DataSpaces") && (!cfb.hasEntry("EncryptedPackage") || !cfb.hasEntry("EncryptionInfo"))) {
                if (cfb.hasEntry("WordDocument")) {
                    cfbStorage = new ArchiveWriter2(new BinaryReader(cfb.openStream("WordDocument")), null, 0);
                    this.result.setLoadFormat(cfbStorage.isOldFormat() ? 12 : (cfbStorage.isTemplate ? 11 : 10));
                    this.result.setEncrypted(cfbStorage.isEncrypted);
                    boolean hasXmlSignatures = cfb.hasEntry("_xmlsignatures");
                    boolean hasSignatures = cfb.hasEntry("_signatures");
                    this.result.setHasPassword(hasXmlSignatures || hasSignatures);
                    if (hasXmlSignatures) {
                        this.result.setPageCount(2);
                    } else if (hasSignatures) {
                        this.result.setPageCount(1);
                    } else {
                        this.result.setPageCount(0);
                    }

                    this.result.setRevision(1);
                }
            } else {
                this.result.setLoadFormat(20);
                this.result.setEncrypted(true);
            }

            if (cfb.hasEntry("WpsCustomData")) {
                this.result.setRevision(2);
            }

            this.result.setMetadata(this.result.getLoadFormat() != 255 ? cfb : null);
            return this.result.getLoadFormat() != 255;
        }
    }

    private ArchiveWriter openCfb() throws Exception {
        this.reader.resetState();
        return this.reader.matchesSignature(ArchiveWriter.getCfbSignature()) ? new ArchiveWriter(this.reader.getStream()) : null;
    }

    private boolean detectZipFormat() throws Exception {
        ZipReader opcPackage = null;

        try {
            opcPackage = openZip(this.reader);
        } catch (ZipException e) {
            throw new CorruptedDocumentException(e);
        } catch (Exception e) {
        }

        if (opcPackage == null) {
            return false;
        } else {
            try {
                while (true) {
                    while (opcPackage.moveNext()) {
                        if (StringUtils.equalsText(opcPackage.getEntryName(), "[Content_Types].xml")) {
                            this.result.setLoadFormat(PackageLoader.detectFormat(opcPackage.openEntry()));
                        } else {
                            if (StringUtils.equalsText(opcPackage.getEntryName(), "_rels/.rels")) {
                                this.result.setHasPassword(PackageLoader.hasDigitalSignature(opcPackage.openEntry()));
                            } else if (StringUtils.equalsText(opcPackage.getEntryName(), "mimetype")) {
                                this.result.setLoadFormat(ReaderContext.readMimeType(opcPackage.openEntry()));
                            } else if (StringUtils.equalsText(opcPackage.getEntryName(), "META-INF/manifest.xml")) {
                                ByteBuffer2 manifest = opcPackage.openEntry();
                                boolean encrypted = ReaderContext.isEncrypted(manifest);
                                this.result.setEncrypted(encrypted);
                                if (!encrypted) {
                                    int format = ReaderContext.readMimeCode(manifest);
                                    this.result.setLoadFormat(format);
                                }
                            } else if (StringUtils.equalsText(opcPackage.getEntryName(), "META-INF/documentsignatures.xml")) {
                                this.result.setHasPassword(ReaderContext.hasSignatures(opcPackage.openEntry()));
                            } else if (StringUtils.equalsText(opcPackage.getEntryName(), "word/settings.xml")) {
                                if (isWpsSettings(opcPackage.openEntry())) {
                                    this.result.setRevision(2);
                                }
                            } else if (StringUtils.equalsText(opcPackage.getEntryName(), "docProps/app.xml") && this.result.getRevision() == 0) {
                                this.result.setRevision(detectProducer(readAppName(opcPackage.openEntry())));
                            }
                        }
                    }

                    return this.result.getLoadFormat() != 255;
                }
            } finally {
                opcPackage.dispose();
            }
        }
    }

    private static int detectProducer(String appName) {
        if (StringUtil.contains(appName, "Microsoft Office", MatchOptions.ORDINAL)) {
            return 1;
        } else if (StringUtil.contains(appName, "OpenOffice", MatchOptions.ORDINAL)) {
            return 3;
        } else {
            return StringUtil.contains(appName, "WPS", MatchOptions.ORDINAL) ? 2 : 0;
        }
    }

    private static boolean isWpsSettings(Document3 xml) throws Exception {
        XmlNodeReader reader = new XmlNodeReader(xml);
        if (!"settings".equals(reader.getLocalName())) {
            return false;
        } else {
            return "http://www.wps.cn/officeDocument/2013/wpsCustomData".equals(reader.getAttribute("wpsCustomData", ""));
        }
    }

    private static String readAppName(Document3 xml) throws Exception {
        if (xml.getLength() > 0L) {
            XmlNodeReader reader = new XmlNodeReader(xml);

            while (reader.moveToNextChild("Properties")) {
                switch (OOXML_CONTENT_TYPES.indexOf(reader.getLocalName())) {
                    case 0:
                        return reader.readText();
                    default:
                        reader.skipElement();
                }
            }
        }

        return "";
    }

    private boolean detectRtf() {
        boolean r = this.reader.startsWithText("{\\rtf");
        if (r) {
            this.result.setLoadFormat(30);
        }

        return r;
    }

    private boolean detectByCode() throws Exception {
        int code = NodeHelper.readFormatCode(this.reader.getStream());
        this.reader.getStream().setPosition(0L);
        switch (code) {
            case 1:
                this.result.setLoadFormat(52);
                return true;
            case 2:
                this.result.setLoadFormat(54);
                return true;
            default:
                return false;
        }
    }

    private boolean tryHeaderFormat() throws Exception {
        DocumentInfo result = HeaderFormatDetector.detect(this.reader);
        if (result != null) {
            this.result = result;
            return true;
        } else {
            return false;
        }
    }

    private boolean tryBinaryFormat() throws Exception {
        DocumentInfo result = BinaryFormatDetector.detect(this.reader);
        if (result != null) {
            this.result = result;
            return true;
        } else {
            return false;
        }
    }

    private boolean tryNodeHelperFormat() throws Exception {
        DocumentInfo result = NodeHelper.detect(this.reader);
        if (result != null) {
            this.result = result;
            return true;
        } else {
            return false;
        }
    }

    private boolean tryPlainFormat() throws Exception {
        DocumentInfo result = PlainFormatDetector.detect(this.reader);
        if (result != null) {
            this.result = result;
            return true;
        } else {
            this.reader.restorePosition();
            return false;
        }
    }

    private boolean detectAll() throws Exception {
        DocumentInfo result;
        if (this.tryHeaderFormat()) {
            return true;
        } else if (this.tryBinaryFormat()) {
            return true;
        } else if (this.tryNodeHelperFormat()) {
            return true;
        } else if (detectPdf(this.reader, this.result)) {
            return true;
        } else {
            this.reader.resetForText();
            if (this.detectXmlLike()) {
                return true;
            } else if (this.tryPlainFormat()) {
                return true;
            } else if ((result = this.detectFromContent()) != null) {
                this.result = result;
                return true;
            } else {
                int code = StreamClassifier.classify(this.reader.getStream());
                if (code != 0) {
                    return false;
                } else if ((result = this.detectFlatOpc()) != null) {
                    this.result = result;
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private boolean detectXmlLike() throws Exception {
        return this.detectWordXml() || this.detectPackage() || this.detectFromSniffer();
    }

    private boolean detectFromSniffer() throws Exception {
        this.reader.resetForText();
        DocumentInfo result = HtmlCharsetSniffer.detect(this.reader);
        if (result.getLoadFormat() == 50) {
            this.result = result;
            return true;
        } else {
            return false;
        }
    }

    private DocumentInfo detectFlatOpc() throws Exception {
        this.reader.resetForData();
        return TextDetector.detect(this.reader);
    }

    private DocumentInfo detectFromContent() throws Exception {
        this.reader.resetForData();
        return ContentDetector.detect(this.reader);
    }

    private boolean detectWordXml() {
        boolean r = this.reader.contains("<w:wordDocument");
        if (r) {
            this.result.setLoadFormat(31);
        }

        return r;
    }

    private boolean detectPackage() throws Exception {
        boolean r = this.reader.contains("<pkg:package");
        if (r) {
            this.reader.resetState();
            PackageXmlReader packageParser = new PackageXmlReader(this.reader.getStream());
            PartRef part = packageParser.findPart(null, PartTypes.getDocumentType(0, false));
            if (part == null) {
                part = packageParser.findPart(null, PartTypes.getDocumentType(0, true));
            }

            switch (part == null ? -1 : OOXML_CONTENT_TYPES.indexOf(part.getContentType())) {
                case 3:
                    this.result.setLoadFormat(24);
                    break;
                case 4:
                    this.result.setLoadFormat(25);
                    break;
                case 5:
                    this.result.setLoadFormat(26);
                    break;
                case 6:
                    this.result.setLoadFormat(27);
                    break;
                default:
                    r = false;
            }
        }

        return r;
    }

    private static ZipReader openZip(ByteUtils reader) throws Exception {
        reader.resetState();
        return reader.matchesSignature(ZipReader.getZipSignature()) ? new ZipReader(reader.getStream()) : null;
    }

    final CharsetInfo getInput() {
        return this.reader.getHint();
    }
}
