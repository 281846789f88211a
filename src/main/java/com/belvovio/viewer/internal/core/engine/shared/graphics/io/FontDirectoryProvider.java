/*
 * Produces the directories to search for font files, chosen by the three-way platform code from
 * FontPlatform. Windows gets one Fonts folder under WINDIR, macOS a fixed list of user and system
 * Fonts folders, and Linux/Unix the dir entries read from up to three fontconfig XML files. When
 * those files yield nothing, the existing entries of fontDirs are used instead. Failures on the
 * Unix path are logged through Diagnostics and skipped rather than thrown. The single instance is
 * created lazily by getInstance.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.FontReporter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.XmlNode;
import com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException;

import java.io.File;
import java.util.Iterator;

public class FontDirectoryProvider implements FontDirectorySource {

    private static FontDirectorySource instance;

    private FontDirectoryProvider() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static FontDirectorySource getInstance() {
        if (instance == null) {
            instance = new FontDirectoryProvider();
        }
        return instance;
    }

    @Override
    public final String[] getFontDirectories() {
        // getOperatingSystem as shown returns only 0, 1 or 2, so one case always matches; the
        // macOS entries are returned without checking that they exist, unlike the Unix fallback
        // list.
        switch (FontPlatform.getOperatingSystem()) {
            // Windows
            case 0:
                return new String[]{getWindowsFontDir()};

            // Linux and other Unix systems
            case 1:
                return readFontConfigFiles();

            // macOS
            case 2:
                return new String[]{
                        PathUtils2.combine(System.getProperty("user.home"), "Library/Fonts/"),
                        "/Library/Fonts/",
                        "/Network/Library/Fonts/",
                        "/System/Library/Fonts/",
                        "/System Folder/Fonts/"
                };
        }
        throw new ImageFormatException("Unknown operating system.");
    }

    /**
     * Reads the system file, then the two per-user files, concatenating the dir entries of every
     * file that exists in that order; duplicates are kept.
     */
    private String[] readFontConfigFiles() {
        String[] files = new String[]{
                "/etc/fonts/fonts.conf",
                PathUtils2.combine(System.getProperty("user.home"), ".fonts.conf"),
                PathUtils2.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")
        };

        ItemList ret = new ItemList<String>();
        for (String file : files) {
            try {
                if (FileUtils.isFile(file)) {
                    ret.addRange(readFontDirs(file));
                }
            } catch (Exception e) {
                Diagnostics.writeLog(StringUtil.format("Error occurs on reading file: '{0}'.{1}",
                        new Object[]{file, e.getMessage()}));
            }
        }
        // The built-in list is consulted only when no config file contributed a single entry, and
        // then only directories that currently exist are kept.
        if (ret.isEmpty()) {
            // fontDirs is an instance field, so its user.home entry was resolved when this
            // instance was constructed.
            for (String fontDirectory : this.fontDirs) {
                try {
                    if (DirectoryUtils.exists(fontDirectory)) {
                        ret.addItem(fontDirectory);
                    }
                } catch (Exception e) {
                    Diagnostics.writeLog(StringUtil
                            .format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
                                    new Object[]{fontDirectory, e.getMessage()}));
                }
            }
        }
        // The array is empty when no config entry and no fallback directory exists.
        return (String[]) ret.toArray(new String[0]);
    }

    /**
     * Returns the inner text of every dir element in document order; load and parse errors
     * propagate to readFontConfigFiles, which logs them.
     */
    private String[] readFontDirs(String fontConfigFile) {
        ItemList fonts = new ItemList<String>();
        NodeBase doc = new NodeBase();
        doc.load(fontConfigFile);

        Iterator iterator = doc.getElementsByTagName("dir").iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode current = (XmlNode) iterator.next();
                String item = current.getInnerText();
                // Expand a leading "~" to the user's home directory.
                if (StringUtil.startsWith(item, "~")) {
                    // Exactly two characters are dropped before joining, so "~/.fonts" becomes
                    // ".fonts" under user.home.
                    item = PathUtils2.combine(System.getProperty("user.home"), StringUtil.remove(item, 0, 2));
                }
                fonts.addItem(item);
            }
        } finally {
            // Releases the iterator when it is Disposable, even if reading an element throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }
        }

        return (String[]) fonts.toArray(new String[0]);
    }

    /**
     * The reporter is ignored; this source never reports anything.
     */
    @Override
    public final void setReporter(FontReporter value) {
    }

    /**
     * Fallback Unix font folders, filtered for existence by readFontConfigFiles; the second entry
     * is the per-user .fonts folder.
     */
    protected final String[] fontDirs = {
            "/usr/share/fonts",
            PathUtils2.combine(System.getProperty("user.home"), ".fonts"),
            "/usr/local/share/fonts",
            "/usr/X11R6/lib/X11/fonts",
            "/usr/openwin/lib/X11/fonts",
            "/opt/kde3/share/fonts",
            "/usr/share/X11/fonts",
            "/run/current-system/sw/share/X11-fonts"
    };

    /**
     * Returns WINDIR joined with Fonts; only if that throws does it try the fixed C: path,
     * returning it when the folder exists and an empty string otherwise, so callers may receive a
     * one-element array holding an empty string.
     */
    private String getWindowsFontDir() {
        try {
            return PathUtils2.combine(SystemFolders.getEnvVariable("WINDIR"), "Fonts");
        } catch (Exception e) {
            try {
                String fontsDir = "C:\\Windows\\Fonts";
                if (new File(fontsDir).exists()) {
                    return fontsDir;
                }
                return StringUtil.EMPTY;
            } catch (Exception e1) {
                return StringUtil.EMPTY;
            }
        }
    }
}
