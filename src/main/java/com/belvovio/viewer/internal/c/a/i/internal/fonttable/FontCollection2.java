package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing6.FontDefaults;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.IDictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.ArrayList;
import java.util.List;

/**
 *         <p>
 *         Represents font management. Loads system fonts from specified
 *         folder(s).
 */

public class FontCollection2 extends FontResolver {



	private final FontFileSystem fileSystem;
	private final List<StringFontData> substitutes;
	private String defaultFontName;
	private boolean fallbackEnabled;
	private final Object lock = new Object();
	private String[] fontFolders;
	private boolean recursiveSearch;
	private FontInfo cachedDefaultFont;
	private FontCache fontStore;

	/**
	 * Created at class load; any reload failure during construction is swallowed.
	 */
	private static final FontCollection2 DEFAULT = new FontCollection2();

	/**
	 * Creates the instance using {@link FontLocator} as system font file system.
	 */

	public FontCollection2() {
		this(new FontLocator());

		// Only this constructor enables fallback. The file-system constructor leaves it false.
		fallbackEnabled = true;
	}

	/**
	 * Initializes a new instance of the <em>FontCollection2</em> class.
	 */

	public FontCollection2(FontFileSystem fileSystem) {
		substitutes = new ArrayList<StringFontData>();

		this.fileSystem = fileSystem;
		// Reload failures are ignored so construction always completes. Fields keep whatever
		// reload set before the failure.
		try {
			reload();
		} catch (RuntimeException ex) {

		}
	}

	/**
	 * Creates font collection clone.
	 *
	 * @param other
	 *            Source collection.
	 */

	public FontCollection2(FontCollection2 other) {
		// reload clears substitutes, so the clone starts without the source's substitutes. Its
		// folders are always searched recursively.
		this(other.fileSystem);
		setFontFolders(other.getFontFolders(), true);
		defaultFontName = other.defaultFontName;
		fallbackEnabled = other.fallbackEnabled;
	}

	/**
	 * Gets the name of the default font.
	 *
	 * @return Name of the default font.
	 */

	public String getDefaultFontName() {
		return defaultFontName;
	}

	/**
	 * Sets the name of the default font. One of instance of default fonts will be
	 * used to create fallback font which will be used for each unknown character.
	 */
	public void setDefaultFontName(String value) {
		defaultFontName = value;
	}

	/**
	 * Gets a list of fonts folders on the current system.
	 *
	 * @return List of fonts folders on the current system.
	 */

	public final String[] getSystemFontFolders() {
		return fileSystem.getFolders();
	}

	/**
	 * Sets the given folder as the only font folder, searched without subfolders.
	 *
	 * @param folder
	 *            The folder to load fonts from.
	 */

	public void addFontFolder(String folder) {
		setFontFolders(new String[] { folder }, false);
	}


	/**
	 * Sets the font folders.
	 *
	 * @param fontFolders
	 *            Array of folders to load fonts from.
	 */

	public void setFontFolders(String[] fontFolders, boolean recursive) {
		if (fontFolders == null) {
			throw new ArgumentNullException("fontsFolders");
		}

		// Clearing fontStore and cachedDefaultFont forces both to be rebuilt on the next lookup.
		synchronized (lock) {
			this.fontFolders = fontFolders;
			recursiveSearch = recursive;
			fontStore = null;

			cachedDefaultFont = null;
		}
	}

	/**
	 * Gets the font folders.
	 *
	 * @return Array of folders to load fonts from.
	 */

	public String[] getFontFolders() {
		// Returns a copy so callers cannot change the folder list in place.
		return fontFolders.clone();
	}

	/**
	 * Reloads fonts from system folders.
	 */

	public void reload() {
		// Resets folders to the system folders searched recursively, drops substitutes and takes
		// the default name from the file system.
		setFontFolders(fileSystem.getFolders(), true);

		substitutes.clear();

		defaultFontName = fileSystem.getDefaultFontName();
	}


	/**
	 * Finds the font among loaded fonts or in the font registry.
	 *
	 * @param fontFamilyName
	 *            Name of the font family.
	 * @return Font with specified name of well known substitute if present,
	 *         otherwise returns null.
	 */
	@Override
	public FontInfo findFont(String fontFamilyName, int style) {
		// Search order is an exact match without fallback, then FontRegistry if it is initialized,
		// then the store again with fallback when enabled.
		FontInfo font;
		if ((font = getFontStore().findFont(fontFamilyName, style, false)) != null) {
			return font;
		}


		if (!FontRegistry.isUninitialized()) {
			FontInfo logicalFont = FontRegistry.getInstance().findFont(fontFamilyName, style);
			if (logicalFont != null) {
				return logicalFont;
			}
		}

		return getFontStore().findFont(fontFamilyName, style, isFallbackEnabled());
	}

	/**
	 * Adds substitute for the specified font.
	 *
	 * @param originalFontName Name of the substituted font.
	 * @param substitute Data of new substitute.
	 *
	 */
	public void addSubstitute(String originalFontName, String substitute)
	{
		// The first substitute for a normalised, case-insensitive name wins; later ones are
		// ignored. The store copies substitutes only when it is built, and this method does not
		// reset it.
		synchronized (lock)
		{
			StringFontData found = findSubstitute(originalFontName);
			if (found != null)
			{
				return;
			}

			StringFontData substituteFontData = new StringFontData();
			substituteFontData.setData(substitute);
			substituteFontData.setDescription(StringHelper.normalize(originalFontName));

			substitutes.add(substituteFontData);
		}
	}

	/**
	 * Gets the font substitute for the specified font.
	 *
	 * @param name Name of the original font.
	 * @return Font data substituting the specified font; null if there is not any.
	 */
	public StringFontData findSubstitute(String name)
	{
		String nameBackup = StringHelper.normalize(name);
		for (StringFontData substitute : substitutes)
		{
			if (StringHelper.equalsIgnoreCase(substitute.getDescription(), nameBackup))
			{
				return substitute;
			}
		}

		return null;
	}

	@Override
	FontInfo findDefaultFont(int style) {
		return getFontStore().findFont(defaultFontName, style, fallbackEnabled);
	}

	@Override
	public FontInfo findAnyFont() {
		// An installed font in the current store wins. Otherwise the default font is looked up
		// once against the system folders and then cached.
		FontInfo result = getFontStore().findAnyInstalledFont();
		if (result != null)
			return result;

		synchronized (lock) {
		if (cachedDefaultFont == null) {
			String[] f = fontFolders;
			boolean r = recursiveSearch;


			// Only the folders and the recursion flag are switched; substitutes and defaultFontName
			// are left as they are.
			setFontFolders(fileSystem.getFolders(), true);

			cachedDefaultFont = findDefaultFont(0);
			if (cachedDefaultFont == null) {
				// Falls back to the platform default fallback font name at style 0.
				cachedDefaultFont = getFontStore().findFont(FontDefaults.getInstance().getFallback().getName(), 0, fallbackEnabled);
			}

			result = cachedDefaultFont;

			// setFontFolders clears cachedDefaultFont, so the result is stored again afterwards.
			setFontFolders(f, r);

			cachedDefaultFont = result;

		} else {
			result = cachedDefaultFont;
		}
		}

		return result;
	}

	/**
	 * buildFontStore takes the same lock again, which works because Java monitors are reentrant.
	 */
	private FontCache getFontStore() {
		synchronized (lock) {
			if (fontStore == null) {
				fontStore = buildFontStore();
			}
			return fontStore;
		}
	}

	private FontCache buildFontStore() {
		String[] folders;
		boolean recursive;
		synchronized (lock) {
			folders = getFontFolders();
			recursive = recursiveSearch;
		}

		IDictionary<String, String> fonts = new Dictionary2<String, String>();
		for (String fontFolder : folders) {
			if (!ByteArrayUtil.isValidFolder(fontFolder))
				continue;

			collectFontFiles(fontFolder, recursive, fonts);

			// On OS type 0, reaching a system folder registers every font gathered so far,
			// including files from earlier folders.
			if (FontLoader.getOsType() == 0) {
				String[] systemFonts = fileSystem.getFolders();
				for (String sytemFontFolder : systemFonts) {
					if (StringHelper.equalsIgnoreCase(sytemFontFolder, fontFolder)) {
						FontLoader.registerFontFolder(fonts);
						break;
					}
				}
			}
		}

		// Substitutes come before folder files in the store's order.
		ObjectList<FontFile> fontFiles = new ObjectList<FontFile>();
		for (StringFontData substitute : substitutes)
			fontFiles.addItem(substitute);
		for (String fontFile : fonts.getKeys())
			fontFiles.addItem(new FontNameSource(fontFile));


		return new FontCache(fontFiles.toArray(new FontFile[0]));
	}

	/**
	 * File paths are keys, so a file reached twice is listed once. A listing error ends that
	 * folder's scan silently and keeps the files already collected.
	 */
	private static void collectFontFiles(String folderPath, boolean recursive, IDictionary<String, String> fonts) {
		try {
			for (String file : Directories.getFiles(folderPath)) {
				fonts.set_Item(file, file);
			}

			if (recursive) {
				for (String folder : Directories.getDirectories(folderPath)) {
					collectFontFiles(folder, true, fonts);
				}
			}
		} catch (RuntimeException ex) {

		}
	}

	/**
	 * Gets the fonts manager.
	 *
	 * @return Global instance of the font manager.
	 */

	public static FontCollection2 getInstance() {
		return DEFAULT;
	}

	/**
	 * Gets the substitutes.
	 *
	 * @return Substitute fonts information.
	 */

	public final List<StringFontData> getSubstitutes() {
		return substitutes;
	}

	/**
	 * Gets a value indicating whether [fallback enabled].
	 *
	 * @return <c>true</c> if [is fallback enabled]; otherwise, <c>false</c>.
	 */

	public final boolean isFallbackEnabled() {
		return fallbackEnabled;
	}

	/**
	 * Sets a value indicating whether [fallback enabled].
	 *
	 * @param value
	 *            The value.
	 */

	public final void setFallbackEnabled(boolean value) {
		fallbackEnabled = value;
	}
}
