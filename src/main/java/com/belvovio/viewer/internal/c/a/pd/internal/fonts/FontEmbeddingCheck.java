package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontStatus;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Embeddable;

/**
 * Checks whether a TrueTypeFont may be embedded.
 */
class FontEmbeddingCheck implements Embeddable {
	private final TrueTypeFont fontObject;

	/**
	 * Initializes a new instance of the FontEmbeddingCheck class.
	 *
	 * @param trueTypeFont The TrueTypeFont object to check.
	 */
	public FontEmbeddingCheck(TrueTypeFont trueTypeFont) {
		fontObject = trueTypeFont;
	}

	/**
	 * Returns true if the font status is usable, or if it is neither broken nor unsupported.
	 *
	 * @return True if the font may be embedded; otherwise, false.
	 */
	@Override
	public boolean isEmbeddable() {
		FontStatus status = CmapUtils.getStatus(fontObject);

		// A status that is not usable still permits embedding unless it is broken or unsupported.
		if (!CmapUtils.isUsable(status)) {
			return isAllowed(status);
		}

		return true;
	}

	private boolean isAllowed(FontStatus status) {
		if (status.isBroken()) {
			return false;
		} else if (status.isUnsupported()) {
			return false;
		}

		return true;
	}
}
