package com.belvovio.viewer.internal.c.a.pd.internal.security;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;

public class SecurityParameters {
    /**
     * Trailer.
     */
    private EngineObjectStore trailer;
    /**
     * User password.
     */
    private String userPassword;
    /**
     * Owner password.
     */
    private String ownerPassword;
    private String fileId;
    private int permissionBits;
    /**
     * Crypto algorithm
     */
    private EncryptionAlgorithm cryptoAlgorithm = getCryptoAlgorithm() != null ? getCryptoAlgorithm().downgrade() : null;
    private boolean metadataEncrypted;
    private byte[] keySeed;
    private int revisionNumber;
    /**
     * Filter name
     */
    private String filterName;
    /**
     * Subfilter name
     */
    private String subFilterName;
    /**
     * Crypt filter name
     */
    private String cryptFilterName;

    public EngineObjectStore getTrailer() {
        return trailer;
    }

    public void setTrailer(final EngineObjectStore trailer) {
        this.trailer = trailer;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(final String userPassword) {
        this.userPassword = userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(final String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public int getPermissionBits() {
        return permissionBits;
    }

    public void setPermissionBits(final int permissionBits) {
        this.permissionBits = permissionBits;
    }

    public EncryptionAlgorithm getCryptoAlgorithm() {
        return cryptoAlgorithm;
    }

    public void setCryptoAlgorithm(EncryptionAlgorithm cryptoAlgorithm) {
        this.cryptoAlgorithm = cryptoAlgorithm;
    }

    public boolean isMetadataEncrypted() {
        return metadataEncrypted;
    }

    public void setMetadataEncrypted(boolean metadataEncrypted) {
        this.metadataEncrypted = metadataEncrypted;
    }

    public byte[] getKeySeed() {
        return keySeed;
    }

    public void setKeySeed(byte[] keySeed) {
        this.keySeed = keySeed;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public final String getFilterName() {
        return filterName;
    }

    public final void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public final String getSubFilterName() {
        return subFilterName;
    }

    public final void setSubFilterName(String subFilterName) {
        this.subFilterName = subFilterName;
    }

    public final String getCryptFilterName() {
        return cryptFilterName;
    }

    public final void setCryptFilterName(String cryptFilterName) {
        this.cryptFilterName = cryptFilterName;
    }
}
