// Stand-in for an absent class of the bundled engine: the decrypter of password-protected ZIP
// entries (WinZip AES-128/192/256 and the traditional PKWARE cipher), on the JDK's javax.crypto.
package com.belvovio.viewer.internal.a.a.a.a;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipExtraField;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.archivers.zip.ZipShort;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.deflate64.Deflate64CompressorInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
 * Decrypts and unpacks the data of one ZIP entry.
 */
public class ZipEntryDecrypter {
    private static final ZipShort AES_EXTRA = new ZipShort(0x9901);

    /**
     * Creates the decrypter.
     */
    public ZipEntryDecrypter() {
    }

    /**
     * The uncompressed data of the entry; encrypted entries need the password.
     *
     * @param zip the archive
     * @param entry the entry
     * @param password the password, or null
     * @return the data
     * @throws IOException when the data cannot be read, the password is wrong or the method is
     *                     unknown
     */
    public InputStream open(final ZipFile zip, final ZipArchiveEntry entry, final String password) throws IOException {
        if (!entry.getGeneralPurposeBit().usesEncryption()) {
            if (!zip.canReadEntryData(entry)) {
                throw new ZipException("Entry " + entry.getName() + " uses compression method " + entry.getMethod()
                        + ", which cannot be unpacked.");
            }
            return zip.getInputStream(entry);
        }
        if (password == null) {
            throw new ZipException("Entry " + entry.getName() + " is encrypted and no password was given.");
        }
        byte[] raw;
        try (InputStream in = zip.getRawInputStream(entry)) {
            raw = in.readAllBytes();
        }
        ZipExtraField aes = entry.getExtraField(AES_EXTRA);
        if (aes != null) {
            byte[] data = aes.getCentralDirectoryData();
            if (data == null || data.length < 7) {
                data = aes.getLocalFileDataData();
            }
            int strength = data[4] & 0xFF;
            int method = (data[5] & 0xFF) | (data[6] & 0xFF) << 8;
            return unpack(decryptAes(raw, strength, password), method);
        }
        return unpack(decryptPkware(raw, entry, password), entry.getMethod());
    }

    private static InputStream unpack(final byte[] data, final int method) throws IOException {
        InputStream in = new ByteArrayInputStream(data);
        switch (method) {
            case 0:
                return in;
            case 8:
                return new InflaterInputStream(in, new Inflater(true));
            case 9:
                return new Deflate64CompressorInputStream(in);
            case 12:
                return new BZip2CompressorInputStream(in);
            default:
                throw new ZipException("Compression method " + method + " cannot be unpacked.");
        }
    }

    private static byte[] decryptAes(final byte[] raw, final int strength, final String password) throws IOException {
        if (strength < 1 || strength > 3) {
            throw new ZipException("Unknown AES key strength " + strength + ".");
        }
        int keyLength = 8 + 8 * strength;
        int saltLength = 4 + 4 * strength;
        if (raw.length < saltLength + 2 + 10) {
            throw new ZipException("Encrypted entry data is truncated.");
        }
        byte[] salt = Arrays.copyOfRange(raw, 0, saltLength);
        byte[] verifier = Arrays.copyOfRange(raw, saltLength, saltLength + 2);
        int dataStart = saltLength + 2;
        int dataEnd = raw.length - 10;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] derived = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000,
                    (2 * keyLength + 2) * 8)).getEncoded();
            byte[] encKey = Arrays.copyOfRange(derived, 0, keyLength);
            byte[] macKey = Arrays.copyOfRange(derived, keyLength, 2 * keyLength);
            byte[] check = Arrays.copyOfRange(derived, 2 * keyLength, 2 * keyLength + 2);
            if (!MessageDigest.isEqual(check, verifier)) {
                throw new ZipException("Wrong password for the encrypted entry.");
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(macKey, "HmacSHA1"));
            mac.update(raw, dataStart, dataEnd - dataStart);
            byte[] auth = Arrays.copyOf(mac.doFinal(), 10);
            if (!MessageDigest.isEqual(auth, Arrays.copyOfRange(raw, dataEnd, raw.length))) {
                throw new ZipException("Encrypted entry data failed its authentication check.");
            }
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"));
            byte[] out = new byte[dataEnd - dataStart];
            byte[] counter = new byte[16];
            long blockNumber = 1;
            for (int pos = 0; pos < out.length; pos += 16) {
                long n = blockNumber++;
                for (int i = 0; i < 8; i++) {
                    counter[i] = (byte) (n >>> (8 * i));
                }
                byte[] stream = aes.doFinal(counter);
                int len = Math.min(16, out.length - pos);
                for (int i = 0; i < len; i++) {
                    out[pos + i] = (byte) (raw[dataStart + pos + i] ^ stream[i]);
                }
            }
            return out;
        } catch (GeneralSecurityException e) {
            throw new IOException("The encrypted entry cannot be decrypted.", e);
        }
    }

    private static byte[] decryptPkware(final byte[] raw, final ZipArchiveEntry entry, final String password)
            throws IOException {
        if (raw.length < 12) {
            throw new ZipException("Encrypted entry data is truncated.");
        }
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : password.getBytes(StandardCharsets.UTF_8)) {
            updateKeys(keys, b);
        }
        byte[] plain = new byte[raw.length];
        for (int i = 0; i < raw.length; i++) {
            int temp = (keys[2] | 2) & 0xFFFF;
            byte p = (byte) (raw[i] ^ ((temp * (temp ^ 1)) >>> 8));
            updateKeys(keys, p);
            plain[i] = p;
        }
        int check = plain[11] & 0xFF;
        boolean descriptor = entry.getGeneralPurposeBit().usesDataDescriptor();
        long expected = descriptor ? (dosTime(entry) >>> 8) & 0xFF : (entry.getCrc() >>> 24) & 0xFF;
        if (check != expected && check != ((entry.getCrc() >>> 24) & 0xFF)) {
            throw new ZipException("Wrong password for the encrypted entry.");
        }
        return Arrays.copyOfRange(plain, 12, plain.length);
    }

    private static long dosTime(final ZipArchiveEntry entry) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(entry.getTime());
        return (c.get(java.util.Calendar.HOUR_OF_DAY) << 11) | (c.get(java.util.Calendar.MINUTE) << 5)
                | (c.get(java.util.Calendar.SECOND) >> 1);
    }

    private static void updateKeys(final int[] keys, final byte b) {
        keys[0] = crc32(keys[0], b);
        keys[1] = keys[1] + (keys[0] & 0xFF);
        keys[1] = keys[1] * 134775813 + 1;
        keys[2] = crc32(keys[2], (byte) (keys[1] >>> 24));
    }

    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int v = n;
            for (int k = 0; k < 8; k++) {
                v = (v & 1) != 0 ? 0xEDB88320 ^ (v >>> 1) : v >>> 1;
            }
            CRC_TABLE[n] = v;
        }
    }

    private static int crc32(final int crc, final byte b) {
        return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xFF];
    }
}
