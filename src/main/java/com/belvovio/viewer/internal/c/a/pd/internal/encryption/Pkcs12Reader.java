/*
 * Reads a PKCS #12 container. The superclass parses the input as ASN.1, then parseAuthSafe stores
 * the password, reads the version, checks that the authenticated safe holds plain data and walks
 * its entries. Plain entries are read directly, and encrypted ones are first decrypted with the
 * password bytes from getBytes. Each safe bag inside goes to readSafeBag, which appends private
 * keys and certificates to the two lists the getters return. Only the Stream constructor catches a
 * parse failure; it then retries by handing the whole stream to Pkcs12Bag, whose certificates and
 * optional key land in the same lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.PrivateKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.CertificateBag;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.CertificateList;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs12Bag;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Pkcs12Reader extends Asn1Sequence {
    private static final Logger LOGGER = Diagnostics.createLogger(Pkcs12Reader.class.getName());

    private static final String VERSION_KEY = "/0";
    private static final String AUTH_SAFE_KEY = "/1";
    private static final String AUTH_SAFE_TYPE_KEY = "/1/0";

    /**
     * Holds the password set by parseAuthSafe. getBytes encodes it, so it must be set before any
     * decryption step runs.
     */
    private String data;

    private List<PrivateKey> privateKeys = new List<PrivateKey>();

    public List<PrivateKey> getPrivateKeys() {
        return privateKeys;
    }

    private CertificateList certificates = new CertificateList();

    public CertificateList getCertificates() {
        return certificates;
    }

    private int version;

    public int getVersion() {
        return version;
    }

    /**
     * Encodes the password as the key material for decryption. A null or empty password yields an
     * empty array, with no terminator.
     */
    public byte[] getBytes() {
        if (data == null || data.length() == 0)
            return new byte[0];

        // two bytes per character, plus a trailing null character when it is missing
        int length = (data.length() + (data.charAt(data.length() - 1) != '\0' ? 1 : 0)) << 1;

        // For password "ab" the length is (2 + 1) << 1 = 6: the encoder fills the first 4 bytes
        // and the last 2 stay zero as the terminator. "ab\0" gives exactly 6 bytes with no extra
        // slot.
        byte[] read = new byte[length];
        Encoding2.getUnicode().getBytes(data, 0, data.length(), read, 0);
        return read;
    }

    /**
     * Indices 0 to 2 are the PKCS #12 key, shrouded key and certificate bag types read by
     * readSafeBag. Indices 3 and 4 are the data and encrypted data content types read by
     * parseAuthSafe. Both switches depend on this order.
     */
    private static final StringSwitchMap SAFE_BAG_OIDS = new StringSwitchMap("1.2.840.113549.1.12.10.1.1",
            "1.2.840.113549.1.12.10.1.2", "1.2.840.113549.1.12.10.1.3", "1.2.840.113549.1.7.1",
                    "1.2.840.113549.1.7.6");

    /**
     * Handles one SafeBag: item 0 carries the bag type OID and item 1 the bag value.
     */
    private void readSafeBag(Asn1Sequence safeBagSequence) {
        Asn1Sequence safeBagValue = safeBagSequence.getItem(1);

        switch (SAFE_BAG_OIDS.indexOf(safeBagSequence.getItem(0).getOid())) {
            case 0: {
                // key bag: ignored
                break;
            }
            case 1: {
                // shrouded key bag
                OidTypeMap keyBag = new OidTypeMap(safeBagValue.getValue());

                RsaKeyParser keyInfo = new RsaKeyParser(keyBag.decrypt(getBytes()));
                // Only key data whose first byte is 48 is kept. A leading 2 is reported as DSA,
                // and any other first byte as an unknown format.
                switch (keyInfo.getKeyData()[0]) {
                    case 48:
                        privateKeys.addItem(keyInfo.getPrivateKey());
                        break;
                    case 2:
                        throw new ArgumentException2("DSA is not supported");
                    default:
                        throw new CryptographicException("Unknown format of the private key");
                }
                break;
            }
            case 2: {
                // certificate bag
                SafeBag safeBag = new SafeBag(safeBagSequence.getItem(1).getItem(0));
                // Only the X.509 certificate type is accepted; any other certificate type throws
                // rather than being skipped.
                if (!"1.2.840.113549.1.9.22.1".equals(safeBag.getContentType()))
                    throw new UnsupportedOperationException("unknown type of certificate");
                CertificateBag certificateBag = new CertificateBag(safeBag.getContent().getItem(0).getValue());
                certificates.addItem(certificateBag);
                break;
            }
            // Any other index throws, including the data and encrypted data types at indices 3 and
            // 4, which are only valid one level up.
            default:
                throw new ArgumentException3("unknown safeBag oid");
        }
    }

    /**
     * Pkcs12Bag decodes and decrypts the raw bytes itself. Any runtime failure is rewrapped as
     * CorruptedFileException, and cryptographic errors are logged as well.
     */
    private void loadEncryptedBag(byte[] data, String password) {
        Pkcs12Bag authSB;
        try {
            authSB = new Pkcs12Bag(data, password, 2);
        } catch (CryptographicException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new CorruptedFileException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            throw new CorruptedFileException(ex.getMessage(), ex);
        }

        // Certificates are always added; a private key is added only when the bag reports one.
        certificates.addCertificate(authSB);
        if (authSB.hasPrivateKey()) {
            privateKeys.addItem(authSB.getPrivateKey());
        }
    }

    /**
     * Reads getLength bytes from the stream's current position into one buffer, with the length
     * narrowed to int.
     */
    private void loadEncryptedBagStream(Stream data, String password) {
        int length = (int) data.getLength();

        byte[] encryptedSequence = new byte[length];
        data.read(encryptedSequence, 0, length);
        loadEncryptedBag(encryptedSequence, password);
    }

    /**
     * Throws on a wrong content type, an empty authenticated safe or an unknown entry type. Keys
     * and certificates collected before the failure stay in the lists.
     */
    private void parseAuthSafe(String password) {
        // Must come first, because getBytes reads this field for every decryption below.
        data = password;

        // Only the first byte of the version value is read, masked to 0..255.
        version = getByPath(VERSION_KEY).getValue()[0] & 0xFF;

        if (!"1.2.840.113549.1.7.1".equals(getByPath(AUTH_SAFE_TYPE_KEY).getOid()))
            throw new ArgumentException2("authSafe type must be data");

        SafeBag authSafe = new SafeBag(getByPath(AUTH_SAFE_KEY));
        Asn1Sequence authenticatedSafe = new Asn1Sequence(authSafe.getContent().getItem(0).getValue());
        if (authenticatedSafe.getCount() == 0)
            throw new ArgumentException2("The authenticatedSafe sequence is empty");

        for (int i = 0; i < authenticatedSafe.getCount(); i++) {
            SafeBag safeSequence = new SafeBag(authenticatedSafe.getItem(i));
            // Each entry is either plain data (index 3) or password-encrypted data (index 4);
            // either way, its content is a sequence of safe bags.
            switch (SAFE_BAG_OIDS.indexOf(safeSequence.getContentType())) {
                case 3: {
                    Asn1Sequence safeContentUnencrypted = new Asn1Sequence(safeSequence.getContent().getItem(0).getValue());
                    for (int j = 0; j < safeContentUnencrypted.getCount(); j++) {
                        readSafeBag(safeContentUnencrypted.getItem(j));
                    }
                    break;
                }
                case 4: {
                    AuthenticatedSafe encryptedDataCi = new AuthenticatedSafe(safeSequence.getContent().getItem(0));

                    // Passes the password bytes, the algorithm id, the raw value of the first
                    // algorithm parameter, the second parameter read as an int, and the
                    // ciphertext.
                    EncryptedContent eci = new EncryptedContent(getBytes(), encryptedDataCi.getAlgorithm().getAlgorithmId(),
                            encryptedDataCi.getAlgorithm().getParameters().getItem(0).getValue(),
                            encryptedDataCi.getAlgorithm().getParameters().getItem(1).toInt(), encryptedDataCi.getEncryptedData());
                    Asn1Sequence safeContentEncrypted = new Asn1Sequence(eci.getDecryptedData());
                    for (int j = 0; j < safeContentEncrypted.getCount(); j++) {
                        readSafeBag(safeContentEncrypted.getItem(j));
                    }
                    break;
                }
                default:
                    throw new ArgumentException3("unknown authenticatedSafe");
            }
        }
    }

    public Pkcs12Reader(byte[] data, String password) {
        super(data);
        parseAuthSafe(password);
    }

    /**
     * If parsing the authenticated safe fails for any reason, the stream is read again as a whole
     * and passed to Pkcs12Bag.
     */
    public Pkcs12Reader(Stream data, String password) {
        super(data);
        // Rewinds so that the fallback read starts at the beginning; a stream that cannot seek is
        // not rewound.
        if (data.canSeek())
            data.seek(0, 0);

        try {
            parseAuthSafe(password);
        } catch (Exception ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);

            loadEncryptedBagStream(data, password);
        }
    }

    public Pkcs12Reader(InputStream data, String password) {
        super(Stream.fromJava(data));
        parseAuthSafe(password);
    }

    public Pkcs12Reader(String data, String password) {
        super(data);
        parseAuthSafe(password);
    }
}
