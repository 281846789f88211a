/*
 * Parses an XML encryption descriptor into HMAC key and value bytes and an encrypted-key record.
 * The reader's whole base stream is first copied into a buffer and read with an attribute reader.
 * Child elements of the root are dispatched by their index in TAG_NAMES, and any name outside the
 * known tags aborts parsing with an exception.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;

final class EncryptionInfo extends EncryptionInfoBase
{
    /**
     * Both arrays are decoded from base64 attributes of dataIntegrity; each stays null when its
     * element or attribute is absent.
     */
    private byte[] hmacKey;
    private byte[] hmacValue;
    private EncryptionInfoParser encryptedKey;
    private static final NameIndex TAG_NAMES = new NameIndex("keyData", "dataIntegrity", "keyEncryptors", "keyEncryptor", "encryptedKey", "encryptedHmacKey", "encryptedHmacValue");

    EncryptionInfo(final BinaryReader binaryReader) throws Exception
    {
        final ByteBuffer2 byteBuffer2;
        ArchiveUtil.copyStream(binaryReader.getBaseStream(), byteBuffer2 = new ByteBuffer2());
        final OoxmlAttributeReader attrReader = new OoxmlAttributeReader(byteBuffer2);
        // moveToNextChild is given the root's name so the walk stays under the root element.
        String localName = attrReader.getLocalName();
        while (attrReader.moveToNextChild(localName))
        {
            switch (EncryptionInfo.TAG_NAMES.indexOf(attrReader.getLocalName()))
            {
                case 0:// keyData
                    this.readKeyData(attrReader);
                    continue;
                case 1:// dataIntegrity
                    this.readDataIntegrity(attrReader);
                    continue;
                case 4:// encryptedKey
                    this.encryptedKey = new EncryptionInfoParser(attrReader);
                    continue;
                // These container elements carry nothing read here and are passed over.
                case 2:// keyEncryptors
                case 3:// keyEncryptor
                    continue;
                default:
                {
                    throw new IllegalStateException("Unknown tag name.");
                }
            }
        }
    }

    /**
     * Each attribute is handed to readKeyDataAttribute; one it does not accept stops parsing with
     * an exception.
     */
    private void readKeyData(final OoxmlAttributeReader attrReader)
    {
        while (attrReader.moveToNextAttribute())
        {
            if (!this.readKeyDataAttribute(attrReader))
            {
                throw new IllegalStateException("Unknown tag name.");
            }
        }
    }

    private void readDataIntegrity(final OoxmlAttributeReader attrReader)
    {
        while (attrReader.moveToNextAttribute())
        {
            // Only the two HMAC attributes are allowed here; each is base64-decoded, and a
            // repeated attribute replaces the earlier value.
            switch (EncryptionInfo.TAG_NAMES.indexOf(attrReader.getLocalName()))
            {
                case 5:// encryptedHmacKey
                    this.hmacKey = ArchiveUtil.fromBase64(attrReader.getValue());
                    continue;
                case 6:// encryptedHmacValue
                    this.hmacValue = ArchiveUtil.fromBase64(attrReader.getValue());
                    continue;
                default:
                {
                    throw new IllegalStateException("Unknown tag name.");
                }
            }
        }
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object.
     */
    final byte[] getHmacKey() {
        return this.hmacKey;
    }

    final byte[] getHmacValue() {
        return this.hmacValue;
    }


    final EncryptionInfoParser getEncryptedKey() {
        return encryptedKey;
    }
}
