/*
 * Validator that encrypts each product name from the license data as UTF-8 bytes with StreamCipher
 * under BlacklistChecker's key. It compares each result with every ByteTables entry and returns 0
 * on the first match, or 3 when nothing matches.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark.StreamCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class SignatureChecker implements Validator {
    @Override
    public int validate(LicenseProvider.LicenseData key) {
        // Any exception, such as a null product or a failed encryption, ends the check and falls
        // through to 3.
        try {
            String[] products = key.products;
            if (products != null) {
                byte[] mask = BlacklistChecker.key;

                for (String product : products) {
                    // A new buffer for each product, so each comparison sees only that product's
                    // output.
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    StreamCipher.encrypt(
                            new ByteArrayInputStream(product.getBytes("UTF-8")),
                            os,
                            mask);

                    for (int i = 0; i < ByteTables.tables.length; i++) {
                        if (Arrays.equals(os.toByteArray(), ByteTables.tables[i])) {
                            return 0;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }

        // Reached when products is null or empty, when no entry matched, or when an exception
        // occurred.
        return 3;
    }
}
