package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PartSource;

import java.util.ArrayList;

final class EncryptionReader {
    private ArchiveWriter container;
    private PartSource dataSpaces;
    private ArrayList<ParsedName> dataSpaceMap;
    private static byte[] versionBytes = new byte[]{60, 0, 0, 0, 77, 0, 105, 0, 99, 0, 114, 0, 111, 0, 115, 0, 111, 0, 102, 0, 116, 0, 46, 0, 67, 0, 111, 0, 110, 0, 116, 0, 97, 0, 105, 0, 110, 0, 101, 0, 114, 0, 46, 0, 68, 0, 97, 0, 116, 0, 97, 0, 83, 0, 112, 0, 97, 0, 99, 0, 101, 0, 115, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0};
    private static byte[] dataSpaceMapBytes = new byte[]{8, 0, 0, 0, 1, 0, 0, 0, 104, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 101, 0, 100, 0, 80, 0, 97, 0, 99, 0, 107, 0, 97, 0, 103, 0, 101, 0, 50, 0, 0, 0, 83, 0, 116, 0, 114, 0, 111, 0, 110, 0, 103, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 105, 0, 111, 0, 110, 0, 68, 0, 97, 0, 116, 0, 97, 0, 83, 0, 112, 0, 97, 0, 99, 0, 101, 0, 0, 0};
    private static byte[] strongEncryptionTransformBytes = new byte[]{8, 0, 0, 0, 1, 0, 0, 0, 50, 0, 0, 0, 83, 0, 116, 0, 114, 0, 111, 0, 110, 0, 103, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 105, 0, 111, 0, 110, 0, 84, 0, 114, 0, 97, 0, 110, 0, 115, 0, 102, 0, 111, 0, 114, 0, 109, 0, 0, 0};
    private static byte[] primaryTransformBytes = new byte[]{88, 0, 0, 0, 1, 0, 0, 0, 76, 0, 0, 0, 123, 0, 70, 0, 70, 0, 57, 0, 65, 0, 51, 0, 70, 0, 48, 0, 51, 0, 45, 0, 53, 0, 54, 0, 69, 0, 70, 0, 45, 0, 52, 0, 54, 0, 49, 0, 51, 0, 45, 0, 66, 0, 68, 0, 68, 0, 53, 0, 45, 0, 53, 0, 65, 0, 52, 0, 49, 0, 67, 0, 49, 0, 68, 0, 48, 0, 55, 0, 50, 0, 52, 0, 54, 0, 125, 0, 78, 0, 0, 0, 77, 0, 105, 0, 99, 0, 114, 0, 111, 0, 115, 0, 111, 0, 102, 0, 116, 0, 46, 0, 67, 0, 111, 0, 110, 0, 116, 0, 97, 0, 105, 0, 110, 0, 101, 0, 114, 0, 46, 0, 69, 0, 110, 0, 99, 0, 114, 0, 121, 0, 112, 0, 116, 0, 105, 0, 111, 0, 110, 0, 84, 0, 114, 0, 97, 0, 110, 0, 115, 0, 102, 0, 111, 0, 114, 0, 109, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0};

    EncryptionReader(ArchiveWriter container) throws Exception {
        this.container = container;
        this.dataSpaces = container.getRootStorage().findStorage("\u0006DataSpaces");
        if (this.dataSpaces != null) {
            this.validateVersion();
            this.readDataSpaceMap();
        }
    }

    final boolean isStrongEncrypted() {
        if (this.dataSpaces == null) {
            return this.container.hasEntry("EncryptedPackage") && this.container.hasEntry("EncryptionInfo");
        } else if (this.dataSpaceMap.size() != 1) {
            return false;
        } else {
            ParsedName space = this.dataSpaceMap.get(0);
            if (!"StrongEncryptionDataSpace".equals(space.name)) {
                return false;
            } else if (space.values.size() != 1) {
                return false;
            } else {
                return "EncryptedPackage".equals(space.values.get(0));
            }
        }
    }

    private static void writeDataSpaces(ArchiveWriter container) throws Exception {
        PartSource transformInfo = new PartSource();
        transformInfo.putStream("StrongEncryptionDataSpace", new ByteBuffer2(strongEncryptionTransformBytes));
        PartSource transform = new PartSource();
        transform.putStream("\u0006Primary", new ByteBuffer2(primaryTransformBytes));
        PartSource transformInfoElement = new PartSource();
        transformInfoElement.putStorage("StrongEncryptionTransform", transform);
        PartSource dataSpaces = new PartSource();
        dataSpaces.putStorage("DataSpaceInfo", transformInfo);
        dataSpaces.putStream("DataSpaceMap", new ByteBuffer2(dataSpaceMapBytes));
        dataSpaces.putStream("Version", new ByteBuffer2(versionBytes));
        dataSpaces.putStorage("TransformInfo", transformInfoElement);
        container.getRootStorage().putStorage("\u0006DataSpaces", dataSpaces);
    }

    static ArchiveWriter create(Document3 document, String password) throws Exception {
        ArchiveWriter container = new ArchiveWriter(new ArchiveOptions2("00000000-0000-0000-0000-000000000000"));
        writeDataSpaces(container);
        PairVisitor encryptor = new StandardDecryptor();
        ByteBuffer2 encryptionInfo = new ByteBuffer2();
        ByteBuffer2 encryptedPackage = new ByteBuffer2();
        encryptor.visitSecond(encryptionInfo, document, encryptedPackage, password);
        container.getRootStorage().putStream("EncryptionInfo", encryptionInfo);
        container.getRootStorage().putStream("EncryptedPackage", encryptedPackage);
        return container;
    }

    final ByteBuffer2 decrypt(String password) throws Exception {
        if (this.dataSpaces != null) {
            this.validateTransform();
        }

        ByteBuffer2 encryptionInfo = this.container.getRootStorage().getStream("EncryptionInfo");
        ByteBuffer2 encryptedPackage = this.container.getRootStorage().getStream("EncryptedPackage");
        PairVisitor decryptor;
        decryptor = createDecryptor(encryptionInfo);
        ByteBuffer2 decryptedPackage = new ByteBuffer2();
        decryptor.visitFirst(encryptionInfo, encryptedPackage, decryptedPackage, password);
        return decryptedPackage;
    }

    private static PairVisitor createDecryptor(Document3 container) throws Exception {
        PairVisitor result;
        switch (new BinaryReader(container).readInt()) {
            case 131075:
            case 131076:
                result = new StandardDecryptor();
                break;
            case 196611:
            case 196612:
                throw new FormatException2("The document is encrypted using the Extensible Encryption and this is not currently supported.");
            case 262148:
                result = new AesDecryptor();
                break;
            default:
                throw new IllegalStateException("Unexpected encryption version.");
        }

        container.setPosition(0L);
        return result;
    }

    private void validateTransform() throws Exception {
        String[] dataSpaceNames = this.readDataSpaceNames("StrongEncryptionDataSpace");
        if (dataSpaceNames.length != 1 || !"StrongEncryptionTransform".equals(dataSpaceNames[0])) {
            throw new IllegalStateException("Unexpected transform references.");
        } else {
            PartSource transformInfoElement = this.dataSpaces.getStorage("TransformInfo");
            transformInfoElement = transformInfoElement.getStorage(dataSpaceNames[0]);
            ByteBuffer2 primary = transformInfoElement.findStream("\u0006Primary");
            if (primary == null) {
                primary = transformInfoElement.getStream("Primary");
            }
            BinaryReader reader = new BinaryReader(primary);

            reader.readInt();
            int transformType;
            if ((transformType = reader.readInt()) != 1) {
                throw new IllegalStateException("Unexpected transform type.");
            } else {
                readString(reader);
                readString(reader);
                if (ArchiveUtil.hasRemaining(reader, 12)) {
                    readVersionNumbers(reader);
                }

            }
        }
    }

    private String[] readDataSpaceNames(String identifier) throws Exception {
        PartSource dataSpaceInfoElement = this.dataSpaces.getStorage("DataSpaceInfo");
        BinaryReader reader;
        if ((reader = new BinaryReader(dataSpaceInfoElement.getStream(identifier))).readInt() != 8) {
            throw new IllegalStateException("Unexpected header length.");
        } else {
            int count = reader.readInt();
            if (count < 0 || count > Integer.MAX_VALUE / 4 || !ArchiveUtil.hasRemaining(reader, count * 4)) {
                throw new IllegalStateException("Unexpected data space name count.");
            }
            String[] names = new String[count];

            for (int i = 0; i < names.length; ++i) {
                names[i] = readString(reader);
            }

            return names;
        }
    }

    private void validateVersion() throws Exception {
        if (this.dataSpaces.hasStream("Version")) {
            BinaryReader reader = new BinaryReader(this.dataSpaces.getStream("Version"));
            if (!"Microsoft.Container.DataSpaces".equals(readString(reader))) {
                throw new IllegalStateException("Unexpected FeatureIdentifier.");
            }

            readVersionNumbers(reader);
        }

    }

    private static void readVersionNumbers(BinaryReader reader) throws Exception {
        int value;
        if ((value = reader.readInt()) != 1) {
            throw new IllegalStateException("Unexpected reader version.");
        } else if ((value = reader.readInt()) != 1) {
            throw new IllegalStateException("Unexpected updated version.");
        } else if ((value = reader.readInt()) != 1) {
            throw new IllegalStateException("Unexpected writer version.");
        }
    }

    private static String readString(BinaryReader reader) throws Exception {
        int length = reader.readInt();
        if (length < 0 || !ArchiveUtil.hasRemaining(reader, length)) {
            throw new IllegalStateException("Unexpected string length.");
        }
        byte[] stringBytes = reader.readBytes(length);
        ArchiveUtil.alignStream(reader.getBaseStream(), 4);
        return CharsetInfo.getUnicode().getString(stringBytes);
    }

    private void readDataSpaceMap() throws Exception {
        BinaryReader reader = new BinaryReader(this.dataSpaces.getStream("DataSpaceMap"));
        if (reader.readInt() != 8) {
            throw new IllegalStateException("Unexpected header length.");
        } else {
            this.dataSpaceMap = new ArrayList<>();

            int count = reader.readInt();
            for (int i = 0; i < count; ++i) {
                ParsedName name = readDataSpaceEntry(reader);
                ListUtil.add(this.dataSpaceMap, name);
            }

        }
    }

    private static ParsedName readDataSpaceEntry(BinaryReader reader) throws Exception {
        ParsedName name = new ParsedName();
        reader.readInt();

        int count = reader.readInt();
        for (int i = 0; i < count; ++i) {
            reader.readInt();
            String value = readString(reader);
            name.values.add(value);
        }

        name.name = readString(reader);
        return name;
    }
}
