/*
 * Builds the list of folders to scan for fonts, chosen by the family code from OsDetector. Windows
 * yields one folder under WINDIR; macOS yields a fixed list of library folders. Unix-like systems
 * read the fontconfig XML files and collect every dir element. Only if none are found do they fall
 * back to whichever well-known font folders exist. One shared instance is created lazily through
 * getInstance. Unix-like lookup failures are written to DiagnosticLog and skipped rather than
 * thrown.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.core.runtime.lib.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.core.runtime.lib.system.arrays.StringHelper;
import com.belvovio.viewer.internal.core.runtime.lib.system.collections.KeyedStore;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.core.runtime.lib.system.io.ConditionalOperand;
import com.belvovio.viewer.internal.io7.DirectoryHelper;
import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;

import java.io.File;
import java.util.Iterator;

public class FontDirectories implements FontDirectoryProvider
{
    /**
     * These are consulted only when no fontconfig file yields a directory, and are kept in this
     * order, filtered by existence.
     */
    protected final String[] fallbackDirectories = {
            "/usr/share/fonts",
            ConditionalOperand.combine(System.getProperty("user.home"), ".fonts"),
            "/usr/local/share/fonts",
            "/usr/X11R6/lib/X11/fonts",
            "/usr/openwin/lib/X11/fonts",
            "/opt/kde3/share/fonts",
            "/usr/share/X11/fonts",
            "/run/current-system/sw/share/X11-fonts"};

    private static FontDirectoryProvider instance;

    private FontDirectories()
    {
    }

    /**
     * Created on first call; later calls return the same object.
     */
    public static FontDirectoryProvider getInstance()
    {
        if (instance == null)
        {
            instance = new FontDirectories();
        }
        return instance;
    }

    @Override
    public final String[] getDirectories()
    {
        // 0 = Windows, 1 = Unix-like, 2 = macOS (see OsDetector)
        switch (OsDetector.getOsFamily())
        {
            case 0:
                return new String[]{getWindowsFontDir()};
            case 1:
                return readFontConfigFiles();
            case 2:
                return new String[]{
                        ConditionalOperand.combine(System.getProperty("user.home"), "Library/Fonts/"),
                        "/Library/Fonts/",
                        "/Network/Library/Fonts/",
                        "/System/Library/Fonts/",
                        "/System Folder/Fonts/"
                };
            default:
                throw new InvalidOperationException2("Unknown operating system.");
        }
    }

    /**
     * The files are tried in order, and their directories are appended in that order. A missing
     * file is skipped, and a file that fails to load or parse is logged without stopping the rest.
     * Directories taken from config files are not checked for existence; fallback ones are.
     */
    private String[] readFontConfigFiles()
    {
        final String[] files =
                {
                        "/etc/fonts/fonts.conf",
                        ConditionalOperand.combine(System.getProperty("user.home"), ".fonts.conf"),
                        ConditionalOperand.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")
                };

        VersionedList result = new VersionedList<>();
        for (String s : files)
        {
            try
            {
                if (FileHelper.fileExists(s))
                {
                    result.addArray(readFontConfigDirs(s));
                }
            } catch (Exception e)
            {
                DiagnosticLog.write(StringHelper.format("Error occurs on reading file: '{0}'.{1}", new Object[]{s, e.getMessage()}));
            }
        }
        // This also triggers when config files exist but contain no dir elements.
        if (result.isEmpty())
        {
            for (String d : fallbackDirectories)
            {
                try
                {
                    if (DirectoryHelper.directoryExists(d))
                    {
                        result.addItem(d);
                    }
                } catch (Exception e)
                {
                    DiagnosticLog.write(StringHelper.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}", new Object[]{d, e.getMessage()}));
                }
            }
        }
        return (String[]) result.toArray(new String[0]);
    }

    /**
     * Loads the XML file and returns the text of every dir element, expanding a leading tilde to
     * the user's home folder. Load or parse errors propagate to readFontConfigFiles, which logs
     * them.
     */
    private String[] readFontConfigDirs(String fileName)
    {
        VersionedList result = new VersionedList<>();
        NodeEvents doc = new NodeEvents();
        doc.load(fileName);
        Iterator iterator = doc.getElementsByTagName("dir").iterator();
        try
        {
            while (iterator.hasNext())
            {
                String value = ((XmlNode2) iterator.next()).getInnerText();
                // "~/fonts" becomes the home folder combined with "fonts", since removeRange drops
                // the first two characters.
                if (value != null && value.startsWith("~/"))
                {
                    value = ConditionalOperand.combine(System.getProperty("user.home"), StringHelper.removeRange(value, 0, 2));
                } else if (StringHelper.areEqualObject(value, "~"))
                {
                    value = System.getProperty("user.home");
                }
                result.addItem(value);
            }
        } finally
        {
            // The iterator is released even if reading a node throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return (String[]) result.toArray(new String[0]);
    }

    @Override
    public final void setCallback(KeyedStore value)
    {
    }

    /**
     * Combines the WINDIR environment variable with "Fonts". If that throws, it falls back to the
     * fixed Windows path when it exists. Otherwise it returns StringHelper.EMPTY, so the caller
     * still gets a one-element array.
     */
    private String getWindowsFontDir()
    {
        try
        {
            return ConditionalOperand.combine(Platform.getEnvironmentVariable("WINDIR"), "Fonts");
        } catch (Exception e)
        {
            try
            {
                String path = "C:\\Windows\\Fonts";
                if (new File(path).exists())
                {
                    return path;
                } else
                {
                    return StringHelper.EMPTY;
                }
            } catch (Exception e1)
            {
                return StringHelper.EMPTY;
            }
        }
    }
}
