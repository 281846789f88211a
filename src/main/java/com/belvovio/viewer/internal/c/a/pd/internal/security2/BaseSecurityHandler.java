/*
 * Carries one document's encryption state and applies it to the bytes, strings and streams of
 * individual PDF objects. Two Encryptor references are held. encryptor serves password checks,
 * security properties and all decrypt calls, while cryptFilter serves the encrypt calls and alone
 * decides isEncrypted. Every encrypt and decrypt call returns its input unchanged when its
 * reference is null, and StandardSecurityHandler sets both references to the same object. The
 * document id is read lazily from the object store and cached, and gen3 supplies the bytes
 * StandardSecurityHandler.ensureId uses for a new ID.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.security2;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Encryptor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.logging.Level;
import java.util.logging.Logger;

class BaseSecurityHandler implements SecurityHandler {
    private static final Logger LOG = Diagnostics.createLogger(BaseSecurityHandler.class.getName());

    private String id;

    private EngineObjectStore trailerable;

    public EngineObjectStore getTrailerable() {
        return trailerable;
    }

    public void setTrailerable(EngineObjectStore trailerable) {
        this.trailerable = trailerable;
    }

    private PdfDictionary2 trailer;

    public PdfDictionary2 getTrailer() {
        return trailer;
    }

    public void setTrailer(PdfDictionary2 trailer) {
        this.trailer = trailer;
    }

    private ConstructorLoader permissions;

    private Encryptor encryptor;

    public Encryptor getEncryptor() {
        return encryptor;
    }

    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    private Encryptor cryptFilter;

    public Encryptor getCryptFilter() {
        return cryptFilter;
    }

    public void setCryptFilter(Encryptor cryptFilter) {
        this.cryptFilter = cryptFilter;
    }

    /**
     * Falls back to the object store's identifier on the first call and caches it. A value given
     * through setId takes precedence, and setting null makes the next call load it again.
     */
    @Override
    public String getId() {
        if (this.id == null) {
            this.id = this.trailerable.getIdentifier();
        }

        return this.id;
    }

    @Override
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Throws TransformState instead of returning false when no encryptor has been built, so a
     * missing setup is not reported as a wrong password.
     */
    @Override
    public boolean checkUserPassword(String password) {
        if (this.encryptor == null) {
            throw new TransformState("Encryptor doesn't have sufficient data to check the password.");
        }

        return this.encryptor.checkUserPassword(password);
    }

    @Override
    public boolean checkOwnerPassword(String password) {
        if (this.encryptor == null) {
            throw new TransformState("Encryptor doesn't have sufficient data to check the password.");
        }

        return this.encryptor.checkOwnerPassword(password);
    }

    @Override
    public ConstructorLoader getPermissions() {
        return permissions;
    }

    public void setPermissions(ConstructorLoader permissions) {
        this.permissions = permissions;
    }

    @Override
    public EncryptionAlgorithm getSecurityProperties() {
        if (this.encryptor == null) {
            throw new TransformState("Security properties aren't present.");
        }

        return this.encryptor.getSecurityParams();
    }

    /**
     * Depends only on cryptFilter. After StandardSecurityHandler.setEncrypted(false) clears it,
     * encryption is skipped while decryption still goes through encryptor.
     */
    @Override
    public boolean isEncrypted() {
        return this.cryptFilter != null;
    }

    @Override
    public void setEncrypted(boolean value) {
    }

    static byte[] gen3() {
        // Milliseconds since the Unix epoch, from ticks of 100 ns.
        long v1 = (DateTime.now().toUniversalTime().getTicks() - 621355968000000000L) / 10000L;
        // Hashes the text "second time + random int + first time", joined with "+", using SHA-512,
        // which gives 64 bytes. The two clock reads and the random value make repeated calls
        // produce different input.
        SHA512 sh = SHA512.create();
        long v = v1;
        v1 = (DateTime.now().toUniversalTime().getTicks() - 621355968000000000L) / 10000L;
        int r = DocumentUtils.randomInt(0, Integer.MAX_VALUE);
        java.lang.Object[] formatParams = {v1, "+", (long) r, "+", v};
        return sh.computeHash(ByteStringConverter.toBytes(StringHelper.concat(formatParams)));
    }

    /**
     * Passes the owning object's object and generation numbers to the crypt filter.
     * owner.getOwner() must be non-null, because it is dereferenced without a check.
     */
    @Override
    public byte[] encryptBytes(byte[] value, PdfObject owner) {
        if (this.cryptFilter == null) {
            return value;
        }

        return this.cryptFilter.encryptBytes(value, owner.getOwner().getObjectNumber(), owner.getOwner().getGenerationNumber());
    }

    @Override
    public String encryptString(String value, PdfObject owner) {
        // Strings are returned unencrypted in three cases: the literal "UnknownVal" inside an
        // object whose dictionary has a ByteRange key, no crypt filter or no owning object, and a
        // string filter named Identity.
        if ("UnknownVal".equals(value) && owner.getOwner() != null && owner.getOwner().asDictionary().containsKey("ByteRange")) {
            return value;
        }

        if (this.cryptFilter == null || owner.getOwner() == null) {
            return value;
        }

        if ("Identity".equals(this.getCryptFilter().getStringFilterName())) {
            return value;
        }

        // The string goes through ByteStringConverter to bytes and back, so encryption works on
        // its byte form and the resulting string holds the encrypted bytes.
        return ByteStringConverter.fromBytes(this.cryptFilter.encryptBytes(ByteStringConverter.toBytes(value), owner.getOwner().getObjectNumber(), owner.getOwner().getGenerationNumber()));
    }

    @Override
    public Stream encryptStream(Stream value, PdfObject owner) {
        if (this.cryptFilter == null) {
            return value;
        }

        if ("Identity".equals(this.getCryptFilter().getStreamFilterName())) {
            return value;
        }

        try {
            // Rewinds first so the whole stream is processed whatever its current position. The
            // buffer is sized from getLength cast to int and filled by a single read.
            value.seek(0, 0);
            byte[] buf = new byte[(int) value.getLength()];
            value.read(buf, 0, buf.length);
            // The result is a new MemoryStream2 rewound to 0. The input stream is read but not
            // written.
            Stream retval = new MemoryStream2(this.encryptBytes(buf, owner));
            retval.seek(0, 0);
            return retval;
        } catch (OutOfMemoryException2 e) {
            LOG.log(Level.INFO, "Exception occur", e);
            throw new NotSupportedException4("Encryption of huge streams is not implemented.");
        }
    }

    @Override
    public byte[] decryptBytes(byte[] value, PdfObject owner) {
        // Uses encryptor, not cryptFilter, so decryption keeps working after the crypt filter is
        // cleared. Data of objects with no owner passes through unchanged.
        if (this.encryptor == null || owner.getOwner() == null) {
            return value;
        }

        return this.encryptor.decryptBytes(value, owner.getOwner().getObjectNumber(), owner.getOwner().getGenerationNumber());
    }

    @Override
    public String decryptString(String value, PdfObject owner) {
        if (this.encryptor == null) {
            return value;
        }

        // An Identity string filter means strings are stored unencrypted, so they are returned as
        // they are.
        if ("Identity".equals(this.getEncryptor().getStringFilterName())) {
            return value;
        }

        return ByteStringConverter.fromBytes(this.decryptBytes(ByteStringConverter.toBytes(value), owner));
    }

    @Override
    public Stream decryptStream(Stream value, PdfObject owner) {
        if (this.encryptor == null) {
            return value;
        }

        if ("Identity".equals(this.getEncryptor().getStreamFilterName())) {
            return value;
        }

        // Mirrors encryptStream: rewind, read all bytes into one buffer, decrypt them and return a
        // fresh stream at position 0.
        try {
            value.seek(0, 0);
            byte[] buf = new byte[(int) value.getLength()];
            value.read(buf, 0, buf.length);
            Stream retval = new MemoryStream2(this.decryptBytes(buf, owner));
            retval.seek(0, 0);
            return retval;
        } catch (OutOfMemoryException2 e) {
            LOG.log(Level.INFO, "Exception occur", e);
            throw new NotSupportedException4("Decryption of huge streams is not implemented.");
        }
    }
}
