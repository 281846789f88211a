package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.GraphicsEnvironment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ColorBlend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a repository of available fonts.
 */
public class FontRepository extends FontResolver {
    private final ContainerElement platform;
    private final List<TextEntry> substitutions = new ArrayList<TextEntry>();
    private String defaultFontName;
    private boolean allowSubstitution;
    private final Object lock = new Object();
    private String[] fontFolders;
    private boolean recursiveSearch;
    private FontInfo fallbackFont;
    private FontMatcher matcher;
    private static final FontRepository defaultInstance = new FontRepository();

    /**
     * Initializes a new instance of the {@code FontRepository} class.
     */
    public FontRepository() {
        // The platform is taken from FontDirectoryProvider. Only this constructor turns
        // substitution on. A repository built from a ContainerElement alone leaves
        // allowSubstitution false.
        this(new FontDirectoryProvider());
        this.allowSubstitution = true;
    }

    /**
     * Initializes a new instance of the {@code FontRepository} class.
     *
     * @param platform The platform.
     */
    public FontRepository(ContainerElement platform) {
        this.platform = platform;
        try {
            // A failure here is swallowed. Folders, substitutions and the default name keep
            // whatever reset had set before it threw.
            this.reset();
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Initializes a new instance of the {@code FontRepository} class.
     */
    public FontRepository(FontRepository cloneFrom) {
        this(cloneFrom.platform);
        // Recursive search is always on in the copy, whatever the source had. Substitution rules
        // are not carried over.
        setFontFolders(cloneFrom.getFontFolders(), true);
        this.defaultFontName = cloneFrom.defaultFontName;
        this.allowSubstitution = cloneFrom.allowSubstitution;
    }

    /**
     * Gets the default name of the font.
     */
    public String getDefaultFontName() {
        return this.defaultFontName;
    }

    /**
     * Sets the default name of the font.
     */
    public void setDefaultFontName(String value) {
        this.defaultFontName = value;
    }

    /**
     * Gets the OS font folders.
     */
    public final String[] getSystemFontFolders() {
        return this.platform.getSystemFontFolders();
    }

    /**
     * Add the custom font folder.
     *
     * @param fontFolder Font folder.
     */
    public void addFontFolder(String fontFolder) {
        // This replaces the whole folder list with the one folder and turns recursive search off.
        // It does not append.
        setFontFolders(new String[]{fontFolder}, false);
    }

    /**
     * Set the custom font folders.
     *
     * @param fontFolders     Font folders.
     * @param searchRecursive Additionaly search files in subfolders.
     */
    public void setFontFolders(String[] fontFolders, boolean searchRecursive) {
        if (fontFolders == null) {
            throw new ArgumentNullException("fontsFolders");
        }

        // Clearing matcher and fallbackFont forces the next lookup to rescan with the new folders.
        synchronized (lock) {
            this.fontFolders = fontFolders;
            recursiveSearch = searchRecursive;
            matcher = null;
            fallbackFont = null;
        }
    }

    /**
     * Get the custom font folders.
     */
    public String[] getFontFolders() {
        // A copy is returned, so changing the returned array does not affect the scanned folders.
        return (String[]) this.fontFolders.clone();
    }

    /**
     * Resets the custom fonts data
     */
    public void reset() {
        // Recursive search over the system folders. Substitution rules are dropped.
        setFontFolders(this.platform.getSystemFontFolders(), true);
        this.substitutions.clear();
        this.defaultFontName = this.platform.getDefaultFontName();
    }

    @Override
    public FontInfo findFont(String fontFamily, int fontStyle) {
        return getMatcher().resolve(fontFamily, fontStyle, allowSubstitution);
    }

    /**
     * Adds the font substitution rule.
     *
     * @param sourceFontFamily The source font.
     * @param targetFontFamily The target font.
     */
    public void addSubstitution(String sourceFontFamily, String targetFontFamily) {
        synchronized (lock) {
            if (findSubstitution(sourceFontFamily) != null)
                return;

            TextEntry substitute = new TextEntry();
            substitute.setText(targetFontFamily);
            substitute.setLabel(StringUtils.normalize(sourceFontFamily));
            substitutions.add(substitute);
        }
    }

    /**
     * Finds the substitute target for the source font.
     *
     * @param sourceFontFamily The source font to search for.
     * @return The substitution entry, or <value>null</value> if none exists.
     */
    public TextEntry findSubstitution(String sourceFontFamily) {
        String name = StringUtils.normalize(sourceFontFamily);

        for (TextEntry substitute : substitutions) {
            if (StringUtils.equalsIgnoreCase(substitute.getLabel(), name))
                return substitute;
        }

        return null;
    }

    @Override
    FontInfo findDefaultFont(int style) {
        return getMatcher().resolve(this.defaultFontName, style, allowSubstitution);
    }

    /**
     * Gets the fallback font.
     *
     * @return The first valid installed font.
     */
    @Override
    public FontInfo getFallbackFont() {
        // An installed font from the scanned folders always wins over the cached fallback.
        FontInfo font = getMatcher().getFirstAvailableFont();

        if (font == null) {
            synchronized (lock) {
            if (this.fallbackFont == null) {
                // try to replace the default font name
                String[] fontFolders = this.fontFolders;
                boolean recursiveSearch = this.recursiveSearch;
                List<TextEntry> savedSubstitutions = new ArrayList<TextEntry>(this.substitutions);
                String savedDefaultFontName = this.defaultFontName;

                // reset also clears the substitution list and restores the platform default font
                // name. The folder list, recursion flag, substitutions and default name are put
                // back below.
                this.reset();

                this.fallbackFont = findDefaultFont(0);

                // try the GraphicEnvironment to find default configured font
                if (this.fallbackFont == null) {
                    this.fallbackFont = getMatcher().resolve(GraphicsEnvironment.getInstance().getFontSettings().getDefaultFontName(), 0, allowSubstitution);
                }

                // setFontFolders nulls fallbackFont, so the value found against the system folders
                // is kept here and restored after the folders are switched back.
                FontInfo savedFallback = this.fallbackFont;

                this.substitutions.addAll(savedSubstitutions);
                this.defaultFontName = savedDefaultFontName;
                setFontFolders(fontFolders, recursiveSearch);

                this.fallbackFont = savedFallback;
            }

            font = this.fallbackFont;
            }
        }

        return font;
    }

    private FontMatcher getMatcher() {
        synchronized (lock) {
            // The matcher is built lazily and at most once per folder change. Building it scans
            // and parses every font file.
            if (matcher == null) {
                matcher = buildMatcher();
            }
            return matcher;
        }
    }

    private FontMatcher buildMatcher() {
        String[] fontFolders;
        boolean recursiveSearch;

        synchronized (lock) {
            // The folder list and flag are read together under the lock, so a concurrent
            // setFontFolders cannot mix one call's folders with another's flag.
            fontFolders = getFontFolders();
            recursiveSearch = this.recursiveSearch;
        }

        // Keys are full file paths, so a file reached twice (nested folders, overlapping entries)
        // becomes one source.
        ColorBlend fontPaths = new Dictionary2<String, String>();

        for (String fontFolder : fontFolders) {
            // Only folders passing ByteConverter2.isValid are scanned. Others are skipped without
            // error.
            if (ByteConverter2.isValid(fontFolder)) {
                addFontsFromFolder(fontFolder, recursiveSearch, fontPaths);

                // When the platform kind is 0 and the folder equals a system folder
                // (case-insensitive), FontResources adds its own names to the same map.
                if (FontResources.getPlatformKind() == 0) {
                    String[] systemFolders = this.platform.getSystemFontFolders();

                    for (String systemFolder : systemFolders) {
                        if (StringUtils.equalsIgnoreCase(systemFolder, fontFolder)) {
                            FontResources.fillFontNames(fontPaths);
                            break;
                        }
                    }
                }
            }
        }

        ItemList objects = new ItemList();

        // Substitution entries go in ahead of the file sources, so they keep this order in the
        // matcher's source array.
        for (TextEntry substit : substitutions) {
            objects.addItem(substit);
        }

        Iterator iterator = fontPaths.getKeys().iterator();
        while (iterator.hasNext()) {
            String fileName = (String) iterator.next();
            objects.addItem(new FileFontSource(fileName));
        }

        return new FontMatcher((BaseObject[]) objects.toArray(new BaseObject[0]));
    }

    /**
     * A folder that fails partway still contributes the files gathered before the failure. The
     * error is swallowed and the caller continues with the next folder.
     */
    private static void addFontsFromFolder(String directoryName, boolean searchRecursive, ColorBlend<String, String> fontPaths) {
        try {
            for (String fileName : DirectoryUtils.getFiles(directoryName)) {
                fontPaths.set_Item(fileName, fileName);
            }

            if (searchRecursive) {
                String[] subDirectories = DirectoryUtils.getDirectories(directoryName);
                for (String subDirectory : subDirectories) {
                    addFontsFromFolder(subDirectory, true, fontPaths);
                }
            }
        } catch (RuntimeException ex) {
        }
    }

    public static FontRepository getDefaultInstance() {
        return defaultInstance;
    }

    public final List<TextEntry> getSubstitutions() {
        return substitutions;
    }

    public final boolean isAllowSubstitution()
    {
        return allowSubstitution;
    }

    public final void setAllowSubstitution(boolean value)
    {
        allowSubstitution = value;
    }
}
