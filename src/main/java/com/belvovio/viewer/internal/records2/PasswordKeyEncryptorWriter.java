/*
 * Serializes an encryption descriptor: a fixed binary header written field by field, followed on
 * the same stream by an indented XML document. The XML takes its cipher and hash parameters from
 * an EncryptionInfo. It takes the salt and key data from a writer instance, whose setters must be
 * called beforehand. The nested key encryptor content is delegated to
 * EncryptionInfo2.writeEncryptionInfo.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.core.shared.platform.internal.expressions.XmlOutputWriter;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;

public class PasswordKeyEncryptorWriter {

    private byte[] salt;
    private EncryptionInfo2 keyData;

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] value) {
        salt = value;
    }

    public EncryptionInfo2 getKeyData() {
        return keyData;
    }

    public void setKeyData(EncryptionInfo2 value) {
        keyData = value;
    }

    public static void writeEncryptionInfo(ByteStream stream, EncryptionInfo info, PasswordKeyEncryptorWriter keyEncryptorWriter) {
        // Header fields are written in this fixed order: four int32 values, two shorts, then one
        // int32.
        StreamHelper.writeInt32(stream, 3);
        StreamHelper.writeInt32(stream, 927);
        StreamHelper.writeInt32(stream, 16);
        StreamHelper.writeInt32(stream, 911);
        StreamHelper.writeShort(stream, (short) 4);
        StreamHelper.writeShort(stream, (short) 4);
        StreamHelper.writeInt32(stream, 64);

        // The XML writer is created on the same stream, so the document begins right after the
        // header bytes.
        XmlOutputWriter writer = new XmlOutputWriter(stream, Encodings.getEncoding());
        writeEncryptionXml(writer, info, keyEncryptorWriter);
    }

    public static void writeEncryptionXml(XmlOutputWriter writer, EncryptionInfo keyEncryptor, PasswordKeyEncryptorWriter keyEncryptorWriter) {
        writer.setIndentation(true);
        writer.writeStartElement("encryption", null);
        writer.writeNamespacedAttribute("xmlns", null, "http://schemas.microsoft.com/office/2006/encryption");
        writer.writePrefixedAttribute("xmlns", "p", null, "http://schemas.microsoft.com/office/2006/keyEncryptor/password");

        // Write keyData element.
        writer.writeStartElement("keyData", "http://schemas.microsoft.com/office/2006/encryption");
        // Numbers are formatted with the invariant culture, so the attribute text does not depend
        // on the current locale.
        writer.writeAttribute("saltSize", IntUtils.toStringWithFormat(keyEncryptor.getKeySize(), CultureInfo2.getInvariantCulture()));
        // Block and hash sizes are divided by 8, so a cipher block size of 128 is written as 16.
        writer.writeAttribute("blockSize", IntUtils.toStringWithFormat(keyEncryptor.getCipher().getBlockSize() / 8, CultureInfo2.getInvariantCulture()));
        writer.writeAttribute("keyBits", IntUtils.toStringWithFormat(keyEncryptor.getCipher().getKeyBits(), CultureInfo2.getInvariantCulture()));
        writer.writeAttribute("hashSize", IntUtils.toStringWithFormat(keyEncryptor.getHash().getHashSize() / 8, CultureInfo2.getInvariantCulture()));
        writer.writeAttribute("cipherAlgorithm", keyEncryptor.getCipher().getAlgorithm());
        writer.writeAttribute("cipherChaining", keyEncryptor.getCipher().getChaining());
        writer.writeAttribute("hashAlgorithm", keyEncryptor.getHash().getAlgorithm());
        // DecimalConverter.encode turns the salt into attribute text; a salt that was never set is
        // passed to it as null.
        writer.writeAttribute("saltValue", DecimalConverter.encode(keyEncryptorWriter.getSalt(), 0));
        writer.writeEndElement();

        // Write keyEncryptors element.
        writer.writeStartElement("keyEncryptors", "http://schemas.microsoft.com/office/2006/encryption");
        writer.writeStartElement("keyEncryptor", "http://schemas.microsoft.com/office/2006/encryption");
        writer.writeAttribute("uri", "http://schemas.microsoft.com/office/2006/keyEncryptor/password");

        EncryptionInfo2.writeEncryptionInfo(writer, keyEncryptor.getKeyDerivation(), keyEncryptorWriter.getKeyData());
        // These three end calls close keyEncryptor, keyEncryptors and the root encryption element,
        // in that order. This holds only if the delegated writer leaves its own elements balanced.
        writer.writeEndElement();

        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndDocument();
        // The writer is closed here, so callers cannot append more XML through it.
        writer.close();
    }
}
