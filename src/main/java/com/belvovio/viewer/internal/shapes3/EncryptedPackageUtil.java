package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.sectors.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.sectors.CompoundFile;
import com.belvovio.viewer.internal.xml3.AdaptiveResampler;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.XmlDocument;
import com.belvovio.viewer.internal.xml3.XmlParserContext;

class EncryptedPackageUtil {
    static void writeEncryptedPackage(AsyncStream inputStream, String password, AsyncStream outputStream, PresentationProperties properties) {
        AntiDiagonalPaintContext cfb = new AntiDiagonalPaintContext();

        StandardEncryptor encryptor = new StandardEncryptor(password, 128);
        try {
            cfb.addStream("EncryptionInfo", encryptor.getEncryptionInfo());
            cfb.addStream("EncryptedPackage", encryptor.encryptPackage(inputStream));
        } finally {
            if (encryptor != null) {
                encryptor.dispose();
            }
        }

        if (properties != null) {
            cfb.addStream("\u0005SummaryInformation", new BufferStream(properties.getSummaryInformation().getBytes()));
            cfb.addStream("\u0005DocumentSummaryInformation", new BufferStream(properties.getDocumentSummaryInfo().getBytes()));
        }

        CompoundFile file = new CompoundFile(cfb);
        file.save(outputStream);
    }

    static BufferStream decryptPackage(AsyncStream document, String password) {
        CompoundFile cfb;
        BufferStream encryptionInfoStream;
        BufferStream encryptedPackageStream;

        try {
            cfb = new CompoundFile(document);
            if (!cfb.getStreams().containsKey("EncryptedPackage") || !cfb.getStreams().containsKey("EncryptionInfo")) {
                throw new RenderFormatException("Unknown file format.");
            }
            encryptionInfoStream = cfb.getStreams().getStream("EncryptionInfo");
            encryptedPackageStream = cfb.getStreams().getStream("EncryptedPackage");
        } catch (ImageFormatException e) {
            throw new PresentationException2("This file is not correctly encrypted or malformed");
        }

        return decryptStreams(encryptedPackageStream, encryptionInfoStream, password);
    }

    private static BufferStream decryptStreams(BufferStream encryptedPackageStream, BufferStream encryptionInfoStream, String password) {
        byte[] _data = new byte[(int) encryptionInfoStream.getLength()];
        encryptionInfoStream.read(_data, 0, _data.length);
        // Version 4.4 stores an XML descriptor after the header; other versions use the binary form.
        if ((_data[0] & 0xFF) != 4 || (_data[2] & 0xFF) != 4) {
            // Files without a password are encrypted with this default one.
            if (StringUtil.isEmpty(password)) {
                password = "VelvetSweatshop";
            }
            StandardEncryptor standardEncryptor = new StandardEncryptor(_data, password);
            try {
                if (standardEncryptor.verifyPassword()) {
                    return standardEncryptor.decryptStream(encryptedPackageStream);
                }
                throw new PresentationException("Invalid password.");
            } finally {
                if (standardEncryptor != null) {
                    standardEncryptor.dispose();
                }
            }
        } else {
            XmlDocument encryptionInfo = parseEncryptionInfo(_data);
            Node2 keyNode = encryptionInfo.getNode("keyData");
            if (keyNode != null) {
                String hashingAlgorithm = keyNode.getAttributes().getAttribute("hashAlgorithm").getValue();
                if ("SHA512".equals(hashingAlgorithm)) {
                    AgileDecryptor agileDecryptor = new AgileDecryptor(hashingAlgorithm, encryptionInfo, Encoding3.getInstance().encode(password));
                    if (agileDecryptor.isPasswordValid()) {
                        return agileDecryptor.decryptStream(encryptedPackageStream);
                    }
                    throw new PresentationException("Invalid password.");
                }
            }

            AgileDecryptor2 decryptor = new AgileDecryptor2(encryptionInfo, Encoding3.getInstance().encode(password));
            if (decryptor.verifyPassword()) {
                return decryptor.decryptContent(encryptedPackageStream);
            }
            throw new PresentationException("Invalid password.");
        }
    }

    private static XmlDocument parseEncryptionInfo(byte[] encryptionInfoData) {
        AdaptiveResampler xmlReader = new AdaptiveResampler();
        xmlReader.setContext((XmlParserContext) null);
        BufferStream encryptionInfo = new BufferStream(encryptionInfoData);
        // Skip the 8-byte version header before the XML descriptor.
        encryptionInfo.setPosition(8L);
        xmlReader.parse(encryptionInfo);
        return xmlReader.getResult();
    }
}
