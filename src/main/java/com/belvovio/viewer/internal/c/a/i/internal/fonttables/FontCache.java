/*
 * Shared font lookup that scans configured folders for font files, builds a FontManager from them
 * on first use and answers face and family queries from it. Changing the folders drops the built
 * list and the cached default face, so the next query rebuilds. Lock guards the folder state, and
 * fontList is volatile so getFontList can read it without locking. The single instance starts with
 * the system font directories, searched recursively, ignoring any runtime failure.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.drawing6.FontDefaults;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.c.a.i.internal.fontio.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.FontDirectoryFinder;
import com.belvovio.viewer.internal.c.a.i.internal.fontio.FontFilterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.OperatingSystem;
import com.belvovio.viewer.internal.c.a.i.internal.lang.TypeChecks;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.system.IDisposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class FontCache extends FontFallback
{
	private final Object Lock = new Object();

	private String fontsFolders[];
	private boolean recursiveSearch;
	private FontFace defaultFont;
	private volatile FontManager fontList;

	private static final FontCache instance = new FontCache();

	private FontCache() {
		try {
			loadSystemFonts();
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Replaces the whole folder list with this one folder, searched without recursion; earlier
	 * folders are no longer scanned.
	 */
	public final void addFontsFolder(String folder) {
		setFontsFolders(new String[] { folder }, false);
	}

	public final void setFontsFolders(String[] folders, boolean recursive) {
		if (folders == null) {
			throw new ArgumentNullException("fontsFolders");
		}

		synchronized (Lock) {
			fontsFolders = folders;
			recursiveSearch = recursive;
			fontList = null;
			defaultFont = null;

		}
	}

	public final String[] getFontsFolders() {
		return (String[]) fontsFolders.clone();
	}

	public final void loadSystemFonts() {
		setFontsFolders(FontDirectoryFinder.getInstance().getFontDirectories(), true);
	}

	@Override
	public FontFace findFace(String familyName, int style) {
		return getFontList().findFace(familyName, style);
	}

	@Override
	public FontFamily2 findFamily(String familyName) {
		return getFontList().findFamily(familyName);
	}

	@Override
	public FontFace findDefaultFace(int format) {
		return getFontList().findDefaultFace(format);
	}

	@Override
	public FontFace findAnyFace()
	{
		// When the current folders give no face, the system directories are loaded just long
		// enough to find the format 0 default face or the configured default family, then the
		// previous folders are restored; the result is kept in defaultFont for later calls.
		FontFace face = getFontList().findAnyFace();
		if (face == null)
		{
			synchronized (Lock) {
			if (this.defaultFont == null)
			{
				String[] folders = this.fontsFolders;
				boolean recursive = this.recursiveSearch;

				this.loadSystemFonts();

				this.defaultFont = this.findDefaultFace(0);
				if (this.defaultFont == null)
				{
					this.defaultFont = getFontList().findFace(FontDefaults.getDefaults().getFontSettings().getDefaultFamily(), 0);
				}

				face = this.defaultFont;

				this.setFontsFolders(folders, recursive);
				// setFontsFolders just reset defaultFont to null and dropped the list, so the
				// found face is stored again here.
				this.defaultFont = face;
			}
			else
			{
				face = this.defaultFont;
			}
			}
		}

		return face;
	}

	@Override
	public void dispose() {
	}

	public static FontCache getInstance()
	{
		return instance;
	}

	/**
	 * Double-checked build: the volatile field is read once without the lock and again inside it,
	 * so concurrent first calls build only one list; the lock is reentrant, so buildFontList can
	 * take it again.
	 */
	public FontManager getFontList()
	{
		FontManager list = fontList;
		if (list == null) {
			synchronized (Lock) {
				list = fontList;
				if (list == null) {
					list = buildFontList();
					fontList = list;
				}
			}
		}

		return list;
	}

	private FontManager buildFontList()
	{
		String[] folders;
		boolean recursive;

		synchronized (Lock) {
			folders = this.getFontsFolders();
			recursive = this.recursiveSearch;
		}

		FontFilter callback = FontFilterFactory.create();

		for (String folder : folders) {
			if (DirectoryUtils.isValidDirectory(folder)) {
				collectFonts(folder, recursive, callback);

				// On platform 0, when a scanned folder matches one of the system font directories,
				// the same filter is handed to FontDirectoryFinder.
				if (OperatingSystem.getPlatform() == 0) {
					String[] dirs = FontDirectoryFinder.getInstance().getFontDirectories();
					for (String s2 : dirs) {
						if (StringHelper.isSamePath(s2, folder)) {
							FontDirectoryFinder.getInstance().setCallback(callback);

							break;
						}
					}
				}
			}
		}

		ObjectList list = new ObjectList();
		Iterator files = callback.getKeys().iterator();
		try {
			while (files.hasNext()) {
				String f = (String) files.next();
				list.addItem(new FontFile(f));
			}
		} finally {
			if (TypeChecks.isInstance(files, IDisposable.class)) {
				((IDisposable) files).dispose();
			}
		}

		return new FontManager((FontSource3[]) list.toArray(new FontSource3[0]));
	}

	/**
	 * Adds each file path as both key and value, then descends into subfolders when asked. A
	 * runtime failure stops the scan of that folder only; the parent's loop goes on, since each
	 * call has its own catch.
	 */
	private static void collectFonts(String fontsFolder, boolean recursiveSearch, FontFilter callback) {
		try {
			String[] files = Directories.getFiles(fontsFolder);
			for (String f : files) {
				callback.add(f, f);
			}

			if (recursiveSearch) {
				String[] dirs = Directories.getDirectories(fontsFolder);
				for (String dir : dirs) {
					collectFonts(dir, true, callback);
				}
			}
		} catch (RuntimeException ex) {
		}
	}
}
