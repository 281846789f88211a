/*
 * Supplies the font folders to search and a default font name, choosing folders by the platform
 * kind that FontResources reports. For kind 1, the candidate list is filtered once to folders that
 * exist and cached in a static field shared by every instance. Kinds 0 and 2 build a one-element
 * array on each call, and any other kind throws InvalidOperationException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ListUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

class FontDirectoryProvider implements ContainerElement {

    private static String[] folders;

    @Override
    public final String[] getFontFolders() {
        switch (FontResources.getPlatformKind()) {
            case 0:
                return new String[]{FontResources.getFontsDirectory()};

            case 1:
                // The cache is filled on the first call only, so folders created afterwards are
                // not seen by later calls.
                if (folders == null) {
                    loadFolders();
                }

                return folders;

            case 2:
                return new String[]{"/Library/Fonts"};

            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    private static void loadFolders() {
        String[] candidates = new String[]{
            "/usr/share/fonts",
            expandHome("~/.config/.fonts"),
            expandHome("~/.fonts"),
            "/usr/local/share/fonts",
            "/usr/X11R6/lib/X11/fonts"};

        ItemList existing = new ItemList<>(15);
        for (String folder : candidates) {
            if (DirectoryUtils.isDirectory(folder)) {
                existing.addItem(folder);
            }
        }

        ListUtils.sync(candidates, existing);
        folders = (String[]) existing.toArray(new String[0]);
    }

    /**
     * Example: "~/.fonts" with a home of "/home/u" gives "/home/u/.fonts". When neither the
     * user.home property nor the HOME variable is set and non-empty, the path is returned with its
     * leading tilde.
     */
    private static String expandHome(String path) {
        if (path.isEmpty()) {
            return path;
        }

        if (path.charAt(0) != '~') {
            return path;
        }

        String property = System.getProperty("user.home");
        if (property == null || property.isEmpty()) {
            property = System.getenv("HOME");
            if (property == null || property.isEmpty()) {
                return path;
            }
        }

        return property + path.substring(1);
    }

    @Override
    public final String getDefaultFontName() {
        return "Times New Roman";
    }

}
