/*
 * Finds the directories where font files may live on the current operating system.
 * getFontDirectories branches on OperatingSystem.getCurrent(). Windows gives the Fonts folder
 * under WINDIR and macOS gives a fixed list. Linux collects the dir entries of the fontconfig
 * files through readFontConfig, and only if none are found does it use the existing entries of
 * fontPaths. One provider is shared through a static field, created lazily by getInstance and
 * replaceable by setInstance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class FontDirectoryFinder implements FontDirectoryProvider {
    /**
     * Shared provider; if setInstance stores null, the next getInstance call builds a new
     * FontDirectoryFinder.
     */
    private static FontDirectoryProvider instance = null;

    /**
     * Fallback candidates for Linux, used only when no fontconfig file produced a dir entry; the
     * home-relative entry is resolved when the instance is constructed.
     */
    protected final String[] fontPaths = {
        "/usr/share/fonts",
        FontUtils.combine(System.getProperty("user.home"), ".fonts"),
        "/usr/local/share/fonts",
        "/usr/X11R6/lib/X11/fonts",
        "/usr/openwin/lib/X11/fonts",
        "/opt/kde3/share/fonts",
        "/usr/share/X11/fonts",
        "/run/current-system/sw/share/X11-fonts"
    };

    /**
     * Returns existing instance of this class or create new one.
     *
     * @return Returns Instance of this class.
     */
    public static FontDirectoryProvider getInstance() {
        if (instance == null) {
            instance = new FontDirectoryFinder();
        }
        return instance;
    }

    /**
     * Replaces current instance of this class with another.
     *
     * @param directoriesProvider new instance.
     */
    public static void setInstance(FontDirectoryProvider directoriesProvider) {
        instance = directoriesProvider;
    }

    private FontDirectoryFinder() {
    }

    /**
     * Aggregates the list of paths where are fonts could be found.
     *
     * @return Paths the list of paths where are fonts could be found.
     */
    @Override
    public final String[] getFontDirectories() {
        // Any value other than 0, 1 or 2 reaches the default branch and throws, so callers never
        // receive null.
        switch (OperatingSystem.getCurrent()) {
            case 0: // Windows
                return new String[]{getWindowsFontDirectory()};
            case 1: // Linux
                return getFontConfigDirectories();
            case 2: // macOS
                return new String[]{
                    FontUtils.combine(System.getProperty("user.home"), "Library/Fonts/"),
                    "/Library/Fonts/",
                    "/Network/Library/Fonts/",
                    "/System/Library/Fonts/",
                    "/System Folder/Fonts/"};
            default:
                throw new InvalidOperationException("Unknown operating system.");

        }
    }

    @Override
    public final void setCallback(FontFilter callback) {

    }

    /**
     * On a SecurityException the result is an array holding one empty string rather than an empty
     * array.
     */
    private String getWindowsFontDirectory() {
        try {
            return FontUtils.combine(Environment2.getVariable("WINDIR"), "Fonts");
        } catch (SecurityException e) {
            return StringHelper.EMPTY;
        }
    }

    /**
     * Every candidate file that exists is read in order and its entries are appended, so
     * duplicates across files are kept. A failure in one file is logged and the loop continues,
     * keeping whatever the other files returned.
     */
    private String[] getFontConfigDirectories() {
        String[] configFileCandidates = new String[]{
            "/etc/fonts/fonts.conf",
            FontUtils.combine(System.getProperty("user.home"), ".fonts.conf"),
            FontUtils.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")
        };

        ObjectList fontFolders = new ObjectList();
        for (String configFilePath :
            configFileCandidates) {
            try {
                if (FileUtil.fileExists(configFilePath)) {
                    fontFolders.addRange(readFontConfig(configFilePath));
                }
            } catch (Exception e) {
                Debug2.write(StringHelper.format("Error occurs on reading file: '{0}'.{1}",
                    new Object[]{configFilePath, e.getMessage()}));
            }
        }

        // Fall back to well-known font folders when no configuration yielded any
        if (fontFolders.isEmpty()) {
            for (String suspectedFontPath :
                fontPaths) {
                try {
                    // Only candidates that exist as directories are added; an exception while
                    // checking one skips just that path.
                    if (Directories.exists(suspectedFontPath))
                        fontFolders.addItem(suspectedFontPath);
                } catch (Exception e) {
                    Debug2.write(
                        StringHelper
                            .format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
                                new Object[]{suspectedFontPath, e.getMessage()}));
                }

            }
        }
        return (String[]) fontFolders.toArray(new String[0]);
    }

    /**
     * Collects the inner text of every dir element in the document, in document order; load or
     * parse errors propagate to the caller, which logs them.
     */
    private String[] readFontConfig(String configFilePath) {
        ObjectList fontFolders = new ObjectList();
        XmlDocument2 document = new XmlDocument2();
        document.load(configFilePath);
        Iterator iterator = document.getElementsByTagName("dir").iterator();
        try {
            while (iterator.hasNext()) {
                String fontFolder = ((ChildNode) iterator.next()).getInnerText();
                // Removing the first two characters assumes a "~/" prefix; for example
                // "~/.local/share/fonts" becomes the user home combined with ".local/share/fonts".
                if (StringHelper.startsWith(fontFolder, "~")) {
                    // Expand the home directory shortcut
                    fontFolder = FontUtils.combine(System.getProperty("user.home"),
                        StringHelper.remove(fontFolder, 0, 2));
                }
                fontFolders.addItem(fontFolder);
            }
        } finally {
            // Runs even when reading an element throws, so a disposable iterator is always
            // released.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return (String[]) fontFolders.toArray(new String[0]);
    }
}
