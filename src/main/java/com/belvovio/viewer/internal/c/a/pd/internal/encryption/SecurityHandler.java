/*
 * Acts as a front for a security engine. Each constructor packs its inputs into a
 * SecurityParameters and builds the engine through the internal security
 * SecurityHandler.createHandler. After that, every getter, setting and crypto call goes through
 * that engine and its shared parameters. The static create reads the trailer's encryption
 * dictionary, picks a constructor by the Filter name, and for the "Standard" filter derives the
 * revision argument from P. createEncryptor writes output settings into the parameters before it
 * asks the engine for the encryption dictionary, so callers set the values and take the dictionary
 * from its return value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.structure.PasswordException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.security.SecurityParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SecurityHandler {
    /**
     * The getters keep no state of their own; each one reads the engine's parameters on every
     * call.
     */
    public int getRevision() {
        return this.engine.getParameters().getRevisionNumber();
    }

    public EngineObjectStore getTrailer() {
        return this.engine.getParameters().getTrailer();
    }

    public EncryptionAlgorithm getSecurityParams() {
        return this.engine.getParameters().getCryptoAlgorithm();
    }

    public byte[] getFileKey() {
        return this.engine.getParameters().getKeySeed();
    }

    public final String getOwnerPassword() {
        return this.engine.getParameters().getFilterName();
    }

    public final String getUserPassword() {
        return this.engine.getParameters().getSubFilterName();
    }

    public final String getFileId() {
        return this.engine.getParameters().getCryptFilterName();
    }

    public SecurityHandler(EngineObjectStore trailer, byte[] keySeed, int revision, String userPassword) {
        // This constructor needs a trailer that has an encryption dictionary. create catches a
        // PasswordException raised while building this handler and retries with another revision
        // value.
        if (trailer == null) {
            throw new ArgumentNullException2("trailerable");
        } else if (trailer.getEncryptDictionary() == null) {
            throw new ArgumentNullException2("Document doesn't have encryption dictionary.");
        } else {
            SecurityParameters parameters = new SecurityParameters();
            parameters.setKeySeed(keySeed);
            parameters.setTrailer(trailer);
            parameters.setUserPassword(userPassword);
            parameters.setRevisionNumber(revision);
            this.engine = com.belvovio.viewer.internal.c.a.pd.internal.security.SecurityHandler.createHandler(parameters);
        }
    }

    public SecurityHandler(EngineObjectStore trailer, byte[] keySeed, EncryptionAlgorithm algorithm) {
        // Unlike the other constructor, this one requires no encryption dictionary, password or
        // revision; it sets only the trailer, key seed and algorithm.
        if (trailer == null) {
            throw new ArgumentNullException2("trailerable");
        } else {
            SecurityParameters parameters = new SecurityParameters();
            parameters.setTrailer(trailer);
            parameters.setKeySeed(keySeed);
            parameters.setCryptoAlgorithm(algorithm);
            this.engine = com.belvovio.viewer.internal.c.a.pd.internal.security.SecurityHandler.createHandler(parameters);
        }
    }

    public PdfDictionary2 createEncryptor(String ownerPassword, String fileId, int permissions, EncryptionAlgorithm algorithm) {
        // encryptMetadata defaults to false.
        return this.createEncryptor(ownerPassword, fileId, permissions, algorithm, false);
    }

    public PdfDictionary2 createEncryptor(String ownerPassword, String fileId, int permissions, EncryptionAlgorithm algorithm, boolean encryptMetadata) {
        // All five settings go into the engine's shared parameters before getEncryptDictionary is
        // called. The algorithm given here replaces any algorithm set by the constructor.
        this.engine.getParameters().setOwnerPassword(ownerPassword);
        this.engine.getParameters().setFileId(fileId);
        this.engine.getParameters().setPermissionBits(permissions);
        this.engine.getParameters().setMetadataEncrypted(encryptMetadata);
        this.engine.getParameters().setCryptoAlgorithm(algorithm);
        return this.engine.getEncryptDictionary();
    }

    public static SecurityHandler create(EngineObjectStore trailer, byte[] keySeed, String userPassword) {
        if (trailer == null) {
            throw new ArgumentNullException2("trailerable");
        } else {
            PdfDictionary2 encryptDictionary = trailer.getEncryptDictionary();
            PdfObject filter = encryptDictionary.getOrDefault("Filter");
            // A missing Filter entry is rejected before any handler is built.
            if (filter == null) {
                throw new UnsupportedOperationException("Filter type");
            } else {
                String filterName = filter.toString();
                // The index follows the order of the names in filterTypes. Indexes 0 and 2 both
                // pass revision 0, and any other name throws with that name in the message.
                switch(filterTypes.getIndex(filterName)) {
                    case 0:
                        return new SecurityHandler(trailer, keySeed, 0, userPassword);
                    case 1: {
                        PdfObject permissions = encryptDictionary.getOrDefault("P");
                        // P must be present and numeric; otherwise an
                        // UnsupportedOperationException with no message is thrown.
                        if (permissions == null || !permissions.isNumber()) {
                            throw new UnsupportedOperationException();
                        }

                        permissions.getNumber().normalize();
                        long value = permissions.getNumber().getValue();

                        SecurityHandler handler;
                        // Take P = -3904: its low 12 bits are 192, and 192 - 4096 gives -3904. Any
                        // P from -4096 to -1 comes back unchanged, while P = 4 gives -4092.
                        try {
                            // Low 12 bits of P, less 4096; the raw value is the fallback
                            handler = new SecurityHandler(trailer, keySeed, (int) ((value << 20 & 4294967295L) >> 20 & 4294967295L) - 4096, userPassword);
                        } catch (PasswordException exception) {
                            // The failure is logged at INFO, and a second handler is built with
                            // the low 32 bits of P read as a signed int.
                            logger.log(Level.INFO, "Exception occur", exception);
                            handler = new SecurityHandler(trailer, keySeed, (int) (value & 4294967295L), userPassword);
                        }
                        return handler;
                    }
                    case 2:
                        return new SecurityHandler(trailer, keySeed, 0, userPassword);
                    default:
                        throw new UnsupportedOperationException(StringHelper.concat(new String[]{"Filter type ", filterName}));
                }
            }
        }
    }

    /**
     * Decryption and encryption are delegated, with the object number and generation passed to the
     * engine unchanged.
     */
    public byte[] decryptBytes(byte[] data, int objectNumber, int generation) {
        return this.engine.decryptData(data, objectNumber, generation);
    }

    public byte[] encryptBytes(byte[] data, int objectNumber, int generation) {
        return this.engine.encryptData(data, objectNumber, generation);
    }

    /**
     * Both password checks delegate to the engine.
     */
    public boolean checkUserPassword(String password) {
        return this.engine.isUserPassword(password);
    }

    public boolean checkOwnerPassword(String password) {
        return this.engine.isOwnerPassword(password);
    }

    /**
     * This is the only instance state; all settings live in the engine's parameters.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.security.SecurityHandler engine;
    private static final Logger logger = Diagnostics.createLogger(SecurityHandler.class.getName());
    /**
     * These are the filter names create recognises, in the index order its switch uses.
     */
    private static final NameIndex filterTypes = new NameIndex("Adobe.APS", "Standard", "Adobe.PubSec");
}
