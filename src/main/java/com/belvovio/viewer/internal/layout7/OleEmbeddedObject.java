package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.NameUtil;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class OleEmbeddedObject implements IFontDescriptor {

    private static Regex2 endMarkerPattern;
    private int objectId;
    private PartSource oleFile;

    static {
        endMarkerPattern = new Regex2("^M  END$", 74);
    }

    OleEmbeddedObject(PartSource stream) {
        this(UniqueIdGenerator.randomId(), stream);
    }

    OleEmbeddedObject(int id, PartSource stream) {
        this.oleFile = stream;
        this.objectId = id;
    }

    final String getNativeData() throws Exception {
        if (!this.hasNativeData()) {
            return "";
        } else {
            BinaryReader reader;
            return OleStreamUtil.readString(reader = this.openNativeStream());
        }
    }

    private String fixExtension(String extension) {
        if (isOoxmlExtension(extension) && this.oleFile != null) {
            if (this.oleFile.hasStream("Workbook")) {
                extension = ".xls";
            } else if (this.oleFile.hasStream("WordDocument")) {
                extension = ".doc";
            } else if (this.oleFile.hasStream("PowerPoint Document")) {
                extension = ".ppt";
            } else if (this.oleFile.hasStream("VisioDocument")) {
                extension = ".vsd";
            }

        }
        return extension;
    }

    private static boolean isOoxmlExtension(String extension) {
        return !".xlsx".equals(extension) && !".docx".equals(extension) && !".pptx".equals(extension) && !".vsdx".equals(extension) ? false : true;
    }

    private String resolveAttachExtension(String progId) throws Exception {
        String extension;
        if (!StringUtil.equalsWith(progId, "MailMsgAtt", MatchOptions.ORDINAL) && !StringUtil.equalsWith(progId, "Outlook.MsgAttach", MatchOptions.ORDINAL)) {
            if (StringUtil.equalsWith(progId, "Outlook.FileAttach", MatchOptions.ORDINAL)) {
                MsgDocument message;
                if ((message = MsgDocument.open(this.oleFile)) != null && StringUtils.isValidName(message.getExtension())) {
                    return message.getExtension();
                }

                extension = "";
            } else {
                extension = "";
            }
        } else {
            extension = ".msg";
        }

        return extension;
    }

    @Override
    public String getName() throws Exception {
        OcxNameRecord record;
        return (record = OcxNameRecord.fromStorage(this.oleFile)) == null ? null : record.getFileName();
    }

    @Override
    public OleEmbeddedObject getFontFile() {
        return this;
    }

    @Override
    public String getFamilyName() {
        return this.oleFile.getClassId().toString();
    }

    @Override
    public int getId() {
        return this.objectId;
    }

    @Override
    public void setId(int value) {
        this.objectId = value;
    }

    @Override
    public String getGlyphName(String progId) throws Exception {
        if (!StringUtil.isNullOrEmpty(progId)) {
            String extension;
            if (StringUtils.isValidName(extension = this.fixExtension(FontInfo.lookup(progId).extension))) {
                return extension;
            }
            String attachExtension;
            if (!StringUtil.isNullOrEmpty(attachExtension = this.resolveAttachExtension(progId))) {
                return attachExtension;
            }
        }
        String nativeData;
        return !StringUtil.isNullOrEmpty(nativeData = this.getNativeData()) ? NameUtil.trimName(nativeData).toLowerCase() : FontInfo.fromClassId(this.oleFile.getClassId());
    }

    @Override
    public String getPostScriptName() throws Exception {
        MsgDocument message;
        return (message = MsgDocument.open(this.oleFile)) != null ? message.getDisplayName() : NameUtil.normalizeName(this.getNativeData());
    }

    @Override
    public void writeTo(Document3 output, ObjectList attributes) throws Exception {
        String progId = (String) attributes.getItemAt(4113);
        if (this.hasNativeData()) {
            this.writeNativeData(output, progId);
        } else {
            this.writeContent(output, progId);
        }
    }

    @Override
    public boolean isEmbeddable() {
        return EmbeddedObject.isKnownClassId(this.getFamilyName());
    }

    private void writeNativeData(Document3 output, String progId) throws Exception {
        if (StringUtils.startsWith(progId, "ISISServer") && this.writeAfterEndMarker(output)) {
            return;
        }
        BinaryReader reader;
        if ((reader = this.openNativeStream()) == null) {
            return;
        }
        OleHeader header;
        if ((header = new OleHeader(reader)).kind == 2) {
            switch (header.mode) {
                case 1:
                    return;
                case 3:
                    byte[] data = new byte[header.size];
                    reader.read(data, 0, data.length);
                    output.write(data, 0, data.length);
                    return;
                default:
                    return;
            }
        }

        // Skip the 4-byte size prefix of the native stream
        this.getNativeStream().setPosition(4L);
        ArchiveUtil.copyStream(this.getNativeStream(), output);
    }

    private BinaryReader openNativeStream() throws Exception {
        this.hasNativeData();
        if (this.getNativeStream().length() == 0L) {
            return null;
        }
        this.getNativeStream().setPosition(0L);
        return new BinaryReader(this.getNativeStream(), CharsetInfo.forCodePage(1251));
    }

    private void writeContent(Document3 output, String progId) throws Exception {
        this.hasNativeData();
        if (this.oleFile == null) {
            return;
        }

        FontInfo info = FontInfo.lookup(progId);
        ByteBuffer2 stream = null;
        PartSource storage = null;
        if (StringUtil.equalsWith(progId, "Excel.Sheet.8", MatchOptions.ORDINAL)) {
            OleStreamUtil.processWorkbook(this.oleFile.getStream("Workbook"));
        } else if (isExcelSheet(progId)) {
            if (this.oleFile.hasStream("Package")) {
                if ("Excel.SheetBinaryMacroEnabled.12".equals(progId)) {
                    stream = this.oleFile.getStream("Package");
                } else {
                    stream = new ByteBuffer2();
                    OleStreamUtil.copyInto(this.oleFile.getStream("Package"), stream);
                }
            } else if (this.oleFile.hasStream("Workbook")) {
                OleStreamUtil.processWorkbook(this.oleFile.getStream("Workbook"));
            }
        } else if (info.kind == 4) {
            stream = this.oleFile.getStream("Package");
        } else if (info.kind == 5) {
            stream = this.oleFile.getStream("EmbeddedOdf");
        } else if (StringUtil.equalsWith(progId, "Outlook.FileAttach", MatchOptions.ORDINAL)) {
            stream = this.oleFile.getStream("AttachContents");
        } else if (!StringUtil.equalsWith(progId, "AcroExch.Document", MatchOptions.ORDINAL) && !StringUtil.equalsWith(progId, "Acrobat.Document", MatchOptions.ORDINAL)) {
            if (StringUtil.equalsWith(progId, "MailMsgAtt", MatchOptions.ORDINAL) || StringUtil.equalsWith(progId, "Outlook.MsgAttach", MatchOptions.ORDINAL)) {
                storage = this.oleFile.getSubStorage("MAPIMessage");
            } else if (StringUtil.equalsWith(progId, "ISISServer", MatchOptions.ORDINAL) && this.writeAfterEndMarker(output)) {
                return;
            }
        } else {
            stream = this.oleFile.getStream("CONTENTS");
        }
        if (stream != null) {
            stream.setPosition(0L);
            ArchiveUtil.copyStream(stream, output);
        } else {
            writeStorage(output, storage != null ? storage : this.oleFile);
        }
    }

    // Writes the CONTENTS text up to the end of the "M  END" marker line
    private boolean writeAfterEndMarker(Document3 output) throws Exception {
        ByteBuffer2 contents;
        if ((contents = this.oleFile.getStream("CONTENTS")) == null) {
            return false;
        } else {
            byte[] bytes = contents.toByteArray();
            CharsetInfo encoding;
            String text = (encoding = CharsetInfo.getDefault()).decode(bytes, 4, (int) contents.length() - 4);
            RegexMatch match;
            if (!(match = endMarkerPattern.match(text)).isSuccess()) {
                return false;
            } else {
                int end;
                if ((end = match.getIndex() + match.getLength()) < text.length()) {
                    ++end;
                }
                if (text.charAt(end - 1) == '\r' && end < text.length() && text.charAt(end) == '\n') {
                    ++end;
                }

                byte[] result = encoding.encode(text.substring(0, end + 0));
                output.write(result, 0, result.length);
                return true;
            }
        }
    }

    private static boolean isExcelSheet(String progId) {
        return !StringUtil.equalsWith(progId, "Excel.Sheet.12", MatchOptions.ORDINAL) && !StringUtil.equalsWith(progId, "Excel.SheetBinaryMacroEnabled.12", MatchOptions.ORDINAL) && !StringUtil.equalsWith(progId, "Excel.SheetMacroEnabled.12", MatchOptions.ORDINAL) && !StringUtil.equalsWith(progId, "Excel.Template", MatchOptions.ORDINAL) && !StringUtil.equalsWith(progId, "Excel.Template.MacroEnabled", MatchOptions.ORDINAL) ? false : true;
    }

    private static void writeStorage(Document3 output, PartSource storage) throws Exception {
        ArchiveWriter writer;
        (writer = new ArchiveWriter(storage)).writeTo(output);
    }

    final ByteBuffer2 getMetaStream() {
        return this.oleFile.getStream("\u0003META");
    }

    final ByteBuffer2 getPicStream() {
        return this.oleFile.getStream("\u0003PIC");
    }

    final boolean hasNativeData() {
        return this.getNativeStream() != null ? true : false;
    }

    final PartSource getStorage() {
        return this.oleFile;
    }

    private ByteBuffer2 getNativeStream() {
        return this.oleFile.getStream("\u0001Ole10Native");
    }
}
