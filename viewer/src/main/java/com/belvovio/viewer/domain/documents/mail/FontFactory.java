/*
 * Creates a font subsystem rooted at a storage folder, returning null when the folder is null,
 * empty or normalizes to an empty path.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.fonts3.DocumentFontsSubsystem;
import com.belvovio.viewer.utils.PathUtils;

public class FontFactory
{

	public static DocumentFontsSubsystem createFonts(String storageDir)
	{
		if (!StringExtensions.isNullOrEmpty(storageDir))
		{
			// Normalization can reduce a non-empty path to an empty one, so the second emptiness
			// check is still needed.
			storageDir = PathUtils.normalizePath(storageDir);
			if (!StringExtensions.isNullOrEmpty(storageDir))
				return new DocumentFontsSubsystem(storageDir);
		}
		return null;
	}
}
