/*
 * Loads license data from class-path resources and applies it. loadLicense runs in two passes over
 * resources picked by name. The first reads a resource, decodes its text by XOR and passes its
 * bytes through LicenseDecoder and LicenseScrambler. The second picks a resource whose name
 * contains the last segment of the product name, decrypts it with AES (key and IV from PBKDF2),
 * decodes it as UTF-8 and gives it to LicenseStore. ProductInfo.setInstance must be called first,
 * as applyLicense and checkLicense do, because both passes read the global ProductInfo.
 */
package com.belvovio.viewer.internal.license2;

import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.LicenseException;
import com.belvovio.viewer.internal.bundled.lib.io.util.StreamReader2;
import com.belvovio.viewer.internal.core.platform.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.core.platform.ms.System.IO.Stream;
import com.belvovio.viewer.internal.core.platform.ms.System.Security.Cryptography.CryptoStream;
import com.belvovio.viewer.internal.core.platform.ms.System.Security.Cryptography.Rfc2898DeriveBytes;
import com.belvovio.viewer.internal.core.platform.ms.System.Security.Cryptography.Rijndael;
import com.belvovio.viewer.internal.core.platform.ms.System.StringExtensions;
import com.belvovio.viewer.internal.core.platform.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.core.platform.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.encoding.keys.KeyGenerator2;
import com.belvovio.viewer.internal.encoding.keys.KeyHolder;
import com.belvovio.viewer.internal.encoding.keys.LicenseDecoder;
import com.belvovio.viewer.internal.encoding.keys.LicenseScrambler;
import com.belvovio.viewer.internal.core.product.common.license.registry.LicenseStore;
import com.belvovio.viewer.internal.crypto.Crypto;
import com.belvovio.viewer.internal.crypto.StreamLoader;
import com.belvovio.viewer.logging.InternalLogger;
import com.belvovio.viewer.utils.io.StreamUtils;
import com.belvovio.viewer.utils.io.wrappers.InputStreamWrapper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LicenseManager {
    private static final byte[] EMPTY_BYTES = {};

    public LicenseManager() {
        // Resets the Crypto per-thread status to 0 for each new manager.
        Crypto.ThreadState.setStatus(0);
    }

    /**
     * Reads the whole wrapped stream into memory before decrypting it.
     */
    public static byte[] decryptStream(InputStreamWrapper inputStream) {
        return decryptBytes(inputStream.toByteArray());
    }

    public static byte[] decryptBytes(byte[] bytes) {
        Rijndael rijndael = Rijndael.create();
        try {
            KeyHolder keyHolder = KeyGenerator2.generateKey();
            // PBKDF2 from the KeyHolder's text as password and its bytes as salt.
            Rfc2898DeriveBytes deriveBytes = new Rfc2898DeriveBytes(keyHolder.getText(), keyHolder.getBytes());
            // Key and IV come from one output stream of the derivation, so the 32 key bytes must
            // be drawn before the 16 IV bytes, and reversing the order changes both.
            byte[] key = deriveBytes.getBytes(32);
            rijndael.setKey(key);
            byte[] iv = deriveBytes.getBytes(16);
            rijndael.setIV(iv);
            MemoryStream memoryStream = new MemoryStream();
            CryptoStream cryptoStream = new CryptoStream(
                    memoryStream,
                    rijndael.createDecryptor(),
                    1
            );
            // The ciphertext is written through the decryptor, which puts plaintext into
            // memoryStream.
            cryptoStream.write(bytes, 0, bytes.length);
            // Closing the crypto stream before toArray flushes the last block, so without it the
            // output would be short.
            cryptoStream.close();
            return memoryStream.toArray();
        } finally {
            // Disposes the cipher even when decryption throws.
            rijndael.dispose();
        }
    }

    public final void loadLicense() throws Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        byte[][] array = new byte[][]{};
        byte[] licenseResourceName = {};
        InputStream licenseInputStream = null;
        int licenseStreamIndex = 0;
        // Tries each name in array in turn and stops at the first one the loader resolves.
        while (licenseStreamIndex < array.length &&
                licenseInputStream == null) {
            licenseInputStream = StreamLoader.class.getClassLoader()
                    .getResourceAsStream(new String(array[licenseStreamIndex]));
            licenseStreamIndex++;
        }
        Stream licenseStream;
        if (licenseInputStream != null) {
            licenseStream = new InputStreamWrapper(licenseInputStream);
            StreamUtils.closeQuietly(licenseInputStream);
        } else {
            // No bundled resource found; fall back to the context class loader.
            try (InputStream resourceAsStream = classLoader.getResourceAsStream(new String(licenseResourceName))) {
                licenseStream = new InputStreamWrapper(resourceAsStream);
            }
        }

        try (InputStreamWrapper inputStreamWrapper = new InputStreamWrapper(licenseStream)) {
            String productName = this.decodeText(inputStreamWrapper);
            SimpleDateFormat format = new SimpleDateFormat("");
            Date date = format.parse(ProductInfo.getInstance().getReleaseDate());
            Calendar instance = Calendar.getInstance();
            // Field 5 is Calendar.DATE, so this adds 30 days to the current date.
            instance.add(5, 30);
            boolean warningsEnabled = instance.after(date);
            // Rewinds to the start so the bytes are read again in full after decodeText.
            licenseStream.setPosition(0);
            byte[] bytes = StreamReader2.readAllBytes(licenseStream.toInputStream());
            LicenseDecoder licenseDecoder = new LicenseDecoder(bytes, warningsEnabled);
            licenseDecoder.initialize(licenseDecoder.getSeed(), warningsEnabled);
            int index = licenseDecoder.getOffset(bytes);
            LicenseScrambler licenseScrambler = new LicenseScrambler(licenseDecoder, productName);
            int[] array2 = new int[bytes.length];
            int i;
            // Both loops store every byte as an unsigned value from 0 to 255, and only the order
            // of visiting depends on the parity of index.
            if (index % 2 == 0) {
                for (i = 0; i < bytes.length; ++i) {
                    array2[i] = (bytes[i] & 255);
                }
            } else {
                for (i = bytes.length - 1; i >= 0; --i) {
                    array2[i] = (bytes[i] & 255);
                }
            }

            licenseScrambler.apply(index, array2);
            inputStreamWrapper.setPosition(0);
        } catch (Exception ex) {
            InternalLogger.error(ex, "");
            throw new BelvoVioException(ex);
        } finally {
            // Runs on success and failure alike, and the second pass opens its own streams.
            licenseStream.dispose();
            StreamUtils.closeQuietly(licenseInputStream);
        }

        Object licenseObject = null;
        InputStream licenseStream2 = null;
        ProductInfo instance2 = ProductInfo.getInstance();
        // Each of these three checks throws IllegalStateException before any second-pass resource
        // is opened.
        if (instance2 == null) {
            throw new IllegalStateException("");
        }
        final String productName2 = instance2.getProductName();
        if (productName2 == null) {
            throw new IllegalStateException("");
        }
        final int lastIndex = productName2.lastIndexOf('.');
        if (lastIndex == -1) {
            throw new IllegalStateException("");
        }
        // Takes the text after the last dot, lowercased, so "com.example.Viewer" gives "viewer".
        String licenseResourceName2 = productName2.substring(lastIndex + 1).toLowerCase();

        // The first candidate name containing that segment wins.
        for (int i = 0; i < array.length && licenseStream2 == null; ++i) {
            final String s2 = new String(array[i]);
            if (s2.contains(licenseResourceName2)) {
                licenseStream2 = StreamLoader.class.getClassLoader().getResourceAsStream(s2);
            }
        }

        InputStreamWrapper licenseWrapper;
        if (licenseStream2 != null) {
            licenseWrapper = new InputStreamWrapper(licenseStream2);
        } else {
            try (InputStream resourceAsStream = classLoader.getResourceAsStream(new String(licenseResourceName))) {
                licenseWrapper = new InputStreamWrapper(resourceAsStream);
            }
        }

        // The whole resource is decrypted in memory, and its plaintext is read as UTF-8 text.
        byte[] bytes = decryptStream(new InputStreamWrapper(licenseWrapper));
        final String s3 = Encoding.getUTF8().getString(bytes);
        try {
            // A failure here is wrapped in BelvoVioException, and licenseStream2 is closed in
            // every case.
            LicenseStore.applyLicenses(toStream(s3));
        } catch (Exception ex) {
            InternalLogger.error(ex, "");
            throw new BelvoVioException(ex);
        } finally {
            StreamUtils.closeQuietly(licenseStream2);
        }
    }

    public final void applyLicense(ProductInfo productInfo) throws Exception {
        // Must come before loadLicense, which reads the global instance.
        ProductInfo.setInstance(productInfo);
        loadLicense();
    }

    private String decodeText(InputStreamWrapper inputStream) {
        // Turns each byte into one char by XOR with this fixed key, so the text has as many chars
        // as the input has bytes.
        final int key = 94;
        byte[] bytes = inputStream.toByteArray();
        msStringBuilder out = new msStringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            out.append((char) ((bytes[i] & 0xff) ^ key));
        }
        return out.toString();
    }

    private InputStreamWrapper toStream(String text) {
        // Null or empty text gives an empty stream.
        byte[] bytes = Encoding.getUTF8().getBytes(StringExtensions.isNullOrEmpty(text) ? StringExtensions.Empty : text);
        return new InputStreamWrapper(new MemoryStream(bytes));
    }

    public final boolean checkLicense(InputStreamWrapper inputStream, ProductInfo productInfo) {
        // Sets the global instance even when the method then returns false.
        ProductInfo.setInstance(productInfo);
        StreamLoader streamLoader = new StreamLoader();
        try {
            if (inputStream == null) {
                return false;
            }
            // Rewinds to the start so earlier reads by the caller do not matter.
            inputStream.seek(0, 0);
            streamLoader.load(inputStream.toInputStream(),
                    new String(new char[]{}),
                    new String(new char[]{}));
            // Runs loadLicense only when the loader leaves status 0, and that same flag is
            // returned.
            boolean isWarning = StreamLoader.getStatus() == 0;
            if (isWarning) {
                this.loadLicense();
            }
            return isWarning;
        } catch (LicenseException ex) {
            // A LicenseException reaches the caller unchanged, while any other exception, from
            // loadLicense too, is logged and gives false.
            throw ex;
        } catch (Exception ex) {
            InternalLogger.error(ex, "");
            return false;
        }
    }
}
