/*
 * Holds the settings used to produce a PDF and checks whether they can be combined. Most members
 * are plain getter and setter pairs. setJpegQuality and setCacheSize check or adjust their input,
 * and validate rejects compliance, compression and encryption choices that conflict. A setup
 * counts as compliant when complianceLevel is 1 or 2, as isCompliant decides.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.shared.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.DefaultState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ImageOptions {
    private int resolution;
    private int imageWidth;
    private int imageHeight;
    /**
     * validate treats text compression 2, and image compression 4 or 5, as incompatible with
     * compliance; the defaults 3 and 0 pass that check.
     */
    private int textCompression = 3;
    private int imageCompression = 0;
    private int jpegQuality = 95;
    private boolean embedFonts;
    private int complianceLevel = 0;
    private boolean compact;
    private CacheAwareAllocator allocator = new CacheAwareAllocator();
    /**
     * Final and without a setter, so the same BasicAllocator stays with these options, unlike the
     * replaceable allocator above.
     */
    private final BasicAllocator basicAllocator = new BasicAllocator();
    private int pdfVersion = 2;
    private Color2 backgroundColor = Color2.defaultBackground;
    private boolean flatten = false;
    /**
     * Null by default. The page writer then lets stroke validation failures through but rethrows
     * render errors.
     */
    private DefaultState defaultState;
    private long cacheSize = 8;
    private EncryptionParameters encryption;

    /**
     * Checks that the compliance, compression and encryption settings can be used together.
     */
    public void validate() {
        // Compliance checks run first, so a compliant setup with encryption fails with the
        // encryption message even if the passwords would also be rejected.
        if (isCompliant()) {
            if (hasEncryption()) {
                throw new ArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            }
            if (textCompression == 2) {
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");
            }
            if (imageCompression == 4 || imageCompression == 5) {
                throw new ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
            }
        }

        if (encryption != null) {
            // At least one password must pass ByteArrayUtil.hasText; if neither does, the
            // exception is thrown.
            if (!ByteArrayUtil.hasText(encryption.getOwnerPassword()) && !ByteArrayUtil.hasText(encryption.getUserPassword())) {
                throw new ArgumentException(
                        "You have requested PDF encryption, but not specified either a user password or an owner password.");
            }
            // Equal owner and user passwords are rejected. This check runs after the presence
            // check, so at least one password has text by this point.
            if (StringHelper.areEqual(encryption.getOwnerPassword(), encryption.getUserPassword())) {
                throw new ArgumentException(
                        "The PDF user password and owner password cannot be the same. Please enter different passwords.");
            }
        }
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getTextCompression() {
        return textCompression;
    }

    public void setTextCompression(int textCompression) {
        this.textCompression = textCompression;
    }

    public int getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(int imageCompression) {
        this.imageCompression = imageCompression;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        // Bounds are inclusive: 0 and 100 are stored, while -1 or 101 throw and leave the previous
        // value in place.
        if (jpegQuality >= 0 && jpegQuality <= 100) {
            this.jpegQuality = jpegQuality;
        } else {
            throw new ArgumentException("value");
        }
    }

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    public int getComplianceLevel() {
        return complianceLevel;
    }

    public void setComplianceLevel(int complianceLevel) {
        this.complianceLevel = complianceLevel;
    }

    public CacheAwareAllocator getAllocator() {
        return allocator;
    }

    public void setAllocator(CacheAwareAllocator allocator) {
        this.allocator = allocator;
    }

    public boolean isCompliant() {
        // Only levels 1 and 2 count as compliant; the default 0 and any other value do not.
        switch (complianceLevel) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    public EncryptionParameters getEncryption() {
        return encryption;
    }

    public void setEncryption(EncryptionParameters value) {
        encryption = value;
    }

    /**
     * Used by validate. Presence alone counts here; the passwords themselves are checked in
     * validate.
     */
    boolean hasEncryption() {
        return encryption != null;
    }

	public Color2 getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color2 value) {
		backgroundColor = value;
	}

	public boolean isFlatten() {
		return flatten;
	}

	public void setFlatten(boolean value) {
		flatten = value;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean value) {
		this.compact = value;
	}

	public BasicAllocator getBasicAllocator() {
		return this.basicAllocator;
	}
	public int getPdfVersion() {
		return pdfVersion;
	}

	public void setPdfVersion(int value) {
		pdfVersion = value;
	}

	public DefaultState getDefaultState() {
		return defaultState;
	}

	public void setDefaultState(DefaultState value) {
		this.defaultState = value;
	}
	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long value) {
		this.cacheSize = value;
		// The value is stored first and then replaced by 0 when TypeHelper.toLong reports it as
		// negative.
		if (TypeHelper.toLong(Long.valueOf(cacheSize), 10) < 0L)
			cacheSize = 0L;
	}
}
