package com.belvovio.viewer.internal.imaging.engine.core.image.bmp;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

public class BmpWriteParam extends ImageWriteParam {

	public BmpWriteParam() {
		this(null);
	}

	public BmpWriteParam(Locale locale) {
		super(locale);

		// BMP should be able to write out with type and compressed.
		canWriteCompressed = true;
		compressionTypes = BmpConstants.compressionTypeNames;

		// Use the default compression mode with the first compression type.
		compressionMode = MODE_DEFAULT;

		compressionType = BmpConstants.compressionTypeNames[0];
	}
}
