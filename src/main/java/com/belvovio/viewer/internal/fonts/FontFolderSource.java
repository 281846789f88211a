package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.core.common.platform.support.collections.DataCollection;

/**
 * Supplies the directories to search for fonts. Implementations may ignore the listener passed to
 * setListener.
 */
public interface FontFolderSource
{
	/// <summary>
	/// Returns list of font folders.
	/// </summary>
	/// <returns>List of font folders.</returns>
	String[] getFontFolders();

	/// <summary>
	/// Set access for font collection.
	/// </summary>
	/// <param name="listener">Specifies the font collection.</param>
	void setListener(DataCollection listener);
}
