/*
 * Lists the directories where the current platform keeps its fonts, through one lazily created
 * instance. getFontDirectories switches on PlatformInfo.platformKind: code 0 returns the Windows
 * fonts folder and code 2 a fixed list of macOS folders. Code 1 reads the dir entries of the
 * fontconfig XML files, and when none are found it falls back to probing built-in Unix
 * directories. On that path, failures are logged per file or directory and then skipped.
 */
package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.core.shared.base.system.collections.BasicAllocator;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.shared.base.system.io.AdaptiveResampler;
import com.belvovio.viewer.internal.core.shared.base.system.io.Bounds;
import com.belvovio.viewer.internal.io.Directory2;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.core.shared.base.system.xml.ArrayBase;
import com.belvovio.viewer.internal.core.shared.base.system.xml.XPathNode;

import java.io.File;
import java.util.Iterator;

/**
 * Locates the font directories of the current platform.
 */
public class SystemFontLocator implements FontLocator {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static FontLocator instance;
    /**
     * Probed by readFontConfig only when no fontconfig file yields a directory; the home entry is
     * resolved once per instance.
     */
    protected final String[] fontDirectories = new String[]
            {
                    "/usr/share/fonts",
                    Bounds.combine(System.getProperty("user.home"), ".fonts"),
                    "/usr/local/share/fonts",
                    "/usr/X11R6/lib/X11/fonts",
                    "/usr/openwin/lib/X11/fonts",
                    "/opt/kde3/share/fonts",
                    "/usr/share/X11/fonts",
                    "/run/current-system/sw/share/X11-fonts"
            };


    private SystemFontLocator() {
    }


    public static FontLocator getInstance() {
        if (SystemFontLocator.instance == null) {
            SystemFontLocator.instance = new SystemFontLocator();
        }
        return SystemFontLocator.instance;
    }

    @Override
    public final void loadFonts(BasicAllocator collection) {
    }

    @Override
    public final String[] getFontDirectories() {
        switch (PlatformInfo.platformKind()) {
            case 0:
                return new String[]{this.getWindowsFontDir()};
            case 1:
                return this.readFontConfig();
            case 2:
                // Returned as it is, without checking that the folders exist.
                String[] array = new String[]
                        {
                                Bounds.combine(System.getProperty("user.home"), "Library/Fonts/"),
                                "/Library/Fonts/",
                                "/Network/Library/Fonts/",
                                "/System/Library/Fonts/",
                                "/System Folder/Fonts/"
                        };
                return array;
            default:
                throw new InvalidOperationException2("Unknown operating system.");
        }
    }

    // Reads the font directories from the fontconfig files; falls back to the known directories.
    private String[] readFontConfig() {
        // Read in this order, so system directories come before user ones in the result; a
        // directory named in more than one file appears more than once.
        String[] array =
                {
                        "/etc/fonts/fonts.conf",
                        Bounds.combine(System.getProperty("user.home"), ".fonts.conf"),
                        Bounds.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")
                };
        ArrayList2 arrayList2 = new ArrayList2();
        for (String s : array) {
            // A missing file is skipped; a file that throws while being read is logged and
            // skipped, and the loop goes on to the next one.
            try {
                if (AdaptiveResampler.exists(s)) {
                    arrayList2.addRange(this.readConfigDirs(s));
                }
            } catch (Exception ex) {
                DebugLog.log(StringUtils.format("Error occurs on reading file: '{0}'.{1}", s, ex.getMessage()));
            }
        }
        // Only directories that exist are kept, so the result can be empty if none of them is
        // present.
        if (arrayList2.isEmpty()) {
            String[] fontDirectories;
            for (int length2 = (fontDirectories = this.fontDirectories).length, j = 0; j < length2; ++j) {
                String s2 = fontDirectories[j];
                try {
                    if (Directory2.isDirectory2(s2)) {
                        arrayList2.addItem(s2);
                    }
                } catch (Exception ex2) {
                    DebugLog.log(StringUtils.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}", s2, ex2.getMessage()));
                }
            }
        }
        return (String[]) arrayList2.toArray(new String[0]);
    }

    private String[] readConfigDirs(String path) {
        ArrayList2 arrayList2 = new ArrayList2();
        ArrayBase xmlDocument = new ArrayBase();
        xmlDocument.load(path);
        Iterator enumerator = xmlDocument.getElementsByTagName("dir").nodeIterator();
        try {
            while (enumerator.hasNext()) {
                String s2;
                String s = s2 = ((XPathNode) enumerator.next()).getText();
                // A leading "~" is replaced by the home directory after the first two chars are
                // dropped, so "~/.fonts" becomes the home directory combined with ".fonts".
                if (StringUtils.startsWith(s2, "~")) {
                    s = Bounds.combine(System.getProperty("user.home"), StringUtils.remove(s2, 0, 2));
                }
                arrayList2.addItem(s);
            }
        } finally {
            // Runs even when reading a node throws, and calls run2 on the iterator whenever it is
            // a Task.
            if (CharFactory.isInstanceOf(enumerator, Task.class)) {
                ((Task) enumerator).run2();
            }
        }
        return (String[]) arrayList2.toArray(new String[0]);
    }

    private String getWindowsFontDir() {
        try {
            // If reading WINDIR or combining the path throws, the fixed default path is returned
            // only when it exists, and an empty string otherwise.
            return Bounds.combine(EnvironmentInfo.getEnvironmentVariable("WINDIR"), "Fonts");
        } catch (Exception e) {
            try {
                String defaultPath = "C:\\Windows\\Fonts";
                if (new File(defaultPath).exists())
                    return defaultPath;

                return StringUtils.EMPTY;
            } catch (Exception e1) {
                return StringUtils.EMPTY;
            }
        }
    }
}
