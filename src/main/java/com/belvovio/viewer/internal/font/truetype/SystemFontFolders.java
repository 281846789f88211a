/*
 * Supplies candidate font directories chosen by the platform code from
 * FontDirectories.getPlatformType, and reports a fixed default face name. Codes 0 and 2 each
 * return a fixed set of paths. Code 1 filters a static list, whose home-relative entry is expanded
 * once at class load, down to the directories that exist. It then hands both lists to
 * FontDirectoryScanner.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.fontlist.FontDirectoryScanner;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * System Font Folders
 */
class SystemFontFolders implements FontNameSource
{

	/**
	 * Fonts folders on Linux.
	 */
	private final static String[] fontDirectories;

	/**
	 * Runs once at class load. Only the second entry starts with '~', so only that entry needs
	 * expanding.
	 */
	static
	{
		fontDirectories = new String[]
				{
						"/usr/share/fonts",
						"~/.fonts",
						"/usr/local/share/fonts",
						"/usr/X11R6/lib/X11/fonts",
				};
		fontDirectories[1] = expandHome(fontDirectories[1]);
	}

	@Override
	public final String[] getNames()
	{
		switch (FontDirectories.getPlatformType())
		{
			case 0:
				return new String[]
						{
								FontDirectories.getWindowsFontDir(),
								FontDirectories.getFontsFolder(),
						};
			case 2:
				return new String[]
						{
								PathUtils2.combine
										(
												SpecialFolders.getFolderPath(5),
												"Library/Fonts"
										),
								"/Library/Fonts",
								"/System/Library/Fonts",
						};
			case 1:
			{
				ItemList directories = new ItemList<String>();
				// Only directories that exist at call time are kept, in the static list's order.
				for (String d : fontDirectories)
				{
					if (Directory2.exists(d))
					{
						directories.addItem(d);
					}
				}
				// The scanner is passed both the full static list, missing entries included, and
				// the filtered list.
				FontDirectoryScanner.collectFontDirectories(fontDirectories, directories);
				return (String[]) directories.toArray(new String[0]);
			}
			default:
				// Any other platform code throws, so there is no fallback list.
				throw new InvalidOperationException2("Unknown operating system.");
		}
	}

	@Override
	final public String getName()
	{
		// The same name is returned on every call, whatever the platform.
		return "Times New Roman";
	}

	/**
	 * Replaces a leading '~' with user.home, or with HOME when that property is unset or empty.
	 * The input comes back unchanged if it is empty, has no leading '~', or neither value is set.
	 * For example, "~/.fonts" with home "/home/user" gives "/home/user/.fonts".
	 */
	private static String expandHome(String source)
	{
		if (source.isEmpty()) return source;
		else if (source.charAt(0) != '~') return source;

		String home = System.getProperty("user.home");

		if (home == null || home.isEmpty())
		{
			home = System.getenv("HOME");
			if (home == null || home.isEmpty())
				return source;
		}

		return home + source.substring(1);
	}

}
