/*
 * Builds and patches embedded-object packages (PartSource) and supplies the helpers they need. Raw
 * bytes are wrapped with a PageRecord and an Ole10NativeEntry. Spreadsheet and embedded streams
 * are copied whole into a named part, followed by an ObjInfoRecord and a ClipboardRecord. Other
 * helpers read and write length-prefixed, code page 1251 strings with a trailing zero byte, strip
 * hidden-visibility markers from a package's text part, and patch one byte in a clipboard record
 * stream. Still others map control codes, ProgIds and font ids to names, and load icon tables
 * lazily from resources under a lock, with extension icons keyed like extensionDescriptions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.layout7.internal.HtmlWriter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.PackageReader;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.layout7.internal.ResourceLoader;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

import java.util.HashMap;

final class OleObjects
{
	private static boolean enabled = false;

	/**
	 * Extension-to-description table, filled once during class initialization; its key set also
	 * decides which icons getExtensionIcons loads.
	 */
	private static HashMap<String, String> extensionDescriptions = createExtensionDescriptions();

	static PartSource readFromBytes(String progId, byte[] oleData) throws Exception {
        // The ProgId is normalized first, and createPackage uses that normalized value as the
        // package class id.
        String normalizedName = PartNameUtil.normalizePartName(progId);

        return createPackage(new ByteBuffer2(oleData), normalizedName);
    }

    static PartSource fromSpreadsheet(String progId, SpreadsheetPart spreadsheetPart, boolean fileNamePartNameMatched) throws Exception {
        // The spreadsheet's source stream is stored under the fixed part name Package.
        return createStreamPart(progId, spreadsheetPart.getSource(), "Package", fileNamePartNameMatched);
    }

    static PartSource fromEmbedded(String progId, Document3 stream, boolean graphExport) throws Exception {
        // Rewinds the stream before createStreamPart copies it into the package.
        stream.seek(0);

        // The embedded path always passes true for the ObjInfo flag and stores the stream under
        // the part name EmbeddedOdf.
        return createStreamPart(progId, stream, "EmbeddedOdf", true);
    }

    private static PartSource createStreamPart(String progId, Document3 stream, String atomXmlProgId, boolean fileNamePartNameMatched) throws Exception {
        String partName = PartNameUtil.normalizePartName(progId);
        // The stream is stored under atomXmlProgId; the normalized name becomes the class id.
        PartSource part = createPart(stream, atomXmlProgId, partName);

        // Writes the ObjInfo record with the caller's flag as isLinked and false for the second
        // flag.
        addObjInfo(part, fileNamePartNameMatched, false);
        // The clipboard entry gets its class id from the normalized name and its Unicode user type
        // from the raw progId, and its ANSI user type is left empty.
        addClipboardEntry(part, partName, progId, "");
        return part;
    }

    static String readLengthPrefixedString(BinaryReader reader) throws Exception {
        // The length prefix counts the trailing zero byte, matching what writeString emits.
        int length = reader.readLength();

        return readString(reader, length);
    }

    static String readString(BinaryReader reader, int length) throws Exception {
        String str = "";

        // A length of 0 or less yields an empty string and reads nothing further.
        if (length > 0) {
            // Reads length-1 text bytes, then consumes the terminator separately so it is not
            // decoded; for example, length 4 reads three text bytes and one zero.
            byte[] bytes = reader.readBytes(length - 1);
            reader.readByte();
            CharsetInfo encodingWindows1251 = CharsetInfo.forCodePage(1251);
            str = encodingWindows1251.decode(bytes);
        }

        return str;
    }

    static void writeString(BinaryOutput writer, String str) throws Exception {
        // Null is written as an empty string, which still produces length 1 and a lone zero byte.
        String toWrite = str == null ? "" : str;
        // The prefix is the character count plus one for the terminator; code page 1251 encodes
        // each character as one byte, so "abc" writes 4, three bytes, then 0.
        writer.writeInt(toWrite.length() + 1);

        CharsetInfo encodingWindows1251 = CharsetInfo.forCodePage(1251);
        writer.writeBytes(encodingWindows1251.encode(toWrite));
        writer.writeByte((byte)0);
    }

    static void writeOptionalString(BinaryOutput writer, String str) throws Exception {
        // When hasText is false only a 0 length is written, which readString reads back as an
        // empty string.
        if (StringUtils.hasText(str)) {
            writeString(writer, str);
        } else {
            writer.writeInt(0);
        }
    }

    static void copyStripVisibility(Document3 oleStream, Document3 dst) throws Exception {
        // A null source writes nothing to dst.
        if (oleStream == null) {
            return;
        }

        oleStream.seek(0);
        PackageReader packageReader = new PackageReader(oleStream);
        // Looks up the text part with the first locator form and retries with the second form if
        // that finds nothing.
        PartRef partRef = packageReader.findPart(null, PartLocator.locate(0, false));
        if (partRef == null) {
            partRef = packageReader.findPart(null, PartLocator.locate(0, true));
        }

        WordDecoder reader = new WordDecoder(partRef.getStream());
        String text = reader.getText();
        // Every occurrence of the hidden-visibility attribute is removed, so a shorter result
        // means at least one was found.
        String strippedText = text.replace("visibility=\"hidden\"", "");

        if (text.length() > strippedText.length()) {
            // The part gets a fresh buffer, so the stripped text replaces the old content. It is
            // written with the encoding the decoder reports, and the whole rebuilt package goes to
            // dst.
            partRef.setStream(new ByteBuffer2());

            HtmlWriter writer = new HtmlWriter(partRef.getStream(), reader.getEncoding());
            writer.write(strippedText);
            writer.flush();
            packageReader.writeTo(dst);
        } else {
            // With nothing to strip, the original bytes are copied to dst unchanged after
            // rewinding to the start.
            oleStream.seek(0);
            ArchiveUtil.copyTo(oleStream, dst);
        }
    }

    static void patchStreamByte(Document3 clipboardStream) throws Exception {
        if (clipboardStream == null) {
            return;
        }

        clipboardStream.seek(0);

        BinaryReader writer = new BinaryReader(clipboardStream);

        // Each record starts with a 2-byte type and a 2-byte size; the size counts the bytes after
        // this 4-byte header, as the skip at the loop end shows.
        while (clipboardStream.getPosition() < clipboardStream.getLength()) {
            short recordType = writer.readShort();
            short recordSize = writer.readShort();

            // Only the first record of type 61 is patched in place.
            if (recordType == 61) {
                // Skips the 8 bytes that precede the target byte inside the type-61 record.
                writer.readShort();
                writer.readShort();
                writer.readShort();
                writer.readShort();

                // Masked to 0..255 so the byte is treated as unsigned before adjustIndex.
                int messageId = writer.readByte() & 0xff;
                int modifiedMessageId = ArchiveUtil.adjustIndex(messageId, 1, false);

                // Steps back one byte so the adjusted value overwrites the byte just read.
                clipboardStream.seek(clipboardStream.getPosition() - 1);
                clipboardStream.writeByte((byte)modifiedMessageId);
                break;
            }

            // Records of any other type are skipped by their declared size.
            clipboardStream.seek(clipboardStream.getPosition() + recordSize);
        }
    }

    static String readDisplayName(BinaryReader reader) throws Exception {
        // A null reader yields an empty string.
        if (reader != null) {
            OlePackage oleObject = new OlePackage();
            // The leading length value is read and discarded before OlePackage parses the rest.
            reader.readLength();

            oleObject.read(reader);
            return oleObject.getDisplayName();
        }

        return "";
    }

    static String toString(int type) {
        // Codes 0 through 14 map to control type names; for example, 10 gives CommandButton.
        switch (type) {
            case 0: return "OptionButton";
            case 1: return "Label";
            case 2: return "TextBox";
            case 3: return "CheckBox";
            case 4: return "ToggleButton";
            case 5: return "SpinButton";
            case 6: return "ComboBox";
            case 7: return "Frame";
            case 8: return "MultiPage";
            case 9: return "TabStrip";
            case 10: return "CommandButton";
            case 11: return "Image";
            case 12: return "ScrollBar";
            case 13: return "Form";
            case 14: return "ListBox";
        }

        // Any other code throws IllegalStateException with the code in the message.
        throw new IllegalStateException(StringUtil.format("Unexpected Forms2 OLE control type: {0}", type));
    }

    private static PartSource createPackage(Document3 oleData, String progId) throws Exception {
        // The progId arriving here is already normalized and becomes the package class id.
        PartSource oleObjectPart = new PartSource(new ArchiveOptions2(progId));

        PageRecord oleObject = new PageRecord(1);
        oleObject.write(oleObjectPart);

        Ole10NativeEntry ole10Native = new Ole10NativeEntry();
        // The buffer is sized from the full stream length, cast to int.
        byte[] data = new byte[(int)oleData.getLength()];

        oleData.read(data, 0, data.length);
        // The whole byte array becomes the native payload written after the PageRecord.
        ole10Native.setData(data);
        ole10Native.write(oleObjectPart);

        return oleObjectPart;
    }

    private static PartSource createPart(Document3 stream, String partName, String progId) throws Exception {
        // Same opening as createPackage, but the stream is copied into its own buffer and added as
        // a part named partName instead of a native entry.
        PartSource src = new PartSource(new ArchiveOptions2(progId));

        PageRecord package2 = new PageRecord(1);
        package2.write(src);

        ByteBuffer2 buffer = new ByteBuffer2();
        ArchiveUtil.copyTo(stream, buffer);
        src.addPart(partName, buffer);
        return src;
    }

    private static void addObjInfo(PartSource package2, boolean isLinked, boolean fulFilledAutomatically) throws Exception {
        ObjInfoRecord objInfo = ObjInfoRecord.create(isLinked, fulFilledAutomatically);

        objInfo.write(package2);
    }

    private static void addClipboardEntry(PartSource package2, String compObjId, String oleTypeName, String progId) throws Exception {
        ClipboardRecord clipboardObject = new ClipboardRecord();
        clipboardObject.setUnicodeUserType(oleTypeName);
        clipboardObject.setClsid(new ArchiveOptions2(compObjId));
        clipboardObject.setAnsiUserType(progId);

        clipboardObject.write(package2);
    }

    private static Shading3<byte[]> builtInIcons;
    private static Object builtInIconsLock = new Object();

    static Shading3<byte[]> getBuiltInIcons()
    {
        // Double-checked locking: the unlocked test skips the lock once loaded, and the locked
        // re-test keeps two threads from both loading.
        if (builtInIcons == null)
            synchronized (builtInIconsLock)
            {
                if (builtInIcons == null)
                {
                    // Assigned before filling because putBuiltInIcon writes through this field.
                    builtInIcons = new Shading3<byte[]>();
                    putBuiltInIcon("packager", "Aspose.Words.Resources.OleIcons.packager.emf");
                    putBuiltInIcon("normal", "Aspose.Words.Resources.OleIcons.normal.png");
                    putBuiltInIcon("RadioChecked", "Aspose.Words.Resources.OleIcons.RadioChecked.wmf");
                    putBuiltInIcon("RadioUnchecked", "Aspose.Words.Resources.OleIcons.RadioUnchecked.wmf");
                }
            }
        return builtInIcons;
    }

    private static Shading3<byte[]> extensionIcons;

    private static Object extensionIconsLock = new Object();

    static Shading3<byte[]> getExtensionIcons()
    {
        if (extensionIcons == null)
            synchronized (extensionIconsLock)
            {
                if (extensionIcons == null)
                {
                    extensionIcons = new Shading3<byte[]>();
                    // Loads one icon per extension key; for example, key pdf gives a resource name
                    // ending in OleIcons.pdf.ico.
                    for (String key : extensionDescriptions.keySet())
                        putExtensionIcon(key, StringUtil.format("Aspose.Words.Resources.OleIcons.{0}.ico", key));
                }
            }
        return extensionIcons;
    }

    private static void putBuiltInIcon(String key, String resName)
    {
        // Loads the resource relative to Section.class and stores its bytes under key.
        builtInIcons.put(key, ArchiveUtil.toBytes(ResourceLoader.load(resName, Section.class)));
    }

    private static void putExtensionIcon(String key, String resName)
    {
        extensionIcons.put(key, ArchiveUtil.toBytes(ResourceLoader.load(resName, Section.class)));
    }

    static ArchiveOptions2 defaultClassId = new ArchiveOptions2("00000300-0000-0000-c000-000000000046");

    static {
        new NameIndex("0", "1");
    }

    private static FixedDecimal defaultTime = new FixedDecimal(2013, 5, 3, 12, 23, 0);

    static String getMimeType(String progId)
    {
        // Uses exact ordinal matches for four known ProgIds; any other value, including other
        // version suffixes, falls through to the generic OLE object type.
        if (StringUtil.equalsWith(progId, "Excel.Sheet.8", MatchOptions.ORDINAL))
            return "application/vnd.ms-excel";

        if (StringUtil.equalsWith(progId, "Word.Document.8", MatchOptions.ORDINAL))
            return "application/msword";

        if (StringUtil.equalsWith(progId, "PowerPoint.Show.8", MatchOptions.ORDINAL))
            return "application/vnd.ms-powerpoint";

        if (StringUtil.equalsWith(progId, "Visio.Drawing.11", MatchOptions.ORDINAL))
            return "application/vnd.visio";

        return "application/vnd.openxmlformats-officedocument.oleObject";
    }

    static String getStorageName(IFontDescriptor fontDescriptor) {
        // The storage name is an underscore before the descriptor id, so id 7 gives _7.
        return StringUtil.format("_{0}", fontDescriptor.getId());
    }

    private static HashMap<String, String> createExtensionDescriptions()
    {
        // Keys are lower-case extensions shared with getExtensionIcons, so adding one here also
        // makes that method load an icon resource for it.
        HashMap<String, String> d = new HashMap<String, String>();
        d.put("bmp", "Bitmap Image");
        d.put("doc", "MS Word 97-2003 Document");
        d.put("docm", "MS Word Macro- Enabled Document");
        d.put("docx", "Microsoft Word Document");
        d.put("dot", "MS Word 97-2003 Template");
        d.put("dotm", "MS Word Macro- Enabled Template");
        d.put("dotx", "Microsoft Word Template");
        d.put("html", "HTML Document");
        d.put("mpp", "MS Project Document");
        d.put("odp", "OpenDocument Presentation");
        d.put("ods", "OpenDocument Spreadsheet");
        d.put("odt", "OpenDocument Text");
        d.put("packager", "Packager");
        d.put("pdf", "Adobe Acrobat Document");
        d.put("pot", "MS PowerPoint 97-2003 Template");
        d.put("potm", "MS PowerPoint Mcr-Enbld Template");
        d.put("potx", "MS PowerPoint Template");
        d.put("pps", "MS PowerPoint 97-2003 Show");
        d.put("ppsm", "MS PowerPoint Mcr-Enbld Show");
        d.put("ppsx", "MS PowerPoint Show");
        d.put("ppt", "MS PowerPoint 97-2003 Presentation");
        d.put("pptm", "MS PowerPoint Mcr-Enbld Presentation");
        d.put("pptx", "MS PowerPoint Presentation");
        d.put("sldx", "Microsoft PowerPoint Slide");
        d.put("vsd", "Microsoft Visio Document");
        d.put("xls", "MS Excel 97-2003 Worksheet");
        d.put("xlsb", "MS Excel Binary Worksheet");
        d.put("xlsm", "MS Excel Macro- Enabled Worksheet");
        d.put("xlsx", "Microsoft Excel Worksheet");
        d.put("xlt", "MS Excel 97-2003 Template");
        d.put("xltm", "MS Excel Macro- Enabled Template");
        d.put("xltx", "Microsoft Excel Template");
        return d;
    }
}
