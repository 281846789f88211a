package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeFilter2;
import com.belvovio.viewer.internal.core.engine.runtime.internal.encryption.SecurityInfo;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

/**
 * Plain option holder with no checks in the setters, except jpegQuality. Cross-field rules are
 * enforced only when validate() is called.
 */
public class PdfSaveOptions {
    private SecurityInfo encryption;
    private int version;
    private int textCompression =3;
    private int imageCompression =0;
    private int jpegQuality =95;
    private boolean optimizedImages;
    /**
     * 0 means no PDF/A. 1 and 2 are the only values isCompliant() and the XMP conformance label
     * accept.
     */
    private int compliance =0;
    private boolean flattened;
    private boolean preserveLinks =true;
    private ObjectNumber imageOptions =new ObjectNumber();
    private NameIndex textOptions =new NameIndex();
    private int compressionLevel =2;
    private Color2 colorSpace =Color2.YellowGreen;
    private boolean linearized =false;
    private NodeFilter2 errorHandler;
    private long bufferSize =8L;
    private boolean streamOptimized;

    /**
     * Validates this object by cross-checking its properties.
     * Throws an exception if validation fails.
     */
    public void validate() {
        // PDF/A output rules out encryption, text compression 2 and image compression 4 or 5.
        if (isCompliant()) {
            if (hasEncryption())
                throw new ArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            if (getTextCompression() == 2)
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            if (getImageCompression() == 4 || getImageCompression() == 5)
                throw new ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
        }
        // Encryption is checked whether or not PDF/A was requested.
        if (encryption != null) {
            // The missing-password check runs first, so two empty passwords report as missing
            // rather than as identical.
            if (!ImageReader2.hasText(encryption.getUserPassword()) && !ImageReader2.hasText(encryption.getOwnerPassword()))
                throw new ArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");
            // User and owner passwords must differ.
            if (StringUtils.areEqual(encryption.getUserPassword(), encryption.getOwnerPassword()))
                throw new ArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
        }
    }

    /// <summary>
    /// Version of the PDF.
    /// Default: 0.
    /// </summary>
    public int getVersion() {
        return version;
    }

    /// <summary>
    /// Algorithm for compression of text streams in the document.
    /// Default: 3.
    /// </summary>
    public int getTextCompression() {
        return textCompression;
    }

    /// <summary>
    /// Algorithm for compression of images in the document.
    /// Default: 0.
    /// </summary>
    public int getImageCompression() {
        return imageCompression;
    }

    /**
     * The value is not range-checked here. The PDF/A restriction is enforced only in validate().
     */
    public void setImageCompression(int value) {
        imageCompression = value;
    }

    /// <summary>
    /// Jpeg quality (from 0 to 100).
    /// Default: 95.
    /// </summary>
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * The range 0..100 is inclusive. Out-of-range values throw and the previous quality is kept.
     */
    public void setJpegQuality(int value) {
        if (value >= 0 && value <= 100) {
            jpegQuality = value;
        } else
            throw new ArgumentException("value");
    }

    /// <summary>
    /// Whether images shall be optimized.
    /// Default: false.
    /// </summary>
    public boolean isOptimizedImages() {
        return optimizedImages;
    }

    /// <summary>
    /// A PDF compliance version.
    /// Default: 0.
    /// </summary>
    public int getCompliance() {
        return compliance;
    }

    /// <summary>
    /// Options pertaining to image conversion.
    /// </summary>
    public ObjectNumber getImageOptions() {
        return imageOptions;
    }

    /// <summary>
    /// Whether the document shall comply with PDF/A-1a or PDF/A-1b standard.
    /// </summary>
    public boolean isCompliant() {
        // Only 1 and 2 count as compliant. The default 0 and any other value do not.
        switch (compliance) {
            case 1:
            case 2:
                return true;

            default:
                return false;
        }
    }

    /// <summary>
    /// Encryption parameters of the document.
    /// </summary>
    public SecurityInfo getEncryption() {
        return encryption;
    }

    /// <summary>
    /// Whether the document shall be encrypted.
    /// </summary>
    public boolean hasEncryption() {
        // Only presence is tested here. Password content is checked in validate().
        return encryption != null;
    }

    /// <summary>
    /// Color space for rendering.
    /// Default: <see cref="Color2.YellowGreen"/>.
    /// </summary>
    public Color2 getColorSpace() {
        return colorSpace;
    }

    /// <summary>
    /// Shall the document be organized for page-at-a-time download.
    /// Default: false.
    /// </summary>
    public boolean isLinearized() {
        return linearized;
    }

    /// <summary>
    /// Whether the document shall be flattened.
    /// </summary>
    public boolean isFlattened() {
        return flattened;
    }

    /// <summary>
    /// Options pertaining to text conversion.
    /// </summary>
    public NameIndex getTextOptions() {
        return textOptions;
    }

    /// <summary>
    /// Gets the compression level for PDF stream objects. The default value is 2.
    /// </summary>
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /// <summary>
    /// Gets the error handler.
    /// </summary>
    public NodeFilter2 getErrorHandler() {
        return errorHandler;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    /// <summary>
    /// Gets a value indicating whether stream should be optimized.
    /// Default is false.
    /// </summary>
    public boolean isStreamOptimized() {
        return streamOptimized;
    }

}
