/*
 * Reads and writes the settings of a PDF Standard security handler and derives the keys and
 * password checks for its RC4 and AES modes. initialize3 either picks only a hash algorithm for an
 * algorithm already chosen, or parses the trailer's encryption dictionary: it maps the revision (2
 * to 6) to an algorithm, verifies the user password and stores the file encryption key.
 * getEncryptDictionary goes the other way, choosing a revision from the algorithm and permissions,
 * deriving validation entries from the owner password and file id, and filling a new dictionary.
 * Every helper reads and writes shared superclass state (revision, hash algorithm, user and owner
 * entries, permissions bytes, file key), so one of those two methods must run first to set the
 * hash algorithm and entries. Revision 6 derivations go through computeHardenedHash, which
 * alternates AES encryption with a digest picked from the encrypted data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.security;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.structure.PasswordException;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Rc4Cipher;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.AesCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.PermissionSet;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA256;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RandomNumberGenerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RandomSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SecureRandom2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cipher.CipherTransform;

import java.util.Iterator;

/**
 * Holds no state of its own except padding; every derived value goes through the SecurityHandler
 * getters and setters or the SecurityParameters, so the order in which helpers run decides which
 * entries they see.
 */
class StandardSecurityHandler extends SecurityHandler {

    /**
     * Source of fill bytes for padPassword, read at index i minus the password length for each
     * position up to 32, and also fed as data to RC4 and to the hash in computeEncryptionHash.
     */
    private final byte[] padding = {};

    /**
     * Every setting the handler later reads, including passwords, trailer and chosen algorithm,
     * comes from these parameters.
     */
    public StandardSecurityHandler(SecurityParameters parameters) {
        super(parameters);
    }

    @Override
    public void initialize3() {
        // With an algorithm already set, only the hash algorithm is chosen and the dictionary is
        // not read: the HashFactory default for RC4x40, RC4x128 and AESx128, SHA-256 for AESx256;
        // any other value leaves the hash algorithm unchanged.
        if (super.getParameters().getCryptoAlgorithm() != null) {
            switch (super.getParameters().getCryptoAlgorithm()) {
                case RC4x40:
                case RC4x128:
                case AESx128:
                    super.setHashAlgorithm(HashFactory.create());
                    break;
                case AESx256:
                    super.setHashAlgorithm(SHA256.create());
                    break;
                default:
                    break;
            }
        } else {
            // Otherwise all settings come from the trailer dictionary; each string entry is
            // converted from its PDF string form to raw bytes before it is stored.
            PdfDictionary2 encryptDict = getParameters().getTrailer().getTrailerDictionary();

            super.setUserEntry(ByteStringConverter.toBytes(encryptDict.getOrDefault("").asString().getBytes()));
            super.setUserKey(ByteStringConverter.toBytes(encryptDict.getOrDefault("").asString().getBytes()));

            // A revision entry that is not numeric is rejected with UnsupportedOperationException
            // before any algorithm is chosen.
            PdfObject revisionNumber = encryptDict.getOrDefault("");
            if (revisionNumber.isNumeric()) {
                super.setRevision(TypeHelper.convertToByte(revisionNumber.asNumber().getValue(), 9));
            } else {
                throw new UnsupportedOperationException();
            }

            // The byte is masked with 0xFF so it is compared unsigned; a negative byte counts as a
            // value above 127 and is rejected like any revision outside 2 to 6.
            if ((super.getRevision() & 0xFF) < 2 || (super.getRevision() & 0xFF) > 6) {
                throw new UnsupportedOperationException();
            }

            // This first switch maps the revision to an algorithm and reads the entries that only
            // that revision has; the second switch below picks the hash and derives the key, so
            // both must see the same revision.
            switch (super.getRevision()) {
                case 0x02:
                    getParameters().setCryptoAlgorithm(EncryptionAlgorithm.RC4x40);
                    break;

                case 0x03:
                    // Revision 3 falls back to a 40-bit key when the dictionary has no Length
                    // entry; a Length that is present but not numeric throws.
                    int keyLength = 40;

                    if (encryptDict.containsKey("Length")) {
                        PdfObject keyLengthObj = encryptDict.getOrDefault("Length");
                        if (keyLengthObj.isNumeric()) {
                            keyLength = keyLengthObj.asNumber().getValue();
                        } else {
                            throw new UnsupportedOperationException();
                        }
                    }

                    switch (keyLength) {
                        case 40:
                            getParameters().setCryptoAlgorithm(EncryptionAlgorithm.RC4x40);
                            break;
                        case 128:
                            getParameters().setCryptoAlgorithm(EncryptionAlgorithm.RC4x128);
                            break;
                        // A length other than 40 or 128, for example 56, still selects RC4x128 but
                        // also records the actual length through setKeyLength; for 40 and 128 no
                        // length is recorded here.
                        default:
                            getParameters().setCryptoAlgorithm(EncryptionAlgorithm.RC4x128);
                            super.setKeyLength(keyLength);
                            break;
                    }

                    break;

                case 0x04:
                    // Revision 4 needs a crypt filters dictionary and a filter dictionary inside
                    // it; if either lookup yields no dictionary the method throws instead of
                    // guessing an algorithm.
                    PdfDictionary2 cryptFilters = encryptDict.getOrDefault("").asDictionary();

                    if (cryptFilters == null) {
                        throw new UnsupportedOperationException();
                    }
                    PdfDictionary2 stdCryptFilter = cryptFilters.getOrDefault("").asDictionary();

                    if (stdCryptFilter == null) {
                        throw new UnsupportedOperationException();
                    }

                    // The filter dictionary is handed to the superclass before the filter names
                    // are copied, so the names below do not affect what applyCryptFilter sees.
                    applyCryptFilter(stdCryptFilter);

                    if (encryptDict.containsKey("")) {
                        getParameters().setFilterName(encryptDict.getOrDefault("").toString());
                    }

                    if (encryptDict.containsKey("StrF")) {
                        getParameters().setSubFilterName(encryptDict.getOrDefault("StrF").toString());
                    }

                    if (encryptDict.containsKey("")) {
                        getParameters().setCryptFilterName(encryptDict.getOrDefault("").toString());
                    }

                    PdfObject encryptMetadataObject = encryptDict.getOrDefault("EncryptMetadata");

                    // Only an explicit false turns metadata encryption off, given either directly
                    // as a boolean or as a reference that resolves to a boolean false; an absent
                    // entry or true leaves the superclass setting as it was.
                    if (encryptMetadataObject != null && (encryptMetadataObject.isBoolean() && !encryptMetadataObject.asBoolean().getValue() ||
                            encryptMetadataObject.isReference() && !encryptMetadataObject.asReference().resolve().asBoolean().getValue())) {
                        super.setEncryptMetadata(false);
                    }

                    break;

                case 0x05:
                case 0x06:
                    // Revisions 5 and 6 read three more strings into the permissions, owner entry
                    // and owner key fields, and always select AESx256 whatever the Length says.
                    super.setPermissions(ByteStringConverter.toBytes(encryptDict.getOrDefault("").asString().getBytes()));
                    super.setOwnerEntry(ByteStringConverter.toBytes(encryptDict.getOrDefault("").asString().getBytes()));
                    super.setOwnerKey(ByteStringConverter.toBytes(encryptDict.getOrDefault("Perms").asString().getBytes()));
                    getParameters().setCryptoAlgorithm(EncryptionAlgorithm.AESx256);
                    break;

                default:
                    throw new UnsupportedOperationException("Incorrect CryptoMode");
            }

            switch (super.getRevision()) {
                case 0x02:
                case 0x03:
                case 0x04:
                    // The supplied user password is tried first; if it fails it is treated as an
                    // owner password, computeHashString recovers a user password from it, that
                    // value replaces the stored user password and must pass the same test,
                    // otherwise PasswordException is thrown.
                    super.setHashAlgorithm(HashFactory.create());

                    if (!isUserPassword(getParameters().getUserPassword())) {
                        getParameters().setUserPassword(computeHashString(getParameters().getUserPassword()));

                        if (!isUserPassword(getParameters().getUserPassword())) {
                            throw new PasswordException("Invalid password");
                        }
                    }

                    // Despite its name, computeOwnerKey runs computeRevisionHash over the now
                    // verified user password, giving a key of getKeyByteLength bytes that becomes
                    // the encryption key.
                    super.setEncryptionKey(computeOwnerKey(getParameters().getUserPassword()));

                    break;

                case 0x05:
                case 0x06:
                    super.setHashAlgorithm(SHA256.create());
                    // For revisions 5 and 6, authenticate tries the password as user and then as
                    // owner, decrypts the file key from the matching entry and checks the Perms
                    // block; it throws PasswordException when neither matches.
                    super.setEncryptionKey(computeOwnerKeyAes256(getParameters().getUserPassword()));
                    break;
            }
        }
    }

    /**
     * Builds a fresh encryption dictionary from the parameters and, as a side effect, sets the
     * revision and every validation entry in the superclass; for AESx256 it also draws a new
     * random 32-byte file key on each call, so the dictionary and the key used for encryption must
     * come from the same call.
     */
    @Override
    public PdfDictionary2 getEncryptDictionary() {
        PdfDictionary2 encrypt = (PdfDictionary2) PdfObjectFactory.createObject(7, getParameters().getTrailer());
        encrypt.put("Filter", new PdfName("Standard"));

        // Set the reserved permission bits and clear the two lowest bits
        getParameters().setRevisionNumber(getParameters().getPermissionBits());
        // Example: permission bits 0x4 with AES give 0x4 | 0xFFFFF0C0 = 0xFFFFF0C4, which is -3900
        // as an int; with RC4x40 the mask 0xFFFFFFC0 gives 0xFFFFFFC4, or -60. The wider mask
        // leaves bits worth 256 to 2048 as the caller gave them. The value is kept in the
        // parameters' revision number field.
        getParameters().setRevisionNumber(getParameters().getRevisionNumber() | (int) (getParameters().getCryptoAlgorithm() != EncryptionAlgorithm.RC4x40 ? 0xFFFFF0C0L : 0xFFFFFFC0L));
        getParameters().setRevisionNumber(getParameters().getRevisionNumber() & ~(1 | 1 << 1));

        // The revision starts at 2 so that only the RC4x40 branch can keep it; every other branch
        // overwrites it.
        super.setRevision((byte) 0x02);

        switch (getParameters().getCryptoAlgorithm()) {
            case RC4x40:
                super.setRevision((byte) 0x02);

                PermissionSet flags = new PermissionSet(getParameters().getRevisionNumber(), true);

                // Revision 2 only when all of these permission flags are present
                if ((flags.hasFlag(4) ||
                        flags.hasFlag(2048)) &&
                        (flags.hasFlag(16) ||
                                flags.hasFlag(512)) &&
                        flags.hasFlag(256) &&
                        flags.hasFlag(512) &&
                        flags.hasFlag(1024) &&
                        flags.hasFlag(2048)) {
                    break;
                }

                // Any RC4x40 permission value that fails the flag test above is written with
                // revision 3 while keeping the 40-bit algorithm.
                super.setRevision((byte) 0x03);
                break;

            case RC4x128:
                super.setRevision((byte) 0x03);
                break;

            case AESx128:
                super.setRevision((byte) 0x04);
                break;

            case AESx256:
                // The new file key is stored before the entries are derived, because
                // computeOwnerHash, computeUserValidation and the Perms block all encrypt it;
                // metadata encryption then selects revision 6, its absence revision 5.
                RandomSource random = new RandomNumberGenerator();
                super.setFileKey(new byte[32]);
                random.fillBytes(super.getFileKey());

                if (getParameters().isMetadataEncrypted()) {
                    super.setRevision((byte) 0x06);
                } else {
                    super.setRevision((byte) 0x05);
                }

                break;
        }

        // With no file id set, the owner password string is used as the file id for the second set
        // of derivations.
        if (getParameters().getFileId() == null) {
            getParameters().setFileId(getParameters().getOwnerPassword());
        }

        switch (super.getRevision()) {
            case 0x02:
            case 0x03:
            case 0x04:
                // Revisions 2 to 4 derive the user key from owner password and file id through
                // computeUserHash, and the user entry from the owner password through
                // computeEncryptionKey, which reads the user key just stored, so these two lines
                // must stay in this order.
                super.setUserKey(computeUserHash(getParameters().getOwnerPassword(), getParameters().getFileId()));
                super.setUserEntry(computeEncryptionKey(getParameters().getOwnerPassword()));
                break;

            case 0x05:
            case 0x06:
                // The password string is cut to 127 characters before deriving, the same limit
                // that isUserPassword and authenticate apply to the byte form.
                String validationPassword = getParameters().getOwnerPassword();

                if (validationPassword.length() > 127) {
                    validationPassword = StringHelper.substring(validationPassword, 0, 127);
                }

                // Revision 5 salts with random bytes inside computeUserEntry and then reads its
                // bytes 40 to 47 in computeOwnerHash, so the user entry must be set first;
                // revision 6 draws an 8-byte salt here and passes it to both calls, placing it at
                // bytes 40 to 47 of the entry and using it to encrypt the file key.
                if (TypeHelper.convertToInt(super.getRevision(), 6) == 0x05) {
                    super.setUserEntry(computeAes256Key(validationPassword));
                    super.setPermissions(computeOwnerKeyRc4(validationPassword));
                } else {
                    byte[] validationSalt = new byte[8];
                    RandomSource validationSaltRandom = new RandomNumberGenerator();
                    validationSaltRandom.fillBytes(validationSalt);
                    super.setUserEntry(computeOwnerEntry(ByteStringConverter.toBytes(validationPassword, true), validationSalt));
                    super.setPermissions(computeUserValidation(ByteStringConverter.toBytes(validationPassword, true), validationSalt));
                }

                encrypt.put("", PdfObjectFactory.createObject(2, new Object[]{}));

                // The same steps run again over the file id string; in revision 6 computeFinalHash
                // folds in the user entry computed above and computeUserKeyHash in revision 5
                // reads both the user key and user entry, so the owner password round must come
                // first.
                validationPassword = getParameters().getFileId();

                if (validationPassword.length() > 127) {
                    validationPassword = StringHelper.substring(validationPassword, 0, 127);
                }

                if (TypeHelper.convertToInt(super.getRevision(), 6) == 0x05) {
                    super.setUserKey(buildValidationData(validationPassword));
                    super.setOwnerEntry(computeKeyFromPassword(validationPassword));
                } else {
                    byte[] validationSalt = new byte[8];
                    RandomSource validationSaltRandom = new RandomNumberGenerator();
                    validationSaltRandom.fillBytes(validationSalt);
                    super.setUserKey(computeOwnerEntryAes(ByteStringConverter.toBytes(validationPassword, true), validationSalt));
                    super.setOwnerEntry(computeFinalHash(ByteStringConverter.toBytes(validationPassword, true), validationSalt, super.getUserEntry()));
                }

                encrypt.put("", PdfObjectFactory.createObject(2, new Object[]{}));

                byte[] perms = getOwnerKey();
                encrypt.put("Perms", PdfObjectFactory.createObject(2, new Object[]{}));

                break;
            default:
                throw new TransformState(StringHelper.format("Unknown ({0}) security handler revision", TypeHelper.toInteger(super.getRevision())));
        }

        encrypt.put("", PdfObjectFactory.createObject(2, new Object[]{}));
        encrypt.put("", PdfObjectFactory.createObject(2, new Object[]{}));
        // The permission value, including the bits masked above, is written as a PdfReal.
        encrypt.put("", new PdfReal(getParameters().getRevisionNumber()));

        // Version, revision and Length are written per revision: a 40-bit Length for revision 2,
        // 128 for revisions 3 and 4, 256 for revisions 5 and 6; the crypt filter dictionaries give
        // their Length as 16 and 32, the same key sizes in bytes.
        switch ((int) super.getRevision()) {
            case 0x02:
                encrypt.put("", new PdfReal(1.0));
                encrypt.put("", new PdfReal(2.0));
                encrypt.put("Length", new PdfReal(40.0));
                break;

            case 0x03:
                encrypt.put("", new PdfReal(2.0));
                encrypt.put("", new PdfReal(3.0));
                encrypt.put("Length", new PdfReal(128.0));
                break;

            case 0x04:
                // Revision 4 gets a single crypt filter that applies when the document opens,
                // placed inside its own crypt filters dictionary.
                PdfDictionary2 stdCryptFilter = new PdfDictionary(getParameters().getTrailer());
                stdCryptFilter.put("AuthEvent", new PdfName("DocOpen"));
                stdCryptFilter.put("", new PdfName(""));
                stdCryptFilter.put("Length", new PdfReal(16.0));

                PdfDictionary2 cryptFilters = new PdfDictionary(getParameters().getTrailer());
                cryptFilters.put("", stdCryptFilter);

                encrypt.put("", cryptFilters);
                encrypt.put("", new PdfName(""));
                encrypt.put("StrF", new PdfName(""));
                encrypt.put("", new PdfReal(4.0));
                encrypt.put("", new PdfReal(4.0));
                encrypt.put("Length", new PdfReal(128.0));
                break;

            case 0x05:
            case 0x06:
                if (TypeHelper.convertToInt(super.getRevision(), 6) == 0x05) {
                    encrypt.put("", new PdfReal(5.0));
                } else {
                    encrypt.put("", new PdfReal(6.0));
                }

                encrypt.put("", new PdfReal(5.0));
                encrypt.put("Length", new PdfReal(256.0));
                encrypt.put("", new PdfName(""));
                encrypt.put("StrF", new PdfName(""));

                // Revisions 5 and 6 build the same nested filter structure as revision 4 but with
                // a 32-byte key length.
                PdfDictionary stdCryptFilter1 = new PdfDictionary(getParameters().getTrailer());
                stdCryptFilter1.put("AuthEvent", new PdfName("DocOpen"));
                stdCryptFilter1.put("", new PdfName(""));
                stdCryptFilter1.put("Length", new PdfReal(32.0));

                PdfDictionary cryptFilters1 = new PdfDictionary(getParameters().getTrailer());
                cryptFilters1.put("", stdCryptFilter1);

                encrypt.put("", cryptFilters1);
                break;
        }

        return encrypt;
    }

    @Override
    public boolean isOwnerPassword(String password) {
        // For AESx256 the password is checked through verifyPassword, which salts it with bytes 32
        // to 39 of the user key and the 48-byte user entry and compares the hash against the user
        // key. Other algorithms go through verifyPasswordHash, which recovers a candidate user
        // password from the user key with RC4 and tests it against the user entry.
        if (getParameters().getCryptoAlgorithm() == EncryptionAlgorithm.AESx256) {
            return verifyPassword(ByteStringConverter.toBytes(password, true), super.getUserEntry(), super.getUserKey(),
                    super.getPermissions(), super.getOwnerEntry());
        } else {
            return verifyPasswordHash(ByteStringConverter.toBytes(password, true), getKeyByteLength(), super.getRevision(),
                    super.isEncryptMetadata(), getParameters().getRevisionNumber(),
                    getParameters().getKeySeed(), super.getUserKey(), super.getUserEntry());
        }
    }

    @Override
    public boolean isUserPassword(String password) {
        // For AESx256 the password is hashed with the validation salt from the user entry and
        // compared against that entry's first 32 bytes; other algorithms recompute the RC4 user
        // entry and compare it.
        if (getParameters().getCryptoAlgorithm() == EncryptionAlgorithm.AESx256) {
            byte[] passwordBytes = ByteStringConverter.toBytes(password, true);

            // The limit is tested on the string's character count while the cut to 127 is made on
            // the byte array.
            if (password.length() > 127) {
                byte[] truncatedPasswordBytes = new byte[127];
                ArrayUtil.copy(ArrayUtil.wrap(passwordBytes), 0, ArrayUtil.wrap(truncatedPasswordBytes), 0,
                        ArrayUtil.wrap(truncatedPasswordBytes).getLength());
                passwordBytes = truncatedPasswordBytes;
            }

            super.getHashAlgorithm().initialize();
            byte[] hash;

            // Revision 5 hashes the password followed by the 8 salt bytes at positions 32 to 39 of
            // the user entry; revision 6 passes the same salt to computeHardenedHash with no extra
            // data. Either way compareHashes then checks the first 32 bytes.
            if (super.getRevision() < 0x06) {
                byte[] paswordExtended = new byte[passwordBytes.length + 8];
                ArrayUtil.copy(ArrayUtil.wrap(passwordBytes), 0, ArrayUtil.wrap(paswordExtended), 0, passwordBytes.length);
                ArrayUtil.copy(ArrayUtil.wrap(extractValidationSalt(super.getUserEntry())), 0, ArrayUtil.wrap(paswordExtended),
                        passwordBytes.length, 8);
                hash = super.getHashAlgorithm().computeHash(paswordExtended);
            } else {
                byte[] validationSalt = new byte[8];
                ArrayUtil.copyPrefix(ArrayUtil.wrap(extractValidationSalt(super.getUserEntry())), ArrayUtil.wrap(validationSalt), validationSalt.length);
                hash = computeHardenedHash(passwordBytes, validationSalt, new byte[] {});
            }

            return compareHashes(TypeHelper.convertToInt(super.getRevision(), 6), super.getUserEntry(), hash);
        } else {
            // For RC4 and AES-128 the password bytes are turned into a fresh user entry by
            // computeEncryptionHash and compared with the stored one, in full for revision 2 and
            // over 16 bytes for revisions 3 and 4.
            return verifyHash(ByteStringConverter.toBytes(password), getKeyByteLength(), super.getRevision(),
                    super.isEncryptMetadata(), getParameters().getRevisionNumber(),
                    getParameters().getKeySeed(), super.getUserKey(), super.getUserEntry());
        }
    }

    /**
     * Produces a user validation entry for the given password: a random-salted 48-byte entry for
     * AESx256, otherwise the RC4 value from computeEncryptionHash, which reads the current user
     * key.
     */
    private byte[] computeEncryptionKey(String password) {
        if (getParameters().getCryptoAlgorithm() == EncryptionAlgorithm.AESx256) {
            return computeUserEntry(ByteStringConverter.toBytes(password, true));
        } else {
            return computeEncryptionHash(ByteStringConverter.toBytes(password), getKeyByteLength(), super.getRevision(),
                    super.isEncryptMetadata(), getParameters().getRevisionNumber(), getParameters().getKeySeed(), super.getUserKey());
        }
    }

    /**
     * Always builds the 48-byte salted entry regardless of the chosen algorithm; used for the
     * revision 5 owner password round.
     */
    private byte[] computeAes256Key(String password) {
        return computeUserEntry(ByteStringConverter.toBytes(password, true));
    }

    /**
     * Goes through computeOwnerHash, which encrypts the file key with AES under a key derived from
     * the password and the current user entry, so the user entry must already hold the new salt.
     */
    private byte[] computeOwnerKeyRc4(String password) {
        return computeOwnerHash(ByteStringConverter.toBytes(password));
    }

    /**
     * The file id is hashed into an RC4 key and the padded password is encrypted under it, with 19
     * extra passes for revision 3 and up.
     */
    private byte[] computeUserHash(String password, String fileId) {
        return computeSubKey(ByteStringConverter.toBytes(password), ByteStringConverter.toBytes(fileId), getKeyByteLength(), super.getRevision());
    }

    /**
     * Builds a 48-byte entry whose hash covers the password, a fresh salt and the whole current
     * user entry, so the user entry must be set first.
     */
    private byte[] buildValidationData(String str) {
        return computeUserEntryAes(ByteStringConverter.toBytes(str, true));
    }

    /**
     * Produces the file encryption key of getKeyByteLength bytes from the password, the user key,
     * the permission value and the key seed.
     */
    private byte[] computeOwnerKey(String password) {
        return computeRevisionHash(ByteStringConverter.toBytes(password), getKeyByteLength(), super.getRevision(),
                super.isEncryptMetadata(), getParameters().getRevisionNumber(), getParameters().getKeySeed(), super.getUserKey());
    }

    /**
     * Passes the stored entries in the order authenticate expects: user entry, user key,
     * permissions bytes, owner entry, owner key.
     */
    private byte[] computeOwnerKeyAes256(String password) {
        return authenticate(ByteStringConverter.toBytes(password, true), super.getUserEntry(),
                super.getUserKey(), super.getPermissions(), super.getOwnerEntry(), super.getOwnerKey());
    }

    @Override
    protected byte[] getOwnerKey() {
        byte[] block = new byte[16];

        block[0] = (byte) (getParameters().getRevisionNumber() & 0xFF);
        block[1] = (byte) ((getParameters().getRevisionNumber() >> 8) & 0xFF);
        block[2] = (byte) ((getParameters().getRevisionNumber() >> 16) & 0xFF);
        block[3] = (byte) ((getParameters().getRevisionNumber() >> 24) & 0xFF);
        block[4] = (byte) 0xFF;
        block[5] = (byte) 0xFF;
        block[6] = (byte) 0xFF;
        block[7] = (byte) 0xFF;
        block[8] = TypeHelper.convertToByte(super.isEncryptMetadata() ? 'T' : 'F', 4);
        block[9] = (byte) 'a';
        block[10] = (byte) 'd';
        block[11] = (byte) 'b';

        new SecureRandom2();
        block[12] = (byte) DocumentUtils.randomInt(0, 255);
        block[13] = (byte) DocumentUtils.randomInt(0, 255);
        block[14] = (byte) DocumentUtils.randomInt(0, 255);
        block[15] = (byte) DocumentUtils.randomInt(0, 255);

        return AesCipher.encrypt(block, null, super.getFileKey(), false, 1);
    }

    // Revision 6 hash: repeated AES rounds, each finished by a SHA-256/384/512 digest chosen from the encrypted data
    private byte[] computeHardenedHash(byte[] password, byte[] validationSalt, byte[] userEntry) {
        // A null password is treated as empty so the length reads and copies below do not fail.
        if (password == null) {
            password = new byte[0];
        }
        int hashSize = 32;

        // The first digest runs over password, salt and extra data placed end to end; the extra
        // data is empty for user checks and the 48-byte user entry for owner checks, and the
        // superclass hash is used, which initialize3 sets to SHA-256 for revisions 5 and 6.
        byte[] firstHash = new byte[ArrayUtil.wrap(password).getLength() + ArrayUtil.wrap(validationSalt).getLength() + ArrayUtil.wrap(userEntry).getLength()];
        ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(firstHash), 0, ArrayUtil.wrap(password).getLength());
        ArrayUtil.copy(ArrayUtil.wrap(validationSalt), 0, ArrayUtil.wrap(firstHash), ArrayUtil.wrap(password).getLength(), ArrayUtil.wrap(validationSalt).getLength());

        if (ArrayUtil.wrap(userEntry).getLength() > 0) {
            ArrayUtil.copy(ArrayUtil.wrap(userEntry), 0, ArrayUtil.wrap(firstHash), ArrayUtil.wrap(password).getLength() + ArrayUtil.wrap(validationSalt).getLength(), ArrayUtil.wrap(userEntry).getLength());
        }

        firstHash = super.getHashAlgorithm().computeHash(firstHash);

        // Sized for the largest digest of 64 bytes; only the first hashSize bytes are meaningful,
        // and bytes 0 to 15 and 16 to 31 become the AES key and IV.
        byte[] hash = new byte[64];
        ArrayUtil.copyPrefix(ArrayUtil.wrap(firstHash), ArrayUtil.wrap(hash), hashSize);

        byte[] blockEncKey = new byte[16];
        ArrayUtil.copyPrefix(ArrayUtil.wrap(hash), ArrayUtil.wrap(blockEncKey), 16);

        byte[] blockEncIv = new byte[16];
        ArrayUtil.copy(ArrayUtil.wrap(hash), 16, ArrayUtil.wrap(blockEncIv), 0, 16);

        byte[] lastBlock = null;
        byte[] block = new byte[hashSize];

        PathRecord digest = null;

        // The loop runs at least 64 times and then continues while i is below the last byte of the
        // newest chunk plus 32, rechecked on each pass. Example: at i = 64 a last byte of 40 gives
        // a bound of 72, so it goes on; if at i = 70 the last byte is 10, the bound is 42 and it
        // stops. The initial block is all zero, so the first bound is 64.
        for (int i = 0; i < 64 || i < (block[ArrayUtil.wrap(block).getLength() - 1] & 0xFF) + 32; i++) {
            // The block taken from hash is as long as the previous digest: 32 bytes on the first
            // pass, then 32, 48 or 64 depending on the digest chosen.
            byte[] password2Block = new byte[hashSize];
            ArrayUtil.copy(ArrayUtil.wrap(hash), 0, ArrayUtil.wrap(password2Block), 0, ArrayUtil.wrap(password2Block).getLength());

            byte[] encryptedBlock = null;
            // Each outer pass gets a new transform keyed with the key and IV taken from the
            // previous digest.
            CipherTransform transform = new CipherTransform();

            transform.setKey(blockEncKey);
            transform.setIv(blockEncIv);

            MemoryStream2 stream = new MemoryStream2();
            try {
                int offset = 0;
                GenericList<byte[]> chunks = new GenericList<byte[]>();

                // The password, the current block and the extra data are written 64 times into the
                // same stream, which is rewound before each transform call.
                for (int round = 0; round < 64; round++) {
                    if (ArrayUtil.wrap(password).getLength() > 0) {
                        stream.write(password, 0, ArrayUtil.wrap(password).getLength());
                    }

                    stream.write(password2Block, 0, ArrayUtil.wrap(password2Block).getLength());

                    if (ArrayUtil.wrap(userEntry).getLength() > 0) {
                        stream.write(userEntry, 0, ArrayUtil.wrap(userEntry).getLength());
                    }

                    stream.setPosition(0);
                    encryptedBlock = transform.transform(stream);

                    // The digest for this pass is picked from the first round only: the first 16
                    // ciphertext bytes are summed as unsigned values and the sum mod 3 decides.
                    // Example: a sum of 301 leaves 1, which selects SHA-384 and 48 bytes; 0
                    // selects SHA-256, 2 selects SHA-512.
                    if (round == 0) {
                        int sum = 0;
                        for (int i2 = 0; i2 < 16; i2++) {
                            sum += encryptedBlock[i2] & 0xFF;
                        }

                        int remainder = sum % 3;

                        switch (remainder) {
                            case 2:
                                hashSize = 64;
                                digest = SHA512.create();
                                break;
                            case 0:
                                hashSize = 32;
                                digest = SHA256.create();
                                break;
                            case 1:
                                hashSize = 48;
                                digest = SHA384.create();
                                break;
                        }
                    }

                    // Because the sum is never negative, the remainder is always 0, 1 or 2 and a
                    // digest is set from the first round on. Each chunk keeps only the output
                    // bytes past the length reached in the previous round.
                    if (digest != null) {
                        block = new byte[ArrayUtil.wrap(encryptedBlock).getLength() - offset];
                        ArrayUtil.copy(ArrayUtil.wrap(encryptedBlock), offset, ArrayUtil.wrap(block), 0, ArrayUtil.wrap(block).getLength());
                        offset = ArrayUtil.wrap(encryptedBlock).getLength();
                        chunks.addItem(block);
                    }
                }

                if (digest != null && encryptedBlock != null) {
                    int totalBytes = 0;
                    Iterator<byte[]> iterator = chunks.iterator();
                    while (iterator.hasNext()) {
                        byte[] rawBytes = iterator.next();
                        // Each chunk is fed to the digest; the count it returns advances
                        // totalBytes, which is also the offset passed as the output position in
                        // encryptedBlock, and the bytes of encryptedBlock after that offset are
                        // added by the final block.
                        totalBytes += digest.transformBlock(rawBytes, 0, ArrayUtil.wrap(rawBytes).getLength(), encryptedBlock, totalBytes);
                    }

                    digest.transformFinalBlock(encryptedBlock, totalBytes, ArrayUtil.wrap(encryptedBlock).getLength() - totalBytes);
                    lastBlock = digest.getHash();
                    // The new digest replaces the first hashSize bytes of hash and supplies the
                    // key and IV for the next pass, so each pass depends on the one before.
                    ArrayUtil.copy(ArrayUtil.wrap(lastBlock), 0, ArrayUtil.wrap(hash), 0, hashSize);
                    ArrayUtil.copy(ArrayUtil.wrap(lastBlock), 0, ArrayUtil.wrap(blockEncKey), 0, 16);
                    ArrayUtil.copy(ArrayUtil.wrap(lastBlock), 16, ArrayUtil.wrap(blockEncIv), 0, 16);
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        // The result is always 32 bytes, the start of the last digest whatever its size; it stays
        // zero only if no digest was produced.
        byte[] result = new byte[32];
        if (lastBlock != null) {
            ArrayUtil.copy(ArrayUtil.wrap(lastBlock), 0, ArrayUtil.wrap(result), 0, 32);
        }

        return result;
    }

    /**
     * Always returns 32 bytes: the first up to 32 password bytes, with any missing positions
     * filled from padding starting at index 0. Example: a 5-byte password takes padding bytes 0 to
     * 26 into positions 5 to 31; a 40-byte password is cut to 32.
     */
    private byte[] padPassword(byte[] password) {
        byte[] padded = new byte[32];

        System.arraycopy(password, 0, padded, 0, MathHelper.min(32, ArrayUtil.wrap(password).getLength()));

        if (ArrayUtil.wrap(password).getLength() < 32) {
            for (int i = ArrayUtil.wrap(password).getLength(); i < 32; i++) {
                padded[i] = padding[i - ArrayUtil.wrap(password).getLength()];
            }
        }

        return padded;
    }

    /**
     * Returns a new array with every byte XORed with the same value, leaving the input untouched;
     * example: 0x41 with 0x13 gives 0x52.
     */
    private byte[] xorWithByte(byte[] data, byte xor) {
        byte[] xored = new byte[ArrayUtil.wrap(data).getLength()];

        for (int i = 0; i < ArrayUtil.wrap(data).getLength(); i++) {
            xored[i] = (byte) ((((int) data[i]) & 0xFF) ^ (((int) xor) & 0xFF));
        }

        return xored;
    }

    /**
     * Recovers the padded user password from the user key using a key derived from the given
     * password: one RC4 pass for revision 2, and for revision 3 and up twenty passes with the key
     * XORed by 19, 18 down to 1 and finally 0, the reverse of the order computeSubKey encrypts
     * with. Any revision below 2 returns null.
     */
    private byte[] computeHashForRevision(byte[] password, int keyLength, byte revision, byte[] userKey) {
        byte[] hash = computeBaseHash(password, keyLength, revision);
        byte[] result = null;

        if (revision == 2) {
            result = Rc4Cipher.decrypt(userKey, hash);
        }

        if ((revision & 0xFF) >= 3) {
            byte[] temp = Rc4Cipher.decrypt(userKey, xorWithByte(hash, (byte) 0x13));

            for (byte i = 18; i > 0; i--) {
                temp = Rc4Cipher.decrypt(temp, xorWithByte(hash, i));
            }

            result = Rc4Cipher.decrypt(temp, hash);
        }

        return result;
    }

    /**
     * Turns an owner password into the user password it protects, as bytes recovered from the user
     * key and converted back to a string.
     */
    private String computeHashString(String password) {
        byte[] passwordBytes = ByteStringConverter.toBytes(password, true);
        byte[] hash = computeHashForRevision(passwordBytes, getKeyByteLength(), super.getRevision(), super.getUserKey());

        return ByteStringConverter.fromBytes(hash);
    }

    /**
     * Treats the password as an owner password: the bytes recovered from the user key are checked
     * as a user password against the stored user entry.
     */
    private boolean verifyPasswordHash(byte[] password, int keyLength, byte revision, boolean encryptMetadata, int permissions,
                                       byte[] fileId, byte[] contents, byte[] hash) {
        byte[] recoveredHash = computeHashForRevision(password, keyLength, revision, contents);

        return verifyHash(recoveredHash, keyLength, revision, encryptMetadata, permissions, fileId, contents, hash);
    }

    /**
     * Compares every byte for revision 2, which also requires equal lengths, the first 16 bytes
     * for revisions 3 and 4, and the first 32 from revision 5 on; both arrays need at least that
     * many bytes.
     */
    private boolean compareHashes(int revision, byte[] hash, byte[] userEntry) {
        if (revision < 3 && ArrayUtil.wrap(hash).getLength() != ArrayUtil.wrap(userEntry).getLength()) {
            return false;
        }

        int length = revision < 3 ? ArrayUtil.wrap(hash).getLength() : revision < 5 ? 16 : 32;

        for (int i = 0; i < length; i++) {
            if (hash[i] != userEntry[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Recomputes the user entry from the candidate password and compares it with the stored value
     * under the revision's length rule.
     */
    private boolean verifyHash(byte[] password, int keyLength, byte revision, boolean encryptMetadata, int permissions,
                               byte[] fileId, byte[] contents, byte[] hash) {
        byte[] round = computeEncryptionHash(password, keyLength, revision, encryptMetadata, permissions, fileId, contents);

        return compareHashes(revision & 0xFF, round, hash);
    }

    /**
     * Builds the RC4 user entry from the file key derived by computeRevisionHash.
     */
    private byte[] computeEncryptionHash(byte[] password, int keyLength, byte revision, boolean encryptMetadata, int permissions,
                                         byte[] fileId, byte[] contents) {
        byte[] round = computeRevisionHash(password, keyLength, revision, encryptMetadata, permissions, fileId, contents);

        byte[] result;
        byte i;

        // Revision 2 encrypts padding once with the file key; later revisions hash padding and the
        // file id, then encrypt that digest with the key and with the key XORed by 1 to 19.
        if (revision == 2) {
            result = Rc4Cipher.crypt(padding, round);
        } else {
            super.getHashAlgorithm().initialize();
            super.getHashAlgorithm().transformBlock(padding, 0, padding.length, padding, 0);

            if (fileId == null) {
                fileId = new byte[0];
            }

            super.getHashAlgorithm().transformFinalBlock(fileId, 0, fileId.length);

            byte[] temp = Rc4Cipher.crypt(super.getHashAlgorithm().getHash(), round);

            for (i = 0; (i & 0xFF) < 19; i++) {
                temp = Rc4Cipher.crypt(temp, xorWithByte(round, (byte) ((i & 0xFF) + 1)));
            }

            result = new byte[32];
            ArrayUtil.wrap(temp).copyTo(ArrayUtil.wrap(result), 0);

            // Bytes 16 to 31 are zeroed, so for revisions 3 and 4 only the first 16 bytes carry
            // data, which is all compareHashes checks.
            for (i = 16; (i & 0xFF) < ArrayUtil.wrap(result).getLength(); i++) {
                result[(i & 0xFF)] = 0x0;
            }
        }

        return result;
    }

    /**
     * Derives a 32-byte AES key and encrypts the file key with it. Revision 5 hashes the password
     * followed by bytes 40 to 47 of the user entry; revision 6 uses the first 32 bytes of the user
     * entry directly.
     */
    private byte[] computeOwnerHash(byte[] password) {
        byte[] paswordExtended;
        if ((super.getRevision() & 0xFF) < 6) {
            paswordExtended = new byte[ArrayUtil.wrap(password).getLength() + 8];
            ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(paswordExtended), 0,
                    ArrayUtil.wrap(password).getLength());
            ArrayUtil.copy(ArrayUtil.wrap(super.getUserEntry()), 40, ArrayUtil.wrap(paswordExtended),
                    ArrayUtil.wrap(password).getLength(), 8);

            paswordExtended = super.getHashAlgorithm().computeHash(paswordExtended);
        } else {
            paswordExtended = new byte[32];
            ArrayUtil.copyPrefix(ArrayUtil.wrap(super.getUserEntry()), ArrayUtil.wrap(paswordExtended), paswordExtended.length);
        }

        return AesCipher.encrypt(super.getFileKey(), null, paswordExtended, false);
    }

    /**
     * Encrypts the file key with the hardened hash of the password and the given salt, so the same
     * salt must sit in the entry from which the key is later recovered.
     */
    private byte[] computeUserValidation(byte[] password, byte[] hash8) {
        byte[] hash = computeHardenedHash(password, hash8, new byte[] {});
        return AesCipher.encrypt(super.getFileKey(), null, hash, false);
    }

    /**
     * Returns 48 bytes: a hash of the password followed by the first 8 of 16 random bytes at 0 to
     * 31, then all 16 random bytes at 32 to 47, so bytes 32 to 39 are the validation salt and 40
     * to 47 the key salt.
     */
    private byte[] computeUserEntry(byte[] password) {
        byte[] userEntry = new byte[48];
        super.getHashAlgorithm().initialize();

        byte[] randomBytes = new byte[16];
        RandomSource random = new RandomNumberGenerator();
        random.fillBytes(randomBytes);

        byte[] passwordExtended = new byte[ArrayUtil.wrap(password).getLength() + 8];
        ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(passwordExtended), 0, ArrayUtil.wrap(password).getLength());
        ArrayUtil.copy(ArrayUtil.wrap(randomBytes), 0, ArrayUtil.wrap(passwordExtended),
                ArrayUtil.wrap(password).getLength(), 8);

        ArrayUtil.copy(ArrayUtil.wrap(super.getHashAlgorithm().computeHash(passwordExtended)), 0,
                ArrayUtil.wrap(userEntry), 0, 32);
        ArrayUtil.copy(ArrayUtil.wrap(randomBytes), 0, ArrayUtil.wrap(userEntry), 32, 16);

        return userEntry;
    }

    /**
     * Returns 48 bytes: the hardened hash of the password, cut to 127 bytes, with a fresh random
     * salt at 0 to 31, that salt at 32 to 39, and the first 8 bytes of the second argument at 40
     * to 47.
     */
    private byte[] computeOwnerEntry(byte[] password, byte[] ownerKey) {
        byte[] resultArray = new byte[48];

        byte[] hash8 = new byte[8];
        RandomSource random = new RandomNumberGenerator();
        random.fillBytes(hash8);

        if (ArrayUtil.wrap(password).getLength() > 127) {
            byte[] passwordTemp = new byte[127];
            ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(passwordTemp), 0,
                    ArrayUtil.wrap(passwordTemp).getLength());
            password = passwordTemp;
        }

        ArrayUtil.copyPrefix(ArrayUtil.wrap(computeHardenedHash(password, hash8, new byte[] {})),
                ArrayUtil.wrap(resultArray), 32);
        ArrayUtil.copy(ArrayUtil.wrap(hash8), 0, ArrayUtil.wrap(resultArray), 32, 8);
        ArrayUtil.copy(ArrayUtil.wrap(ownerKey), 0, ArrayUtil.wrap(resultArray), 40, 8);

        return resultArray;
    }

    /**
     * Hashes the 32-byte padded password once, for revision 3 and up hashes the full digest 50
     * more times, and returns its first n bytes.
     */
    private byte[] computeBaseHash(byte[] password, int n, byte revisionNumber) {
        byte[] paddedPassword = padPassword(password);
        super.getHashAlgorithm().initialize();

        byte[] temp = super.getHashAlgorithm().computeHash(paddedPassword);

        if ((revisionNumber & 0xFF) >= 3) {
            for (int i = 0; i < 50; i++) {
                temp = super.getHashAlgorithm().computeHash(temp);
            }
        }

        byte[] result = new byte[n];
        ArrayUtil.copyPrefix(ArrayUtil.wrap(temp), ArrayUtil.wrap(result), n);

        return result;
    }

    /**
     * Encrypts the padded first argument with RC4 under a key hashed from the second; revision 3
     * and up add 19 passes with the key XORed by 1 to 19, the passes computeHashForRevision
     * undoes.
     */
    private byte[] computeSubKey(byte[] pad, byte[] input, int n, byte revisionNumber) {
        byte[] baseHash = computeBaseHash(input, n, revisionNumber);
        byte[] result = Rc4Cipher.crypt(padPassword(pad), baseHash);

        if ((revisionNumber & 0xFF) >= 3) {
            byte i;

            for (i = 0; (i & 0xFF) < 19; i++) {
                result = Rc4Cipher.crypt(result, xorWithByte(baseHash, (byte) ((i & 0xFF) + 1)));
            }
        }

        return result;
    }

    /**
     * Like computeUserEntry, but the hash also covers the first 48 bytes of the current user
     * entry, which must hold at least that many.
     */
    private byte[] computeUserEntryAes(byte[] password) {
        byte[] uke = new byte[48];
        super.getHashAlgorithm().initialize();

        byte[] hash8 = new byte[16];
        RandomSource hash8Ptr = new RandomNumberGenerator();
        hash8Ptr.fillBytes(hash8);

        byte[] suffixed = new byte[ArrayUtil.wrap(password).getLength() + 8 + 48];
        ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(suffixed), 0, ArrayUtil.wrap(password).getLength());
        ArrayUtil.copy(ArrayUtil.wrap(hash8), 0, ArrayUtil.wrap(suffixed),
                ArrayUtil.wrap(password).getLength(), 8);
        ArrayUtil.copy(ArrayUtil.wrap(super.getUserEntry()), 0, ArrayUtil.wrap(suffixed),
                ArrayUtil.wrap(password).getLength() + 8, 48);

        byte[] hash = super.getHashAlgorithm().computeHash(suffixed);
        ArrayUtil.copy(ArrayUtil.wrap(hash), 0, ArrayUtil.wrap(uke), 0, 32);
        ArrayUtil.copy(ArrayUtil.wrap(hash8), 0, ArrayUtil.wrap(uke), 32, 16);

        return uke;
    }

    /**
     * Same layout as computeOwnerEntry, except the hardened hash also covers the whole current
     * user entry.
     */
    private byte[] computeOwnerEntryAes(byte[] password, byte[] ownerKey) {
        byte[] oke = new byte[48];

        byte[] hash8 = new byte[8];
        RandomSource hash8Ptr = new RandomNumberGenerator();

        hash8Ptr.fillBytes(hash8);

        if (ArrayUtil.wrap(password).getLength() > 127) {
            byte[] passwordTmp = new byte[127];
            ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(passwordTmp), 0,
                    ArrayUtil.wrap(passwordTmp).getLength());
            password = passwordTmp;
        }

        ArrayUtil.copyPrefix(ArrayUtil.wrap(computeHardenedHash(password, hash8, super.getUserEntry())),
                ArrayUtil.wrap(oke), 32);
        ArrayUtil.copy(ArrayUtil.wrap(hash8), 0, ArrayUtil.wrap(oke), 32, 8);
        ArrayUtil.copy(ArrayUtil.wrap(ownerKey), 0, ArrayUtil.wrap(oke), 40, 8);

        return oke;
    }

    /**
     * Hashes the password, bytes 40 to 47 of the user key and the whole user entry, then encrypts
     * the file key with that digest; the user key must already be the one just built by
     * buildValidationData.
     */
    private byte[] computeUserKeyHash(byte[] password) {
        byte[] outputKey = new byte[ArrayUtil.wrap(password).getLength() + 8 + 48];
        ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(outputKey), 0,
                ArrayUtil.wrap(password).getLength());
        ArrayUtil.copy(ArrayUtil.wrap(super.getUserKey()), 40, ArrayUtil.wrap(outputKey),
                ArrayUtil.wrap(password).getLength(), 8);
        ArrayUtil.copy(ArrayUtil.wrap(super.getUserEntry()), 0, ArrayUtil.wrap(outputKey),
                ArrayUtil.wrap(password).getLength() + 8, ArrayUtil.wrap(super.getUserEntry()).getLength());

        super.getHashAlgorithm().initialize();

        byte[] hash = super.getHashAlgorithm().computeHash(outputKey);

        return AesCipher.encrypt(super.getFileKey(), null, hash, false);
    }

    /**
     * The hardened hash covers the extra data as well, so the same user entry must be present when
     * the key is later recovered.
     */
    private byte[] computeFinalHash(byte[] password, byte[] hash8, byte[] datastream) {
        byte[] hash = computeHardenedHash(password, hash8, datastream);

        return AesCipher.encrypt(super.getFileKey(), null, hash, false);
    }

    private byte[] computeKeyFromPassword(String password) {
        return computeUserKeyHash(ByteStringConverter.toBytes(password, true));
    }

    /**
     * Hashes the padded password, the stored value passed last, the permission value low byte
     * first, the file id, and for revision 4 and up without metadata encryption four 0xFF bytes.
     * Example: -3900 adds C4 F0 FF FF. Revision 3 and up rehash 50 times, each time over only the
     * first keyLength bytes when the digest is longer.
     */
    private byte[] computeRevisionHash(byte[] password, int keyLength, byte revision,
                                       boolean encryptMetadata, int permissions, byte[] fileId, byte[] output) {
        byte[] hash;

        byte[] temp = padPassword(password);
        super.getHashAlgorithm().initialize();
        super.getHashAlgorithm().transformBlock(temp, 0, temp.length, temp, 0);
        super.getHashAlgorithm().transformBlock(output, 0, output.length, output, 0);

        byte[] inputBuffer = new byte[4];
        inputBuffer[0] = (byte) permissions;
        inputBuffer[1] = (byte) (permissions >> 8);
        inputBuffer[2] = (byte) (permissions >> 16);
        inputBuffer[3] = (byte) (permissions >> 24);

        super.getHashAlgorithm().transformBlock(inputBuffer, 0, inputBuffer.length, inputBuffer, 0);

        if (fileId == null) {
            fileId = new byte[0];
        }

        super.getHashAlgorithm().transformBlock(fileId, 0, fileId.length, fileId, 0);

        if (TypeHelper.convertToInt(revision, 6) >= 4 && !encryptMetadata) {
            byte[] metadataMarker = {(byte) 255, (byte) 255, (byte) 255, (byte) 255};
            super.getHashAlgorithm().transformBlock(metadataMarker, 0, metadataMarker.length, metadataMarker, 0);
        }

        // A zero-length final block adds no data; it only completes the digest so getHash can be
        // read.
        super.getHashAlgorithm().transformFinalBlock(inputBuffer, 0, 0);
        hash = super.getHashAlgorithm().getHash();

        if (TypeHelper.convertToInt(revision, 6) >= 3) {
            super.getHashAlgorithm().initialize();

            if (hash.length > keyLength) {
                byte[] smallerKey = new byte[keyLength];

                for (int i = 0; i < 50; i++) {
                    ArrayUtil.copyPrefix(ArrayUtil.wrap(hash), ArrayUtil.wrap(smallerKey), keyLength);
                    hash = super.getHashAlgorithm().computeHash(smallerKey);
                }
            } else {
                for (int i = 0; i < 50; i++) {
                    hash = super.getHashAlgorithm().computeHash(hash);
                }
            }
        }

        byte[] result = new byte[keyLength];
        ArrayUtil.copyPrefix(ArrayUtil.wrap(hash), ArrayUtil.wrap(result), keyLength);

        return result;
    }

    /**
     * Copies the 8 bytes at the given offset; any key shorter than 48 bytes is rejected with
     * TransformState, since offsets 32 and 40 both need the full 48.
     */
    private byte[] extractSalt(byte[] key, int type) {
        if (ArrayUtil.wrap(key).getLength() < 48) {
            throw new TransformState("Validation salt can't be retrieved. Key size is less then 48 bytes.");
        }

        byte[] salt = new byte[8];
        ArrayUtil.copy(ArrayUtil.wrap(key), type, ArrayUtil.wrap(salt), 0, 8);

        return salt;
    }

    private byte[] extractValidationSalt(byte[] key) {
        return extractSalt(key, 32);
    }

    private byte[] extractKeySalt(byte[] key) {
        return extractSalt(key, 40);
    }

    /**
     * Decrypts the Perms block with the file key and requires adb at bytes 9 to 11 and the
     * permission value at bytes 0 to 3, low byte first; the first mismatch throws TransformState,
     * so a wrong key fails here even after a password match.
     */
    private void checkPermissions(byte[] key, byte[] permissions) {
        byte[] checkPermissions = AesCipher.decrypt(key, null, permissions, false);
        if ((checkPermissions[9] & 0xFF) != 'a' || (checkPermissions[10] & 0xFF) != 'd' || (checkPermissions[11] & 0xFF) != 'b') {
            throw new TransformState("Permissions check failed (invalid Perms literals).");
        }

        if ((checkPermissions[0] & 0xFF) != (getParameters().getRevisionNumber() & 0xFF) ||
                (checkPermissions[1] & 0xFF) != ((getParameters().getRevisionNumber() >> 8) & 0xFF) ||
                (checkPermissions[2] & 0xFF) != ((getParameters().getRevisionNumber() >> 16) & 0xFF) ||
                (checkPermissions[3] & 0xFF) != ((getParameters().getRevisionNumber() >> 24) & 0xFF)) {
            throw new TransformState("Permissions check failed (invalid Perms value).");
        }
    }

    /**
     * Checks an owner password without deriving a key: revision 5 hashes the password, bytes 32 to
     * 39 of ueValue and the first 48 bytes of uValue; revision 6 runs the hardened hash with that
     * salt and uValue. The first 32 bytes of ueValue must match.
     */
    private boolean verifyPassword(byte[] password, byte[] uValue, byte[] ueValue, byte[] permissions, byte[] oValue) {
        byte[] validateCiphertext;

        if ((super.getRevision() & 0xFF) < 6) {
            byte[] paswordExtended = new byte[ArrayUtil.wrap(password).getLength() + 8 + 48];
            ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(paswordExtended), 0,
                    ArrayUtil.wrap(password).getLength());
            ArrayUtil.copy(ArrayUtil.wrap(extractValidationSalt(ueValue)), 0, ArrayUtil.wrap(paswordExtended),
                    ArrayUtil.wrap(password).getLength(), 8);
            ArrayUtil.copy(ArrayUtil.wrap(uValue), 0, ArrayUtil.wrap(paswordExtended),
                    ArrayUtil.wrap(password).getLength() + 8, 48);
            validateCiphertext = super.getHashAlgorithm().computeHash(paswordExtended);
        } else {
            byte[] hash8 = new byte[8];
            ArrayUtil.copyPrefix(ArrayUtil.wrap(extractValidationSalt(ueValue)), ArrayUtil.wrap(hash8), hash8.length);
            validateCiphertext = computeHardenedHash(password, hash8, uValue);
        }

        return compareHashes(super.getRevision() & 0xFF, ueValue, validateCiphertext);
    }

    /**
     * Tries the password first as a user password against uValue and then as an owner password
     * through verifyPassword; on a match the key derived from the matching entry's key salt
     * decrypts the file key, from the permissions bytes for a user and from oValue for an owner,
     * and both paths then verify the Perms block.
     */
    private byte[] authenticate(byte[] password, byte[] uValue, byte[] ueValue, byte[] permissions, byte[] oValue, byte[] oeValue) {
        if (password == null) {
            password = new byte[0];
        }

        // Passwords longer than 127 bytes are cut to 127 before any hashing, so two passwords that
        // share their first 127 bytes give the same result.
        if (ArrayUtil.wrap(password).getLength() > 127) {
            byte[] passwordTmp = new byte[127];
            ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(passwordTmp), 0,
                    ArrayUtil.wrap(passwordTmp).getLength());
            password = passwordTmp;
        }

        byte[] validateCiphertext;

        super.getHashAlgorithm().initialize();
        if ((super.getRevision() & 0xFF) < 6) {
            byte[] paswordExtended = new byte[password.length + 8];
            ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(paswordExtended), 0,
                    password.length);
            ArrayUtil.copy(ArrayUtil.wrap(extractValidationSalt(uValue)), 0, ArrayUtil.wrap(paswordExtended),
                    password.length, 8);

            validateCiphertext = super.getHashAlgorithm().computeHash(paswordExtended);
        } else {
            byte[] hash8 = new byte[8];
            ArrayUtil.copyPrefix(ArrayUtil.wrap(extractValidationSalt(uValue)), ArrayUtil.wrap(hash8),
                    hash8.length);
            validateCiphertext = computeHardenedHash(password, hash8, new byte[] {});
        }

        if (compareHashes(TypeHelper.convertToInt(super.getRevision(), 6), uValue, validateCiphertext)) {
            byte[] intermediateKeyCiphertext;

            if ((super.getRevision() & 0xFF) < 6) {
                byte[] paswordExtended = new byte[password.length + 8];
                ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(paswordExtended), 0, password.length);
                ArrayUtil.copy(ArrayUtil.wrap(extractKeySalt(uValue)), 0, ArrayUtil.wrap(paswordExtended), password.length, 8);

                intermediateKeyCiphertext = super.getHashAlgorithm().computeHash(paswordExtended);
            } else {
                byte[] hash8 = new byte[8];
                ArrayUtil.copyPrefix(ArrayUtil.wrap(extractKeySalt(uValue)), ArrayUtil.wrap(hash8), hash8.length);
                intermediateKeyCiphertext = computeHardenedHash(password, hash8, new byte[] {});
            }

            // The decrypted file key is stored before the Perms check, so it remains set even when
            // checkPermissions then throws.
            super.setEncryptionKey(AesCipher.decrypt(permissions, null, intermediateKeyCiphertext, false));
            checkPermissions(oeValue, super.getEncryptionKey());
            return super.getEncryptionKey();
        } else if (verifyPassword(password, uValue, ueValue, permissions, oValue)) {
            byte[] intermediateKeyCiphertext;

            if ((super.getRevision() & 0xFF) < 6) {
                byte[] paswordExtended = new byte[password.length + 8 + 48];
                ArrayUtil.copy(ArrayUtil.wrap(password), 0, ArrayUtil.wrap(paswordExtended), 0, password.length);
                ArrayUtil.copy(ArrayUtil.wrap(extractKeySalt(ueValue)), 0, ArrayUtil.wrap(paswordExtended), password.length, 8);
                ArrayUtil.copy(ArrayUtil.wrap(uValue), 0, ArrayUtil.wrap(paswordExtended), password.length + 8, 48);

                intermediateKeyCiphertext = super.getHashAlgorithm().computeHash(paswordExtended);
            } else {
                byte[] hash8 = new byte[8];
                ArrayUtil.copyPrefix(ArrayUtil.wrap(extractKeySalt(ueValue)), ArrayUtil.wrap(hash8), hash8.length);
                intermediateKeyCiphertext = computeHardenedHash(password, hash8, uValue);
            }

            super.setEncryptionKey(AesCipher.decrypt(oValue, null, intermediateKeyCiphertext, false));
            checkPermissions(oeValue, super.getEncryptionKey());
            return super.getEncryptionKey();
        } else {
            // Neither entry matched, so no key is derived and the caller gets PasswordException.
            throw new PasswordException("Invalid password");
        }
    }
}
