/*
 * Holds the settings for saving a PDF, with defaults set at declaration, and checks their
 * combinations in validate before they are used. PDF/A mode is derived from the compliance level
 * rather than stored, and it rules out encryption and some compression values. Encryption is
 * enabled by setting parameters, and validate then requires usable, distinct keys. Most members
 * are plain getters, and only text compression, compliance level and encryption have setters.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.core.engine.render.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.render.pdf.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.encryption.EncryptionParams;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.shapes4.NodeFilter2;

public class PdfSaveOptions {
    private EncryptionParams encryption;
    private int minorVersion;
    private int textCompression = 3;
    private int imageCompression = 0;
    private int jpegQuality = 95;
    private boolean grayscale;
    private int complianceLevel = 0;
    private boolean linearized;
    private boolean pdfA = true;
    private NumberHolder metadata = new NumberHolder();
    private EntryLookup fontOptions = new EntryLookup();
    private int compressionLevel = 2;
    private OperandFlags compressionMode = OperandFlags.DEFAULT;
    private boolean optimized = false;
    private NodeFilter2 encodingHandler;
    private long bufferSize = 0x8;
    private boolean incremental;

    /**
     * Throws on the first conflict found, checking PDF/A constraints first and encryption keys
     * second. Passing validation changes no fields.
     */
    public void validate() {
        // PDF/A here comes from complianceLevel through isPdfA, so level 1 or 2 triggers these
        // checks and level 0 skips them.
        if (isPdfA()) {
            if (isEncrypted()) {
                throw new ArgumentException2("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }

            // Under PDF/A, text compression 2 and image compression 4 or 5 are rejected, as the
            // messages state.
            if (getTextCompression() == 2) {
                throw new ArgumentException2("LZW text compression algorithm does not conforms with PDF/A standard.");
            }

            if (getImageCompression() == 4 || getImageCompression() == 5) {
                throw new ArgumentException2("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        if (encryption != null) {
            // At least one key must have a value. An owner key alone passes, and a user key alone
            // passes. Equal keys such as owner "x" and user "x" fail the second test.
            if (!ByteEncoder.hasValue(encryption.getOwnerKey()) && !ByteEncoder.hasValue(encryption.getUserKey())) {
                throw new ArgumentException2("You have requested PDF encryption, but not specified either a user password or an owner password.");
            } else if (StringHelper.areEqual(encryption.getOwnerKey(), encryption.getUserKey())) {
                throw new ArgumentException2("The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }

    }

    public int getMinorVersion() {
        return this.minorVersion;
    }

    public int getTextCompression() {
        return this.textCompression;
    }

    public void setTextCompression(int value) {
        this.textCompression = value;
    }

    public int getImageCompression() {
        return this.imageCompression;
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    public boolean isGrayscale() {
        return this.grayscale;
    }

    public int getComplianceLevel() {
        return this.complianceLevel;
    }

    public void setComplianceLevel(int value) {
        this.complianceLevel = value;
    }

    public NumberHolder getMetadata() {
        return this.metadata;
    }

    public boolean isPdfA() {
        // Compliance levels 1 and 2 mean PDF/A. The default 0 and any other value, such as 3,
        // return false.
        switch (this.complianceLevel) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    public EncryptionParams getEncryption() {
        return this.encryption;
    }

    public void setEncryption(EncryptionParams value) {
        this.encryption = value;
    }

    /**
     * This reports only that parameters are set. Whether their keys are usable is checked by
     * validate.
     */
    public boolean isEncrypted() {
        return this.encryption != null;
    }

    public OperandFlags getCompressionMode() {
        return this.compressionMode;
    }

    public boolean isOptimized() {
        return this.optimized;
    }

    public boolean isLinearized() {
        return this.linearized;
    }

    public EntryLookup getFontOptions() {
        return this.fontOptions;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public NodeFilter2 getEncodingHandler() {
        return encodingHandler;
    }


    public long getBufferSize() {
        return bufferSize;
    }


    public boolean isIncremental() {
        return incremental;
    }
}
