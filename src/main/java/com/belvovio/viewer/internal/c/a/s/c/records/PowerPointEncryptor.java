package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.InvalidFileFormatException;
import com.belvovio.viewer.internal.shapes3.InvalidPasswordException;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.DirectoryEntry;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.DocumentHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;

/**
 * \brief Provides methods to encrypt/decrypt the PowerPoint documents.
 * 
 */
public final class PowerPointEncryptor {
    public static CfbFileSystem encryptDocument(CfbFileSystem fileSystem, StringRecord ptr, PersistDirectory persistDirectory, String password) {
        PasswordVerifier passwordVerifier = ptr.getTextValue();
        EncryptedBlockCipher encryptor = passwordVerifier.deriveKey(password);
        try {
            encryptSummaries(fileSystem, encryptor, passwordVerifier);
            encryptRecords(fileSystem, encryptor, ptr, persistDirectory);
            encryptPictures(fileSystem, encryptor);
        } finally {
            if (encryptor != null) encryptor.dispose();
        }

        return fileSystem;
    }

    private static void encryptSummaries(CfbFileSystem fileSystem, EncryptedBlockCipher encryptor, PasswordVerifier passwordVerifier) {
        if (passwordVerifier.encryptionHeader.getEncryptionFlags().isEncryptFlagSet()) return;

        PropertySetStream summary = (PropertySetStream) fileSystem.getRootStorage().getEntry("\u0005SummaryInformation");
        PropertySetStream docSummary = (PropertySetStream) fileSystem.getRootStorage().getEntry("\u0005DocumentSummaryInformation");

        // prepare table of entries
        DataBlock2 block = new DataBlock2();
        block.entries = new EntryInfo[2];
        block.entryCount = 2;
        EntryInfo entGent = new EntryInfo();
        entGent.offset = 8;
        entGent.size = summary.getBytes().length & 0xFFFFFFFFL;
        entGent.streamIndex = 0;
        entGent.nameLength = (byte) "\u0005SummaryInformation".length();
        entGent.type = 1;
        entGent.name = "\u0005SummaryInformation";
        block.entries[0] = entGent;
        byte[] summaryData = encryptor.createStream(0).encrypt(summary.getBytes());
        EntryInfo entDocGent = new EntryInfo();
        entDocGent.offset = (8 + (summary.getBytes().length & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        entDocGent.size = docSummary.getBytes().length & 0xFFFFFFFFL;
        entDocGent.streamIndex = 1;
        entDocGent.nameLength = (byte) "\u0005DocumentSummaryInformation".length();
        entDocGent.type = 1;
        entDocGent.name = "\u0005DocumentSummaryInformation";
        block.entries[1] = entDocGent;
        byte[] docSummaryData = encryptor.createStream(1).encrypt(docSummary.getBytes());

        // prepare data, they are linked with entries in the table
        block.payload = new byte[summaryData.length + docSummaryData.length];
        System.arraycopy(summaryData, 0, block.payload, 0, summaryData.length);
        System.arraycopy(docSummaryData, 0, block.payload, summaryData.length, docSummaryData.length);

        // prepare header lengths
        block.dataOffset = 8 + (block.payload.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        block.tableSize = ((4 + (block.entries[0].getDataSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (block.entries[1].getDataSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

        // replace the summary data by the encrypted one
        PropertySetStream encryptedSummary = new PropertySetStream("EncryptedSummary");
        encryptedSummary.setData(block.serialize(encryptor));
        fileSystem.getRootStorage().addChild(encryptedSummary);

        // remove the source summaries
        fileSystem.getRootStorage().removeChild(summary);
        fileSystem.getRootStorage().removeChild(docSummary);
        PropertySetStream newDocSummary = new PropertySetStream("\u0005DocumentSummaryInformation");
        newDocSummary.setData(DocumentHeader.createEmptyHeader(DocumentHeader.DOC_CLSID.toBytes()));
        fileSystem.getRootStorage().addChild(newDocSummary);
    }

    private static void encryptRecords(CfbFileSystem fileSystem, EncryptedBlockCipher encryptor, StringRecord ptr, PersistDirectory persistDirectory) {
        // create a stream over the document data
        AsyncStream stream = new BufferStream(((PropertySetStream) fileSystem.getRootStorage().getEntry("PowerPoint Document")).getBytes());

        // iterate entries in the persist-directory
        for (int n = 0; n < persistDirectory.getEntries().size(); n++) {
            long recAddr = persistDirectory.getEntries().get_Item(n).getTargetOffset();
            if ((ptr.getOffset() & 0xFFFFFFFFL) != ((persistDirectory.getEntries().get_Item(n).getSourceOffset() & 0xFFFFFFFFL))) {

                // read this record header
                stream.seek(recAddr & 0xFFFFFFFFL, 0);
                int length = ByteUtils.readInt32Le(ByteUtils.readBytes(stream, 8), 4);
                checkRecordLength(stream, recAddr & 0xFFFFFFFFL, length, 0);
                byte[] targetBuffer = new byte[length + 8];

                stream.seek(recAddr & 0xFFFFFFFFL, 0);
                stream.read(targetBuffer, 0, length + 8);

                // and now encrypt the contents
                byte[] resultBuffer = encryptor.createStream(persistDirectory.getEntries().get_Item(n).getSourceOffset()).encrypt(targetBuffer);

                // Rewinding of stream in order to save the encrypted contents
                stream.seek(recAddr & 0xFFFFFFFFL, 0);
                stream.write(resultBuffer, 0, length + 8);
            }
        }
    }

    private static void encryptPictures(CfbFileSystem fileSystem, EncryptedBlockCipher encryptor) {
        PropertySetStream pictures = (PropertySetStream) fileSystem.getRootStorage().getEntry("Pictures");
        if (pictures != null) {
            AsyncStream picturesStream = new BufferStream(pictures.getBytes());
            int position = 0;
            while (picturesStream.getLength() >= position + 8) {
                picturesStream.setPosition(position);
                // encrypt the header block of this picture data
                byte[] temp = ByteUtils.readBytes(picturesStream, 8);
                byte[] header = encryptor.createStream(0).encrypt(temp);

                // check the plain header to find out the type of the data following
                short verAndInstance = ByteUtils.readInt16Le(temp, 0);
                short type = ByteUtils.readInt16Le(temp, 2);
                int length = ByteUtils.readInt32Le(temp, 4);

                // process only those records that contain the picture data
                if (((type & 0xFFFF) == 0xF007 || (type & 0xFFFF) >= 0xF018 && (type & 0xFFFF) <= 0xF117) && picturesStream.getLength() >= position + length + 8) {
                    if ((type & 0xFFFF) == 0xF007)
                    {
                        // this record type is not supported
                        throw new NotSupportedException2();
                    } else {
                        switch (type & 0xFFFF) {
                        case 0xF01A: case 0xF01B: case 0xF01C: {
                            picturesStream.setPosition(position + 8);
                            temp = ByteUtils.readBytes(picturesStream, 16);
                            byte[] udi0Data = encryptor.createStream(0).encrypt(temp);

                            // check if there is an another set of the sub-block (extra)
                            byte[] udi1Data = new byte[16];
                            int extraOffset = 16;
                            if ((verAndInstance & 0xFFFF) == 0x3D50 || (verAndInstance & 0xFFFF) == 0x03D5 || (verAndInstance & 0xFFFF) == 0x2170 || (verAndInstance & 0xFFFF) == 0x0217 || (verAndInstance & 0xFFFF) == 0x5430 || (verAndInstance & 0xFFFF) == 0x0543) {
                                picturesStream.setPosition(position + 8 + 16);
                                temp = ByteUtils.readBytes(picturesStream, 16);
                                udi1Data = encryptor.createStream(0).encrypt(temp);
                                extraOffset = 32;
                            }

                            // then the 34-byte sub-block follows
                            picturesStream.setPosition(position + 8 + extraOffset);
                            temp = ByteUtils.readBytes(picturesStream, 34);
                            byte[] udi2Data = encryptor.createStream(0).encrypt(temp);

                            checkRecordLength(picturesStream, position, length, extraOffset + 34);
                            byte[] remainingBuffer = new byte[length - extraOffset - 34];
                            picturesStream.seek(position + 8 + extraOffset + 34, 0);
                            picturesStream.read(remainingBuffer, 0, length - extraOffset - 34);

                            byte[] resultBuffer0 = encryptor.createStream(0).encrypt(remainingBuffer);

                            // now write the encrypted data back to a stream
                            picturesStream.seek(position, 0);
                            picturesStream.write(header, 0, 8);

                            picturesStream.seek(position + 8, 0);
                            picturesStream.write(udi0Data, 0, 16);
                            if (extraOffset == 32) {
                                picturesStream.seek(position + 8 + 16, 0);
                                picturesStream.write(udi1Data, 0, 16);
                            }
                            picturesStream.seek(position + 8 + extraOffset, 0);
                            picturesStream.write(udi2Data, 0, 34);

                            picturesStream.seek(position + 8 + extraOffset + 34, 0);
                            picturesStream.write(resultBuffer0, 0, length - extraOffset - 34);
                            break;
                        }

                        case 0xF01D: case 0xF01E: case 0xF01F: case 0xF029: case 0xF02A: {
                            picturesStream.setPosition(position + 8);
                            temp = ByteUtils.readBytes(picturesStream, 16);
                            byte[] uniqueIdentifierData = encryptor.createStream(0).encrypt(temp);

                            // check if there is an another set of the sub-block (extra)
                            byte[] extraData = new byte[16];
                            int extraOffset = 16;
                            if ((verAndInstance & 0xFFFF) == 0x6E10 || (verAndInstance & 0xFFFF) == 0x06E1 || (verAndInstance & 0xFFFF) == 0x46B0 || (verAndInstance & 0xFFFF) == 0x046B || (verAndInstance & 0xFFFF) == 0x6E30 || (verAndInstance & 0xFFFF) == 0x06E3 || (verAndInstance & 0xFFFF) == 0x7A90 || (verAndInstance & 0xFFFF) == 0x07A9 || (verAndInstance & 0xFFFF) == 0x6E50 || (verAndInstance & 0xFFFF) == 0x06E5) {
                                picturesStream.setPosition(position + 8 + 16);
                                temp = ByteUtils.readBytes(picturesStream, 16);
                                extraData = encryptor.createStream(0).encrypt(temp);
                                extraOffset = 32;
                            }

                            // read a single sub-block
                            picturesStream.setPosition(position + 8 + extraOffset);
                            temp = ByteUtils.readBytes(picturesStream, 1);
                            byte[] terminatorData = encryptor.createStream(0).encrypt(temp);

                            checkRecordLength(picturesStream, position, length, extraOffset + 1);
                            byte[] remainingBuffer = new byte[length - extraOffset - 1];
                            picturesStream.seek(position + 8 + extraOffset + 1, 0);
                            picturesStream.read(remainingBuffer, 0, length - extraOffset - 1);

                            byte[] resultBuffer0 = encryptor.createStream(0).encrypt(remainingBuffer);

                            // save the encrypted data back to the stream
                            picturesStream.seek(position, 0);
                            picturesStream.write(header, 0, 8);

                            picturesStream.seek(position + 8, 0);
                            picturesStream.write(uniqueIdentifierData, 0, 16);

                            if (extraOffset == 32) {
                                picturesStream.seek(position + 8 + 16, 0);
                                picturesStream.write(extraData, 0, 16);
                            }

                            picturesStream.seek(position + 8 + extraOffset, 0);
                            picturesStream.write(terminatorData, 0, 1);

                            picturesStream.seek(position + 8 + extraOffset + 1, 0);
                            picturesStream.write(resultBuffer0, 0, length - extraOffset - 1);
                            break;
                        }
                        default:
                            throw new NotSupportedException2();
                        }

                        position += length + 8;
                    }
                } else {
                    // we reached the last record - just quit
                    break;
                }
            }
        }
    }

    /**
     * \brief Decrypts the document contained within the <c>CFBFileSystem</c>.
     *
     * @param fileSystem  The file system.
     * @param sourceRange The entry pointer that leads to the encryption key.
     * @param password    The password for the document, or null.
     * @param summaries   Whether the password verification is skipped.
     * @param isEncrypted A value indicating whether the summaries are encrypted.
     */
    public static void decryptDocument(CfbFileSystem fileSystem, SourceRange sourceRange, PersistDirectory persistDirectory, String password, boolean summaries, boolean[] isEncrypted) {
        decryptDocument(fileSystem, ((PropertySetStream) fileSystem.getRootStorage().getEntry("PowerPoint Document")).getBytes(), sourceRange, persistDirectory, password, summaries, isEncrypted);
    }

    /**
     * \brief Decrypts the document contained within the <c>CFBFileSystem</c>.
     *
     * @param fileSystem     The file system.
     * @param documentStream The data of the PowerPoint document stream.
     * @param sourceRange    The entry pointer that leads to the encryption key.
     * @param password       The password for the document, or null.
     * @param summaries      Whether the password verification is skipped.
     * @param isEncrypted    A value indicating whether the summaries are encrypted.
     */
    public static void decryptDocument(CfbFileSystem fileSystem, byte[] documentStream, SourceRange sourceRange, PersistDirectory persistDirectory, String password, boolean summaries, boolean[] isEncrypted) {
        BufferStream stream = new BufferStream(documentStream);

        String defaultPassword = (password != null) ? password : "/01Jane Doe/01";

        // seek before the encryption key pointer and create the record
        stream.seek(findRecordOffset(sourceRange.getPersistId(), persistDirectory), 0);

        // read the structure containing password (if the document is encrypted)
        StringRecord ptr = StringRecord.parse(stream);
        PasswordVerifier passwordVerifier = ptr.getTextValue();

        // check the given password (or the default one) first
        boolean[] validResult = {false};
        EncryptedBlockCipher decryptor = createPasswordKey(passwordVerifier, ptr, defaultPassword, summaries, isEncrypted, validResult);
        boolean valid = validResult[0];

        try {
            if (!valid) {
                // invalid - try the default password (if another password was given first)
                validResult[0] = valid;
                defaultPassword = (password != null) ? "/01Jane Doe/01" : defaultPassword;

                EncryptedBlockCipher retryDecryptor = createPasswordKey(passwordVerifier, ptr, defaultPassword, summaries, isEncrypted, validResult);
                valid = validResult[0];

                try {
                    if (!valid) {
                        throw new InvalidPasswordException("Invalid password.");
                    }

                    decryptStreams(fileSystem, passwordVerifier, retryDecryptor, sourceRange, persistDirectory, stream);
                } finally {
                    if (retryDecryptor != null) retryDecryptor.dispose();
                }
            } else {
                decryptStreams(fileSystem, passwordVerifier, decryptor, sourceRange, persistDirectory, stream);
            }
        } finally {
            if (decryptor != null) decryptor.dispose();
        }
    }

    /**
     * \brief Verifies the password for the document.
     *
     * @param fileSystem The file system.
     * @param password   The password.
     * @return <b>true</b> if the password is correct; otherwise, <b>false</b>.
     */
    public static boolean verifyPassword(CfbFileSystem fileSystem, String password) {
        if (fileSystem == null) {
            throw new ArgumentNullException3("fileSystem");
        }

        PasswordVerifier[] passwordVerifier = new PasswordVerifier[1];

        EncryptedBlockCipher encryptor = openCryptoKey(fileSystem, password, passwordVerifier);
        try {
            return passwordVerifier[0].verifyPassword(encryptor);
        } finally {
            if (encryptor != null) encryptor.dispose();
        }
    }

    /**
     * \brief Returns a value indicating whether the document represented by the file system is encrypted.
     *
     * @param fileSystem The file system.
     * @return <b>true</b> if the document holds encryption information; otherwise, <b>false</b>.
     */
    public static boolean isEncrypted(CfbFileSystem fileSystem) {
        if (fileSystem == null) {
            throw new ArgumentNullException3("fileSystem");
        }

        return findEncryptionInfo(fileSystem) != null;
    }

    private static EncryptedBlockCipher openCryptoKey(CfbFileSystem fileSystem, String password, PasswordVerifier[] passwordVerifier) {
        BufferStream stream = new BufferStream(((PropertySetStream) fileSystem.getRootStorage().getEntry("PowerPoint Document")).getBytes());

        try {
            // access the current user information
            CurrentUser userInfo = CurrentUser.find(fileSystem);

            // seek to the state information
            SourceRange sourceRange = (SourceRange) PowerPointFile.readRecord(stream, userInfo.getUserEditOffset() & 0xFFFFFFFFL, null);

            // read the persist-directory headers
            PersistDirectory persistDirectory = (PersistDirectory) PowerPointFile.readRecord(stream, sourceRange.getPersistDirectoryOffset(), null);

            // seek before the encryption key pointer and create the record
            stream.seek(findRecordOffset(sourceRange.getPersistId(), persistDirectory), 0);

            // read the structure containing password (if the document is encrypted)
            StringRecord strct = StringRecord.parse(stream);
            passwordVerifier[0] = strct.getTextValue();
            return passwordVerifier[0].deriveKey(password);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private static void decryptStreams(CfbFileSystem fileSystem, PasswordVerifier passwordVerifier, EncryptedBlockCipher decryptor, SourceRange sourceRange, PersistDirectory persistDirectory, AsyncStream documentStream) {
        decryptSummaries(fileSystem, passwordVerifier, decryptor);
        decryptRecords(sourceRange, persistDirectory, documentStream, decryptor);
        decryptPictures(fileSystem, decryptor);
    }

    private static EncryptedBlockCipher createPasswordKey(PasswordVerifier passwordVerifier, StringRecord ptr, String password, boolean decryptSummary, boolean[] isEncrypted, boolean[] valid) {
        EncryptedBlockCipher decryptor = passwordVerifier.deriveKey(password);

        isEncrypted[0] = !ptr.getTextValue().encryptionHeader.getEncryptionFlags().isEncryptFlagSet();
        valid[0] = true;

        // the password is verified only when the check is not skipped
        if (!decryptSummary && !passwordVerifier.verifyPassword(decryptor)) {
            valid[0] = false;
        }

        return decryptor;
    }

    private static void decryptSummaries(CfbFileSystem fileSystem, PasswordVerifier passwordVerifier, EncryptedBlockCipher decryptor) {
        if (!passwordVerifier.encryptionHeader.getEncryptionFlags().isEncryptFlagSet()) {
            DirectoryEntry encryptedSummary = fileSystem.getRootStorage().getEntry("EncryptedSummary");

            // read and decrypt the table block
            DataBlock2 block = DataBlock2.read(new BufferStream(((PropertySetStream) encryptedSummary).getBytes()), decryptor);

            // decrypt the data blocks
            byte[] summaryData = block.decodeEntry(decryptor, (block.entryCount & 0xFFFFFFFFL) - 2 & 0xFFFFFFFFL);
            byte[] docSummaryData = block.decodeEntry(decryptor, (block.entryCount & 0xFFFFFFFFL) - 1 & 0xFFFFFFFFL);

            // remove the encrypted summary and replace it by the decrypted one
            fileSystem.getRootStorage().removeChild(encryptedSummary);

            // create the "SummaryInformation" entry
            PropertySetStream summary = new PropertySetStream("\u0005SummaryInformation");
            summary.setData(summaryData);
            fileSystem.getRootStorage().addChild(summary);

            // delete the document info entry
            fileSystem.getRootStorage().removeChildByName("\u0005DocumentSummaryInformation");

            // create the new document entry
            PropertySetStream docSummary = new PropertySetStream("\u0005DocumentSummaryInformation");
            docSummary.setData(docSummaryData);
            fileSystem.getRootStorage().addChild(docSummary);
        }
    }

    private static void decryptRecords(SourceRange sourceRange, PersistDirectory persistDirectory, AsyncStream documentStream, EncryptedBlockCipher decryptor) {
        // store the position of the encryption key record
        int recAddr = findRecordOffset(sourceRange.getPersistId(), persistDirectory);

        // iterate entries in the persist-directory
        for (int n = 0; n < persistDirectory.getEntries().size(); n++) {
            long recordAddress = persistDirectory.getEntries().get_Item(n).getTargetOffset();
            if ((recordAddress & 0xFFFFFFFFL) != recAddr) {
                documentStream.seek(recordAddress & 0xFFFFFFFFL, 0);

                // read the record header
                byte[] recordHeader = ByteUtils.readBytes(documentStream, 8);
                byte[] decryptedHeader = decryptor.createStream(persistDirectory.getEntries().get_Item(n).getSourceOffset()).decrypt(recordHeader);
                int length = ByteUtils.readInt32Le(decryptedHeader, 4);
                checkRecordLength(documentStream, recordAddress & 0xFFFFFFFFL, length, 0);

                byte[] buffer = new byte[length + 8];

                documentStream.seek(recordAddress & 0xFFFFFFFFL, 0);
                documentStream.read(buffer, 0, length + 8);

                // and now decrypt the contents
                byte[] decryptedBuffer = decryptor.createStream(persistDirectory.getEntries().get_Item(n).getSourceOffset()).decrypt(buffer);

                // rewind the stream and save the decrypted contents
                documentStream.seek(recordAddress & 0xFFFFFFFFL, 0);
                documentStream.write(decryptedBuffer, 0, length + 8);
            }
        }

        // at last remove the encryption key entry from the persist directory
        persistDirectory.removeEntry(sourceRange.getPersistId());
    }

    private static void decryptPictures(CfbFileSystem fileSystem, EncryptedBlockCipher decryptor) {
        PropertySetStream pictures = (PropertySetStream) fileSystem.getRootStorage().getEntry("Pictures");
        if (pictures != null) {
            AsyncStream picturesStream = new BufferStream(pictures.getBytes());

            int position = 0;
            while (picturesStream.getLength() >= position + 8) {
                picturesStream.setPosition(position);

                // decrypt the header block of this picture data
                byte[] b = ByteUtils.readBytes(picturesStream, 8);
                byte[] decodedRec = decryptor.createStream(0).decrypt(b);

                // check the header to find out the type of the data following
                short verAndInstance = ByteUtils.readInt16Le(decodedRec, 0);
                short type = ByteUtils.readInt16Le(decodedRec, 2);
                int len = ByteUtils.readInt32Le(decodedRec, 4);

                // process only those records that contain the picture data
                if (((type & 0xFFFF) == 0xF007 || (type & 0xFFFF) >= 0xF018 && (type & 0xFFFF) <= 0xF117) && picturesStream.getLength() >= position + len + 8) {
                    if ((type & 0xFFFF) == 0xF007)
                    {
                        // this record type is not supported
                        throw new NotSupportedException2();
                    } else {
                        switch (type & 0xFFFF) {
                        case 0xF01A:
                        case 0xF01B:
                        case 0xF01C:
                            picturesStream.setPosition(position + 8);
                            b = ByteUtils.readBytes(picturesStream, 16);

                            byte[] udi0Data = decryptor.createStream(0).decrypt(b);

                            // check if there is an another set of the sub-block (extra)
                            byte[] udi1Data = new byte[16];
                            int extraOffset = 16;
                            if ((verAndInstance & 0xFFFF) == 0x3D50 || (verAndInstance & 0xFFFF) == 0x03D5 || (verAndInstance & 0xFFFF) == 0x2170 || (verAndInstance & 0xFFFF) == 0x0217 || (verAndInstance & 0xFFFF) == 0x5430 || (verAndInstance & 0xFFFF) == 0x0543) {
                                picturesStream.setPosition(position + 8 + 16);
                                b = ByteUtils.readBytes(picturesStream, 16);

                                udi1Data = decryptor.createStream(0).decrypt(b);
                                extraOffset = 32;
                            }

                            // then the 34-byte sub-block follows
                            picturesStream.setPosition(position + 8 + extraOffset);
                            b = ByteUtils.readBytes(picturesStream, 34);
                            byte[] udi2Data = decryptor.createStream(0).decrypt(b);

                            checkRecordLength(picturesStream, position, len, extraOffset + 34);
                            byte[] encryptedBuffer = new byte[len - extraOffset - 34];

                            picturesStream.seek(position + 8 + extraOffset + 34, 0);
                            picturesStream.read(encryptedBuffer, 0, len - extraOffset - 34);

                            byte[] decryptedContent0 = decryptor.createStream(0).decrypt(encryptedBuffer);

                            // now write the decrypted data back to a stream
                            picturesStream.seek(position, 0);
                            picturesStream.write(decodedRec, 0, 8);

                            picturesStream.seek(position + 8, 0);
                            picturesStream.write(udi0Data, 0, 16);
                            if (extraOffset == 32) {
                                picturesStream.seek(position + 8 + 16, 0);
                                picturesStream.write(udi1Data, 0, 16);
                            }
                            picturesStream.seek(position + 8 + extraOffset, 0);
                            picturesStream.write(udi2Data, 0, 34);

                            picturesStream.seek(position + 8 + extraOffset + 34, 0);
                            picturesStream.write(decryptedContent0, 0, len - extraOffset - 34);
                            break;

                        case 0xF01D:
                        case 0xF01E:
                        case 0xF01F:
                        case 0xF029:
                        case 0xF02A:
                            picturesStream.setPosition(position + 8);
                            b = ByteUtils.readBytes(picturesStream, 16);

                            byte[] uid0Data = decryptor.createStream(0).decrypt(b);

                            // check if there is an another set of the sub-block (extra)
                            byte[] uid1 = new byte[16];
                            int blockSize = 16;
                            if ((verAndInstance & 0xFFFF) == 0x6E10 || (verAndInstance & 0xFFFF) == 0x06E1 || (verAndInstance & 0xFFFF) == 0x46B0 || (verAndInstance & 0xFFFF) == 0x046B || (verAndInstance & 0xFFFF) == 0x6E30 || (verAndInstance & 0xFFFF) == 0x06E3 || (verAndInstance & 0xFFFF) == 0x7A90 || (verAndInstance & 0xFFFF) == 0x07A9 || (verAndInstance & 0xFFFF) == 0x6E50 || (verAndInstance & 0xFFFF) == 0x06E5) {
                                picturesStream.setPosition(position + 8 + 16);
                                b = ByteUtils.readBytes(picturesStream, 16);

                                uid1 = decryptor.createStream(0).decrypt(b);
                                blockSize = 32;
                            }

                            // read a single sub-block
                            picturesStream.setPosition(position + 8 + blockSize);
                            b = ByteUtils.readBytes(picturesStream, 1);
                            byte[] uid2 = decryptor.createStream(0).decrypt(b);

                            checkRecordLength(picturesStream, position, len, blockSize + 1);
                            encryptedBuffer = new byte[len - blockSize - 1];

                            picturesStream.seek(position + 8 + blockSize + 1, 0);
                            picturesStream.read(encryptedBuffer, 0, len - blockSize - 1);

                            decryptedContent0 = decryptor.createStream(0).decrypt(encryptedBuffer);

                            // save the decrypted data back to the stream
                            picturesStream.seek(position, 0);
                            picturesStream.write(decodedRec, 0, 8);

                            picturesStream.seek(position + 8, 0);
                            picturesStream.write(uid0Data, 0, 16);

                            if (blockSize == 32) {
                                picturesStream.seek(position + 8 + 16, 0);
                                picturesStream.write(uid1, 0, 16);
                            }

                            picturesStream.seek(position + 8 + blockSize, 0);
                            picturesStream.write(uid2, 0, 1);

                            picturesStream.seek(position + 8 + blockSize + 1, 0);
                            picturesStream.write(decryptedContent0, 0, len - blockSize - 1);
                            break;

                        default:
                            throw new NotSupportedException2();
                        }

                        position += len + 8;
                    }
                } else {
                    // we reached the last record - just quit
                    break;
                }
            }
        }
    }

    private static void checkRecordLength(AsyncStream stream, long offset, int length, int minLength) {
        if (length < minLength || offset < 0 || offset + 8L + (long) length > stream.getLength()) {
            throw new InvalidFileFormatException("The record length is out of range.");
        }
    }

    private static int findRecordOffset(long persistId, PersistDirectory persistDirectory) {
        return persistDirectory.findEntry(persistId) != null ? (int) persistDirectory.findEntry(persistId).getTargetOffset() : -1;
    }

    private static TextString findEncryptionInfo(CfbFileSystem fileSystem) {
        final String StreamName = "PowerPoint Document";
        // acquire document stream and Current User information
        DirectoryEntry pptEntry = fileSystem.getRootStorage().getEntry(StreamName);
        if (pptEntry == null) {
            throw new InvalidFileFormatException(String.format("The %s file entry is not found.", StreamName));
        }

        BufferStream stream = new BufferStream(((PropertySetStream) pptEntry).getBytes());

        CurrentUser currentUser = CurrentUser.find(fileSystem);
        if (currentUser == null) {
            throw new InvalidFileFormatException("The CurrentUserAtom record in the document file system is not found.");
        }

        // seek to the state information
        SourceRange[] sourceRange = {(SourceRange) PowerPointFile.readRecord(stream, currentUser.getUserEditOffset() & 0xFFFFFFFFL, null)};
        if (sourceRange[0] == null) {
            throw new InvalidFileFormatException("The UserEditAtom record in the document file system is not found.");
        }

        // read the persist-directory headers
        PersistDirectory persistDirectory = (PersistDirectory) PowerPointFile.readRecord(stream, sourceRange[0].getPersistDirectoryOffset(), null);
        if (persistDirectory == null) {
            throw new InvalidFileFormatException("The PersistDirectoryAtom record in the document file system is not found.");
        }

        // decrypt the document if it refers to an encryption key record
        boolean isEncrypted = false;
        if ((sourceRange[0].getPersistId() & 0xFFFFFFFFL) != 0 && persistDirectory.findEntry(sourceRange[0].getPersistId()) != null) {
            boolean[] isEncrypted1 = {isEncrypted};
            decryptDocument(fileSystem, sourceRange[0], persistDirectory, null, false, isEncrypted1);
            isEncrypted = isEncrypted1[0];
        }

        // now access the document's container
        int index = persistDirectory.getEntries().findIndex(new DelegateFilter() {
            public boolean matches(RecordLink entry) {
                return entry.getSourceOffset() == sourceRange[0].getDocumentPersistId();
            }

            @Override
            public boolean invoke(Object entry) {
                return matches((RecordLink) entry);
            }
        });

        if (index == -1 || persistDirectory.getEntries().get_Item(index).getTargetOffset() == 0xFFFFFFFFL)
            throw new InvalidFileFormatException("The DocumentContainer record in the document file system is not found.");

        Presentation container = (Presentation) PowerPointFile.readRecord(stream, persistDirectory.getEntries().get_Item(index).getTargetOffset() & 0xFFFFFFFFL, null);
        if (container == null) throw new InvalidFileFormatException("The DocumentContainer record in the document file system is not found.");

        // the document is not encrypted
        if (container.getViewPropertiesOrCreate() == null || container.getViewPropertiesOrCreate().getEnvironment() == null || container.getViewPropertiesOrCreate().getEnvironment().getEncryption() == null)
            return null;

        // here is the information about the encryption we're looking for
        return container.getViewPropertiesOrCreate().getEnvironment().getEncryption().getKey();
    }
}
