/*
 * Fills the inherited catalog from the system fonts, then builds its font families from that
 * catalog's font map. The two steps must run in this order because the second reads the catalog
 * the first creates.
 */
package com.belvovio.viewer.internal.emf.containers;

import com.belvovio.viewer.internal.fonts.FontCatalog;
import com.belvovio.viewer.internal.imaging.fonts.FontUtil;
import com.belvovio.viewer.internal.imaging.fonts.SystemFontsHolder;
import com.belvovio.viewer.internal.font.names.FontSettings;

public final class DefaultContainer extends ContainerBase
{
	public DefaultContainer()
	{
		store = new FontCatalog(SystemFontsHolder.getSystemFonts());
		// The families come from the font map of the catalog created just above, and this
		// container is passed along with them.
		store.setFontFamilies(FontUtil.createFontFamilies(store.getFontMap(), this), FontSettings.getInstance());
	}

	@Override
	protected void onClose(boolean disposing)
	{
		// Adds no cleanup of its own and only defers to the base hook.
		super.onClose(disposing);
	}
}
