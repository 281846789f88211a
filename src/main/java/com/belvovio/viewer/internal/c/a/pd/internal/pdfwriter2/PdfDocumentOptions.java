package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature.PdfSignatureOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.pdf.encryption.PdfEncryptionInfo;

/**
 * PDF output settings kept alongside the inherited rendering options. Only image quality is
 * range-checked here. Other numeric settings are stored as given, and encryption is checked
 * separately by validateEncryption.
 */
public class PdfDocumentOptions extends RenderingOptions {

    /**
     * Final and without a setter: callers fill this map in place through getDocumentInfo, and the
     * same instance lasts as long as the options.
     */
    private final NamedIntegerMap documentInfo = new NamedIntegerMap();
    /**
     * The version.
     */
    private int version = 3;

    /**
     * The optimization mode.
     */
    private int optimizationMode = 0;

    /**
     * The image quality.
     */
    private int imageQuality = 95;

    /**
     * The encrypted.
     */
    private boolean encrypted;

    /**
     * The encryption modes.
     */
    private int encryptionMode = 0;

    /**
     * The permissions.
     */
    private int permissions;

    /**
     * setOutlineSettings stores whatever reference it gets, null included, so readers of
     * getOutlineSettings cannot assume a value.
     */
    private OutlineSettings outlineSettings = new OutlineSettings();

    /**
     * The page layout.
     */
    private int pageLayout = 2;

    private Color2 imageSettings = Color2.builder().build();

    private boolean embedFonts = false;

    private long bufferSize = 8L;

    private PdfEncryptionInfo encryptionInfo;

    private PdfSignatureOptions signatureOptions;

    /**
     * Does nothing when no encryption info is set, whatever the encrypted flag says. Otherwise at
     * least one password must pass Utils.isNotNullOrEmpty, and the two passwords must differ.
     */
    public void validateEncryption() {
        if (encryptionInfo != null) {
            if (!Utils.isNotNullOrEmpty(encryptionInfo.getUserPassword())
                    && !Utils.isNotNullOrEmpty(encryptionInfo.getOwnerPassword())) {
                throw new ArgumentException3(
                        "You have requested PDF encryption, but not specified either a user password or an owner password.");
            }

            // Reached only when at least one password is present, so what this rejects is two
            // equal non-empty passwords.
            if (StringHelper.areEqual(encryptionInfo.getUserPassword(), encryptionInfo.getOwnerPassword())) {
                throw new ArgumentException3(
                        "The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getPermissions() {
        return this.permissions;
    }

    public void setPermissions(int value) {
        this.permissions = value;
    }

    /**
     * Gets or sets the version.
     *
     * @return The version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Gets or sets the version.
     *
     * @param value The value.
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Gets or sets the optimization mode.
     *
     * @return The optimization mode.
     */
    public int getOptimizationMode() {
        return this.optimizationMode;
    }

    /**
     * Gets or sets the optimization mode.
     *
     * @param value The value.
     */
    public void setOptimizationMode(int value) {
        this.optimizationMode = value;
    }

    /**
     * Gets or sets the image quality.
     *
     * @return The image quality.
     */
    public int getImageQuality() {
        return this.imageQuality;
    }

    /**
     * Gets or sets the image quality.
     *
     * @param value The value.
     * @throws ArgumentException3 if the value is outside 0..100.
     */
    public void setImageQuality(int value) {
        if (value < 0 || value > 100)
            throw new ArgumentException3("value");
        this.imageQuality = value;
    }

    /**
     * Gets or sets the initial pdfDocument's encryption settings.
     */
    public boolean isEncrypted() {
        return this.encrypted;
    }

    /**
     * Gets or sets the initial pdfDocument's encryption settings.
     *
     * @param value The value.
     */
    public void setEncrypted(boolean value) {
        this.encrypted = value;
    }

    /**
     * Gets or sets the document's encryption mode.
     */
    public int getEncryptionMode() {
        return this.encryptionMode;
    }

    /**
     * Gets or sets the document's encryption mode.
     *
     * @param value The value.
     */
    public void setEncryptionMode(int value) {
        this.encryptionMode = value;
    }

    /**
     * Gets the outline settings.
     *
     * @return The outline settings.
     */
    public OutlineSettings getOutlineSettings() {
        return outlineSettings;
    }

    /**
     * Sets the outline settings.
     *
     * @param value The value.
     */
    public void setOutlineSettings(OutlineSettings value) {
        this.outlineSettings = value;
    }

    /**
     * Gets a value indicating whether [use rc4 encryption].
     */
    public boolean isRc4Encryption() {
        // Modes 1 and 2 count as RC4. The default 0 and every other value do not.
        switch (this.encryptionMode) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gets the PDF encryption options.
     */
    public PdfEncryptionInfo getEncryptionInfo() {
        return this.encryptionInfo;
    }

    /**
     * Sets the PDF encryption options.
     *
     * @param value The value.
     */
    public void setEncryptionInfo(PdfEncryptionInfo value) {
        this.encryptionInfo = value;
    }

    /**
     * Checks that PDF encryption options are set.
     */
    public boolean hasEncryptionInfo() {
        return this.encryptionInfo != null;
    }

    public Color2 getImageSettings() {
        return this.imageSettings;
    }

    public void setImageSettings(Color2 value) {
        // The field instance is never replaced. The value is handed to copyTo with the held
        // instance as target, so a reference taken from getImageSettings stays the one held here.
        // A null value throws NullPointerException.
        value.copyTo(this.imageSettings);
    }

    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    public PdfSignatureOptions getSignatureOptions() {
        return this.signatureOptions;
    }

    public void setSignatureOptions(PdfSignatureOptions value) {
        this.signatureOptions = value;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are what these options carry.
     */
    public NamedIntegerMap getDocumentInfo() {
        return this.documentInfo;
    }

    public int getPageLayout() {
        return this.pageLayout;
    }

    public void setPageLayout(int value) {
        this.pageLayout = value;
    }

    public long getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(long value) {
        this.bufferSize = value;

        if ((this.bufferSize & 0xffffffffL) < 0L) {
            this.bufferSize = 0L;
        }
    }
}
