/*
 * Parses an encryption info stream made of a binary header followed by an XML descriptor, and
 * turns it into an EncryptionSession. The constructor skips a length-prefixed block, requires two
 * 16-bit fields to equal 4, checks a 32-bit value and then hands the rest of the stream to an
 * XmlReader. buildEncryptionSession walks the XML from the top down: the encryption root, then
 * keyData, then keyEncryptors and each keyEncryptor inside it. keyData supplies the EncryptionInfo
 * and PasswordKeyEncryptorWriter that become the session. The password key encryptor then writes
 * into both objects, so keyData has to be read first.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.thirdparty.vendor.notes.internal.expressions.XmlReader;
import com.belvovio.viewer.internal.io6.ByteStream;

public class EncryptionInfoReader {

    private final XmlReader reader;

    private EncryptionInfo encryptionInfo;
    private PasswordKeyEncryptorWriter passwordKeys;

    /**
     * The order of reads matches the stream layout: the skipped block comes first, then the two
     * shorts, then the 32-bit value. The XmlReader is created last so that it starts at the XML
     * text.
     */
    public EncryptionInfoReader(ByteStream stream) {
        skipHeader(stream);
        if (StreamHelper.readShort(stream) != 4)
            throw ExceptionFactory.createErrorAL("Non-agile stream for encryption session");
        if (StreamHelper.readShort(stream) != 4)
            throw ExceptionFactory.createErrorAL("Non-agile stream for encryption session");
        Debug2.assertTrue(StreamHelper.readInt32(stream) == 64, "Non-agile stream");
        reader = new XmlReader(stream);
    }

    private EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    private void setEncryptionInfo(EncryptionInfo value) {
        encryptionInfo = value;
    }

    private PasswordKeyEncryptorWriter getPasswordKeys() {
        return passwordKeys;
    }

    private void setPasswordKeys(PasswordKeyEncryptorWriter value) {
        passwordKeys = value;
    }

    public EncryptionSession buildEncryptionSession() {
        readEncryptionRoot();
        return new EncryptionSession(getEncryptionInfo(), getPasswordKeys());
    }

    private void skipHeader(ByteStream stream) {
        int count = StreamHelper.readInt32(stream);
        // count is measured in 4-byte units. The upper bound keeps 4 * count within int range:
        // count 3 skips 12 bytes, and a negative count is rejected.
        if (count < 0 || count > Integer.MAX_VALUE / 4)
            throw ExceptionFactory.createStreamError("Invalid encryption header length");
        int lenght = 4 * count;
        while (lenght > 0) {
            // Reads at most 4096 bytes per call. For example, 10000 bytes are skipped as 4096,
            // 4096 and 1808.
            int chunk = Math.min(lenght, 4096);
            StreamHelper.readBytes(stream, chunk);
            lenght -= chunk;
        }
    }

    private void readEncryptionRoot() {
        // Every level first names the namespace and element it expects before its contents are
        // read. readKeyData must run before readKeyEncryptors because readPasswordKey writes into
        // the objects that keyData produces.
        StreamHelper.checkParameters(reader, "http://schemas.microsoft.com/office/2006/encryption", "encryption");
        readKeyData();
        readKeyEncryptors();
        StreamHelper.checkHeader(reader);

        // After the child sections, the reader must be on the closing encryption tag.
        Debug2.assertTrue(reader.getNodeType() == 15, "Close XML tag expected.");
        Debug2.assertTrue("encryption".equals(reader.getName()), "Close encryption tag expected.");
    }

    private void readKeyData() {
        StreamHelper.checkParameters(reader, "http://schemas.microsoft.com/office/2006/encryption", "keyData");
        EncryptionSettings settings = new EncryptionSettings(reader);
        settings.parseNamespaces();

        // These two objects are what buildEncryptionSession returns inside the session, and
        // readPasswordKey later dereferences both of them.
        setEncryptionInfo(settings.getKeyData());
        setPasswordKeys(settings.getSaltData());

        StreamHelper.checkOptionalHeader(reader);
    }

    private void readKeyEncryptors() {
        StreamHelper.checkParameters(reader, "http://schemas.microsoft.com/office/2006/encryption", "keyEncryptors");
        readKeyEncryptorList();

        Debug2.assertTrue(reader.getNodeType() == 15, "Close XML tag expected.");
        Debug2.assertTrue("keyEncryptors".equals(reader.getName()), "Close keyEncryptors tag expected.");
    }

    private void readKeyEncryptorList() {
        StreamHelper.checkParameters(reader, "http://schemas.microsoft.com/office/2006/encryption", "keyEncryptor");

        // Runs once per keyEncryptor element. It stops when the node reached after stepping past a
        // closing keyEncryptor tag is itself a closing tag, which marks the end of keyEncryptors.
        do {
            KeyEncryptorUriReader keyEncryptorUriReader = new KeyEncryptorUriReader(reader);
            keyEncryptorUriReader.parseNamespaces();

            final String uri = keyEncryptorUriReader.getUri();
            // An empty uri is an error here rather than being skipped like an unknown one.
            if (uri.length() == 0)
                throw ExceptionFactory.createStreamError("Found empty key encryptor Uri");

            // Only the password encryptor is parsed. Any other uri is skipped without reading its
            // content.
            if ("http://schemas.microsoft.com/office/2006/keyEncryptor/password".equals(uri))
                readPasswordKey();
            else {
                // skip other key encryptors up to their matching closing tag
                String value = reader.getValue();
                // The skip ends only at a closing keyEncryptor tag whose value equals the one
                // captured before the loop.
                do {
                    StreamHelper.checkHeader(reader);
                } while (!(reader.getNodeType() == 15 && "keyEncryptor".equals(reader.getName())
                        && StringUtils.equals(reader.getValue(), value)));
            }

            Debug2.assertTrue(reader.getNodeType() == 15, "Close XML tag expected.");
            Debug2.assertTrue("keyEncryptor".equals(reader.getName()), "Close keyEncryptor tag expected.");

            // Steps past the closing keyEncryptor tag so the loop condition can tell a following
            // sibling from the end of the list.
            StreamHelper.checkHeader(reader);
        } while (reader.getNodeType() != 15);
    }

    private void readPasswordKey() {
        StreamHelper.checkParameters(reader, "http://schemas.microsoft.com/office/2006/keyEncryptor/password", "encryptedKey");

        // The one-element array serves as an out parameter. readEncryptionInfo returns the key
        // data and places the key derivation parameters in slot 0.
        EncryptionParams[] outParams = new EncryptionParams[] { null };
        getPasswordKeys().setKeyData(EncryptionInfo2.readEncryptionInfo(reader, outParams));
        EncryptionParams keyDerivation = outParams[0];
        getEncryptionInfo().setKeyDerivation(keyDerivation);
    }
}
