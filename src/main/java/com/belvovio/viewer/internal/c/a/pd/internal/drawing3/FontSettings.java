package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;

import java.util.Arrays;

/**
 * Provides settings for font.
 *
 */
public final class FontSettings {
    /**
     * Every method acts on the shared default FontRepository, so a change affects all users of
     * that instance.
     */
    private FontSettings() {
        //static class
    }

    /**
     * Gets a value indicating whether to try to search system fonts as alternatives.
     *
     * @return true if system installed fonts can be tried; otherwise, false.
     */
    public static boolean getGetSystemAlternativeFont() {
        return FontRepository.getDefaultInstance().isAllowSubstitution();
    }

    /**
     * Sets a value indicating whether to try to search system fonts as alternatives.
     *
     * @param value if set to be true system installed fonts can be tried
     */
    public static void setGetSystemAlternativeFont(boolean value) {
        FontRepository.getDefaultInstance().setAllowSubstitution(value);
    }

    /**
     * Gets the default font name.
     *
     * @return The default font name.
     */
    public static String getDefaultFontName() {
        return FontRepository.getDefaultInstance().getDefaultFontName();
    }

    /**
     * Sets the default font name.
     *
     * @param value The default font name.
     */
    public static void setDefaultFontName(String value) {
        FontRepository.getDefaultInstance().setDefaultFontName(value);
    }

    /**
     * Gets the fonts folders.
     *
     * @return The fonts folders.
     */
    public static String[] getFontsFolders() {
        return FontRepository.getDefaultInstance().getFontFolders();
    }

    /**
     * Gets the default fonts folders.
     *
     * @return The default fonts folders.
     */
    public static String[] getDefaultFontsFolders() {
        return FontRepository.getDefaultInstance().getSystemFontFolders();
    }

    /**
     * Sets the fonts folder setting.
     *
     * @param value The value.
     */
    public static void setFontsFolder(String value) {
        // Calls addFontFolder, so the given folder is added to the current folders rather than
        // replacing them.
        FontRepository.getDefaultInstance().addFontFolder(value);
    }

    /**
     * Sets the fonts folders.
     *
     * @param value The value.
     */
    public static void setFontsFolders(String[] value) {
        // Folder caches are built recursively by default.
        setFontsFolders(value, true);
    }

    /**
     * Sets the fonts folders,
     * see also {@link #setFontsFolders(String[] value)}.
     *
     * @param value The value.
     * @param isRecursive Use recursive folders cache creation.
     */
    public static void setFontsFolders(String[] value, boolean isRecursive) {
        FontRepository.getDefaultInstance().setFontFolders(value, isRecursive);
    }

    /**
     * Reset all previous changes in FontSettings.
     */
    public static void reset() {
        FontRepository.getDefaultInstance().reset();
    }

    /**
     * Update fonts caches.
     */
    public static void updateFonts() {
        // Uses FontCache rather than the repository instance.
        FontCache.updateCache();
    }

    /**
     * Adds the fonts folder to the existing settings
     *
     * @param value The value of font folder.
     */
    public static void addFontsFolder(String value) {
        FontRepository repository = FontRepository.getDefaultInstance();
        String[] folders = repository.getFontFolders();
        // Appends at the end without checking for duplicates. For example, ["a","b"] plus "c"
        // gives ["a","b","c"].
        String[] newFolders = Arrays.copyOf(folders, folders.length + 1);
        newFolders[folders.length] = value;
        // Always re-sets the folders with recursive caching, whatever was used before.
        repository.setFontFolders(newFolders, true);
    }

    /**
     * Removes the fonts folder.
     *
     * @param value The fonts folder to remove.
     */
    public static void removeFontsFolder(String value) {
        String[] folders = FontRepository.getDefaultInstance().getFontFolders();
        int index = -1;
        for (int i = 0; i < folders.length; i++) {
            // Only the first exact, case-sensitive match is removed.
            if (folders[i].equals(value)) {
                index = i;
                break;
            }
        }

        // An absent folder leaves the settings unchanged.
        if (index < 0) {
            // not in font folders
            return;
        }

        // For example, ["a","b","c"] minus "b" gives index 1; one element is copied before it and
        // one after, giving ["a","c"].
        String[] newFolders = new String[folders.length - 1];
        if (index > 0)
            System.arraycopy(folders, 0, newFolders, 0, index);

        if (index < newFolders.length)
            System.arraycopy(folders, index + 1, newFolders, index, newFolders.length - index);

        // The remaining folders are always re-set with recursive caching.
        FontRepository.getDefaultInstance().setFontFolders(newFolders, !false);
    }
}
