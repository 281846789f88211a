/*
 * Builds a version-information record in memory and serializes it with write in the layout of a
 * Windows VS_VERSION_INFO resource. String fields live in the values table, and every setter
 * stores into it. The file and product versions are also kept as packed 64-bit numbers, 16 bits
 * per part, for the fixed binary header. write emits nested blocks whose 16-bit length is written
 * as zero first and patched by patchLength once the block ends, inner blocks before the blocks
 * that contain them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.versioninfo;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IKeyCollection;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

class VersionInfo extends BaseRecord {


    /**
     * These keys are seeded by the constructor; LegalCopyright and FileDescription are added
     * separately through their setters.
     */
    public String[] defaultKeys = new String[]{
            "Comments",
            "CompanyName",
            "FileVersion",
            "InternalName",
            "LegalTrademarks",
            "OriginalFilename",
            "ProductName",
            "ProductVersion"
    };

    /**
     * These header values are fixed in the constructor and written unchanged by write.
     */
    private final long signature;
    private final int structVersion;
    private long fileVersionNumber;
    private long productVersionNumber;
    private final int fileFlagsMask;
    private final int fileFlags;
    private final int fileOs;
    private final int fileType;
    private final int fileSubtype;
    private final long fileDate;
    /**
     * Written into the Translation block and, together with codePage, used to build the string
     * table key; setLanguage can change it after construction.
     */
    private int language;
    private final int codePage;
    /**
     * Maps key names to string values; each entry becomes one string block in write.
     */
    private final Hashtable2 values;

    /**
     * A neutral record gets language 0 and empty default strings; any other record gets language
     * 0x7F and single-space defaults.
     */
    public VersionInfo(int resourceId, int resourceLanguage, boolean neutral) {
        super(16, resourceId, resourceLanguage);
        signature = 0xFEEF04BDL;
        structVersion = 0x00010000;
        fileFlagsMask = 0x0000003F;
        fileFlags = 0x00000000;
        fileOs = 0x00000004;
        fileType = 0x00000002;
        fileSubtype = 0x00000000;
        fileDate = 0x0000000000000000L;
        language = (neutral ? 0x0000 : 0x7F);
        codePage = 0x04B0;
        values = new Hashtable2();
        String defaultValue = (neutral ? StringHelper.EMPTY : " ");
        for (String key : defaultKeys) {
            values.setItem(key, defaultValue);
        }
        // These two keys are not in defaultKeys, so they are added here, as a single space in both
        // modes.
        setLegalCopyright(" ");
        setFileDescription(" ");
    }

    public String formatFileVersion() {
        return StringHelper.concat(new Object[]{"", fileVersionNumber >> 48, ".", (fileVersionNumber >> 32) & 0xFFFF, ".",
                (fileVersionNumber >> 16) & 0xFFFF, ".", fileVersionNumber & 0xFFFF});
    }

    public void parseFileVersion(String version) {
        long[] numbers = new long[]{0, 0, 0, 0};
        if (version != null) {
            String[] parts = StringHelper.split(version, '.');
            // Parts beyond the fourth are ignored. A FormatException from any part stops the loop,
            // which keeps the earlier parts and leaves the later ones 0, so "1.x.3" packs as
            // 1.0.0.0.
            try {
                for (int index = 0; index < parts.length; index++) {
                    if (index < numbers.length) {
                        numbers[index] = com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter.parse(parts[index]);
                    }
                }
            } catch (FormatException ignored) {
                ;
            }
        }
        fileVersionNumber = ((numbers[0] << 48) | (numbers[1] << 32)) | ((numbers[2] << 16) + numbers[3]);
        values.setItem("FileVersion", formatFileVersion());
    }

    /**
     * Stores any key and value as given, with no single-space substitution; the key becomes a
     * string entry when write runs.
     */
    public void setValue(String key, String value) {
        values.setItem(key, value);
    }

    public String getComments() {
        return (String) values.getItem("Comments");
    }

    /**
     * Empty input is stored as a single space; the other string setters follow the same rule.
     */
    public void setComments(String value) {
        values.setItem("Comments", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getCompanyName() {
        return (String) values.getItem("CompanyName");
    }

    public void setCompanyName(String value) {
        values.setItem("CompanyName", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getLegalCopyright() {
        return (String) values.getItem("LegalCopyright");
    }

    public void setLegalCopyright(String value) {
        values.setItem("LegalCopyright", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getLegalTrademarks() {
        return (String) values.getItem("LegalTrademarks");
    }

    public void setLegalTrademarks(String value) {
        values.setItem("LegalTrademarks", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getOriginalFilename() {
        return (String) values.getItem("OriginalFilename");
    }

    public void setOriginalFilename(String value) {
        values.setItem("OriginalFilename", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getProductName() {
        return (String) values.getItem("ProductName");
    }

    public void setProductName(String value) {
        values.setItem("ProductName", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getProductVersion() {
        return (String) values.getItem("ProductVersion");
    }

    /**
     * The caller's string is stored verbatim, and only the packed number is derived from it; null
     * or empty becomes a single space. For "2.1" the packed product version is 0x0002000100000000.
     */
    public void setProductVersion(String version) {
        if ((version == null) || (version.length() == 0)) {
            version = " ";
        }
        long[] numbers = new long[]{0, 0, 0, 0};
        String[] parts = StringHelper.split(version, '.');
        try {
            for (int index = 0; index < parts.length; index++) {
                if (index < numbers.length) {
                    numbers[index] = com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter.parse(parts[index]);
                }
            }
        } catch (FormatException ignored) {
        }
        values.setItem("ProductVersion", version);
        productVersionNumber = ((numbers[0] << 48) | (numbers[1] << 32)) | ((numbers[2] << 16) + numbers[3]);
    }

    public String getInternalName() {
        return (String) values.getItem("InternalName");
    }

    public void setInternalName(String value) {
        values.setItem("InternalName", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public String getFileDescription() {
        return (String) values.getItem("FileDescription");
    }

    public void setFileDescription(String value) {
        values.setItem("FileDescription", StringHelper.areEqual(value, StringHelper.EMPTY) ? " " : value);
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getFileVersion() {
        return (String) values.getItem("FileVersion");
    }

    /**
     * Parses the same way as setProductVersion, but for the file version; the stored FileVersion
     * string keeps the caller's text, whereas parseFileVersion stores the normalized form.
     */
    public void setFileVersion(String version) {
        if ((version == null) || (version.length() == 0)) {
            version = " ";
        }
        long[] numbers = new long[]{0, 0, 0, 0};
        String[] parts = StringHelper.split(version, '.');
        try {
            for (int index = 0; index < parts.length; index++) {
                if (index < numbers.length) {
                    numbers[index] = com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter.parse(parts[index]);
                }
            }
        } catch (FormatException ignored) {
        }
        values.setItem("FileVersion", version);
        fileVersionNumber = ((numbers[0] << 48) | (numbers[1] << 32)) | ((numbers[2] << 16) + numbers[3]);
    }

    // Pads the output to a 4-byte boundary.
    private void padToFourBytes(com.belvovio.viewer.internal.io5.BinaryWriter writer) {
        // Adds at most one 16-bit zero, which reaches a four-byte boundary only when the position
        // is already even.
        if ((writer.getBaseStream().getPosition() % 4) != 0) {
            writer.writeInt16((short) 0x0000);
        }
    }

    // Writes the length of the block that starts at the given position into its first field.
    private void patchLength(com.belvovio.viewer.internal.io5.BinaryWriter writer, long start) {
        Stream stream = writer.getBaseStream();
        long position = stream.getPosition();
        // Seeks back to write the length, keeping only its low 16 bits, then returns to the end so
        // writing can continue.
        stream.setPosition(start);
        writer.writeInt16((short) (position - start));
        stream.setPosition(position);
    }

    /**
     * Expects stream to be seekable and positioned at 0, because the root length is patched at
     * offset 0 and padding is computed from absolute positions.
     */
    @Override
    public void write(Stream stream) {
        com.belvovio.viewer.internal.io5.BinaryWriter writer = new com.belvovio.viewer.internal.io5.BinaryWriter(stream,
                Encoding2.getUnicode());
        try {
            long varFileInfoPosition;
            long translationPosition;
            long stringFileInfoPosition;
            // Each block header is three 16-bit fields: length, value length and type. The length
            // starts as 0 and is patched later; blocks carrying a binary value get type 0 and the
            // others get 1.
            writer.writeInt16((short) 0x0000);
            // 0x34 is 52, the byte size of the thirteen 32-bit fields written below.
            writer.writeInt16((short) 0x34);
            writer.writeInt16((short) 0x00);
            writer.writeChars(StringHelper.toCharArray("VS_VERSION_INFO"));
            writer.writeInt16((short) 0x00);
            padToFourBytes(writer);
            writer.writeUInt32(signature);
            writer.writeInt32(structVersion);
            writer.writeInt32((int) (fileVersionNumber >> 32));
            writer.writeInt32((int) (fileVersionNumber & 0x00000000FFFFFFFFL));
            writer.writeInt32((int) (productVersionNumber >> 32));
            writer.writeInt32((int) (productVersionNumber & 0x00000000FFFFFFFFL));
            writer.writeInt32(fileFlagsMask);
            writer.writeInt32(fileFlags);
            writer.writeInt32(fileOs);
            writer.writeInt32(fileType);
            writer.writeInt32(fileSubtype);
            writer.writeInt32((int) (fileDate >> 32));
            writer.writeInt32((int) (fileDate & 0x00000000FFFFFFFFL));
            padToFourBytes(writer);
            // The position is saved so patchLength can fill in VarFileInfo's length after its
            // Translation child is written.
            varFileInfoPosition = stream.getPosition();
            writer.writeInt16((short) 0x00);
            writer.writeInt16((short) 0x00);
            writer.writeInt16((short) 0x1);
            writer.writeChars(StringHelper.toCharArray("VarFileInfo"));
            writer.writeInt16((short) 0x00);
            if ((stream.getPosition() % 4) != 0) {
                writer.writeInt16((short) 0x00);
            }
            translationPosition = stream.getPosition();
            writer.writeInt16((short) 0x00);
            // A value length of 4 covers the language and code page shorts written after the key.
            writer.writeInt16((short) 0x04);
            writer.writeInt16((short) 0x00);
            writer.writeChars(StringHelper.toCharArray("Translation"));
            writer.writeInt16((short) 0x00);
            if ((stream.getPosition() % 4) != 0) {
                writer.writeInt16((short) 0x00);
            }
            writer.writeInt16((short) language);
            writer.writeInt16((short) codePage);
            // Translation is patched before VarFileInfo so the outer length spans the finished
            // child; patching only overwrites bytes and never moves the end of the stream.
            patchLength(writer, translationPosition);
            patchLength(writer, varFileInfoPosition);
            stringFileInfoPosition = stream.getPosition();
            writer.writeInt16((short) 0x00);
            writer.writeInt16((short) 0x00);
            writer.writeInt16((short) 0x01);
            writer.writeChars(StringHelper.toCharArray("StringFileInfo"));
            padToFourBytes(writer);
            long stringTablePosition = stream.getPosition();
            writer.writeInt16((short) 0x00);
            writer.writeInt16((short) 0x00);
            writer.writeInt16((short) 0x01);
            // The string table key is the language and the code page as four hex digits each;
            // language 0 with code page 0x04B0 gives "000004b0".
            writer.writeChars(StringHelper.toCharArray(StringHelper.format("{0:x4}{1:x4}", new Object[]{language, codePage})));
            padToFourBytes(writer);
            // Entries appear in whatever order Hashtable2 yields its keys.
            for (String key : ((IKeyCollection<String>) (values.getKeys()))) {
                String value = (String) values.getItem(key);
                long entryPosition = stream.getPosition();
                writer.writeInt16((short) 0x00);
                // The value length counts characters plus the terminator, so a single-space value
                // gives 2.
                writer.writeInt16((short) (StringHelper.toCharArray(value).length + 0x01));
                writer.writeInt16((short) 0x01);
                writer.writeChars(StringHelper.toCharArray(key));
                writer.writeInt16((short) 0x00);
                padToFourBytes(writer);
                writer.writeChars(StringHelper.toCharArray(value));
                writer.writeInt16((short) 0x00);
                padToFourBytes(writer);
                // Each entry is patched as soon as it ends; the string table, StringFileInfo and
                // finally the root at offset 0 follow after the loop.
                patchLength(writer, entryPosition);
            }
            patchLength(writer, stringTablePosition);
            patchLength(writer, stringFileInfoPosition);
            patchLength(writer, 0L);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }
}
