/*
 * Builds the Encryptor for a document from its encryption dictionary and trailer, then installs it
 * as both the encryptor and the crypt filter of the base handler. The constructor stores the
 * object store, the trailer and the optional id before calling createEncryptor, which reads all
 * three, so that order must hold. createEncryptor also derives the PermissionSet from the P entry.
 * ensureId is a static helper that gives a trailer an ID array when it has none.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.security2;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Encryptor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.structure.PasswordException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardSecurityHandler extends BaseSecurityHandler {
    private static final Logger LOG = Diagnostics.createLogger(StandardSecurityHandler.class.getName());

    public StandardSecurityHandler(EngineObjectStore trailerable, PdfDictionary2 trailer, String id) {
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }

        if (trailer == null) {
            throw new ArgumentNullException2("trailer");
        }

        this.setTrailerable(trailerable);
        this.setTrailer(trailer);
        if (id != null) {
            this.setId(id);
        }

        this.setEncryptor(this.createEncryptor());
        this.setCryptFilter(this.getEncryptor());
    }

    public static void ensureId(PdfDictionary2 trailer) {
        PdfArray id = trailer.containsKey("ID") ? trailer.getOrDefault("ID").asArray() : null;
        // A missing or empty ID is replaced by an array holding the same generated string twice.
        if (id == null || id.getCount() == 0) {
            trailer.remove("ID");
            String value = ByteStringConverter.fromBytes(BaseSecurityHandler.gen3());
            trailer.put("ID", new PdfArrayWrapper(trailer, new PdfObject[]{new PdfString(trailer, value), new PdfString(trailer, value)}));
        }
    }

    public Encryptor createEncryptor() {
        PdfDictionary2 trailerable = this.getTrailerable().getDictionary();
        // A null dictionary yields a null encryptor, so every encrypt and decrypt call of the base
        // handler passes data through and the password checks throw.
        if (trailerable == null) {
            return null;
        }

        byte[] id = null;
        if (this.getTrailer().containsKey("ID")) {
            // Only the first element of the ID array feeds the encryptor, and null is passed when
            // there is no ID entry.
            id = ByteStringConverter.toBytes(this.getTrailer().getOrDefault("ID").asArray().get(0).asString().getRawValue());
        }

        PdfObject noted = trailerable.getOrDefault("P");
        if (noted != null) {
            if (!noted.isNumeric()) {
                throw new UnsupportedOperationException();
            }

            int permissions = noted.asNumeric().intValue();
            long ppp = noted.asNumeric().longValue();
            Encryptor retval = null;
            try {
                // Keeps the low 12 bits of P and subtracts 4096.
                permissions = (int) ((((ppp << 20) & 0xffffffffL) >> 20) & 0xffffffffL) - 4096;
                retval = new Encryptor(this.getTrailerable(), id, permissions, this.getId());
            } catch (PasswordException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                retval = new Encryptor(this.getTrailerable(), id, (int) (ppp & 0xffffffffL), this.getId());
            }
            // With enable true only registered Permissions bits survive. For P = -4 that is all
            // eight flags, 0xF3C.
            this.setPermissions(new PermissionSet((int) permissions, true));
            return retval;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void setEncrypted(boolean value) {
        // true builds a fresh Encryptor from the current dictionary as the crypt filter only,
        // which also resets the permissions. false clears the crypt filter, so encrypt calls pass
        // data through while decryption still uses the original encryptor.
        this.setCryptFilter(value ? this.createEncryptor() : null);
    }
}
