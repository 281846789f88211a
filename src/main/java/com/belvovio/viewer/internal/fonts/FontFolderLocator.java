/*
 * Builds the list of directories to search for fonts, chosen by PlatformInfo.getPlatform. Windows
 * gets the Fonts folder under WINDIR and macOS a fixed set of library folders. Any other system
 * gets the dir entries of fontconfig files, or the defaultFolders that exist when those files
 * yield none. A failure on one config file or folder is logged and skipped, so a partial list is
 * still returned. getInstance hands out one lazily created instance, and setListener ignores its
 * argument.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.core.common.platform.support.collections.DataCollection;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.core.common.platform.support.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class FontFolderLocator implements FontFolderSource
{
    /// <summary>
    /// Default Linux font folders
    /// </summary>
    protected final String[] defaultFolders = new String[] {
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
     * Created on the first getInstance call and returned on every later call.
     */
    private static FontFolderSource instance;

    private FontFolderLocator()
    {
    }

    /// <summary>
    /// Gets the shared instance of the font folders source.
    /// </summary>
    /// <returns>Return the shared instance of the font folders source.</returns>
    public static FontFolderSource getInstance()
    {
        if (instance == null)
            instance = new FontFolderLocator();
        return instance;
    }

    /// <summary>
    /// Returns list of font folders.
    /// </summary>
    /// <returns>List of font folders.</returns>
    @Override
    public final String[] getFontFolders()
    {
        switch (PlatformInfo.getPlatform())
        {
            case 1:
                return readFontConfigFolders();

            case 2:
                // Returned as-is, without checking that the folders exist, unlike the Linux
                // fallback list.
                String[] macFolders = {
                        PathUtils2.combine(System.getProperty("user.home"), "Library/Fonts/"),
                        "/Library/Fonts/",
                        "/Network/Library/Fonts/",
                        "/System/Library/Fonts/",
                        "/System Folder/Fonts/",
                };
                return macFolders;

            case 0:
                // Always a single element, which is an empty string when reading WINDIR raises
                // SecurityException.
                return new String[] { getWindowsFontFolder() };
            default:
                // Not reached through PlatformInfo.getPlatform, which only returns 0, 1 or 2.
                throw new InvalidOperationException2("Unknown operating system.");
        }
    }

    private String[] readFontConfigFolders()
    {
        // Read in this order, system file first and then the two per-user files. Entries from
        // every existing file are added in sequence, and duplicates are kept.
        String[] fontConfigFiles = {
                "/etc/fonts/fonts.conf",
                PathUtils2.combine(System.getProperty("user.home"), ".fonts.conf"),
                PathUtils2.combine(System.getProperty("user.home"), ".config/fontconfig/fonts.conf")
        };

        ItemList folders = new ItemList();

        for (String configFile : fontConfigFiles)
        {
            // A separate try for each file means a malformed or unreadable file is logged without
            // stopping the remaining files.
            try
            {
                if (FileOperations.fileExists(configFile))
                    folders.addRange(readFontConfigFile(configFile));
            }
            catch (Exception ex)
            {
                Logger2.logError(Strings.format("Error occurs on reading file: '{0}'.{1}",
                        new Object[] { configFile, ex.getMessage() }));
            }
        }

        // The fallback runs whenever no entries were collected, including when files exist but
        // contain no dir elements.
        if (folders.isEmpty())
        {
            for (String defaultFolder : this.defaultFolders)
            {
                try
                {
                    if (Directory2.exists(defaultFolder))
                        folders.addItem(defaultFolder);
                }
                catch (Exception ex)
                {
                    Logger2.logError(
                            Strings.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
                                    new Object[] { defaultFolder, ex.getMessage() }));
                }
            }
        }

        return (String[])folders.toArray(new String[0]);
    }

    private String[] readFontConfigFile(String fileName)
    {
        ItemList folders = new ItemList();
        ConfigDocument doc = new ConfigDocument();

        // A load failure propagates to readFontConfigFolders, which logs it and moves on to the
        // next file.
        doc.load(fileName);

        Iterator nodesEnum = doc.getElementsByTagName("dir").iterator();
        try
        {
            while (nodesEnum.hasNext())
            {
                ConfigNode node = (ConfigNode)nodesEnum.next();
                String path = node.getInnerText();
                // Two characters are dropped before the path is joined to the home folder, so
                // "~/.fonts" becomes the home folder combined with ".fonts".
                if (Strings.startsWith(path, "~"))
                    path = PathUtils2.combine(System.getProperty("user.home"),
                            Strings.remove(path, 0, 2));

                // The path is taken verbatim from the element text, with no existence check.
                folders.addItem(path);
            }
        }
        finally
        {
            // Runs even when reading a node throws, so a disposable iterator is always released.
            if (TypeHelper.isInstanceOf(nodesEnum, DisposableIterator.class))
                ((DisposableIterator)nodesEnum).dispose();
        }

        return (String[])folders.toArray(new String[0]);
    }

    /// <summary>
    /// Set access for font collection.
    /// </summary>
    /// <param name="listener">Specifies the font collection.</param>
    @Override
    public final void setListener(DataCollection listener)
    { }

    private String getWindowsFontFolder()
    {
        try
        {
            // Joins the WINDIR environment variable with "Fonts".
            return PathUtils2.combine(SpecialFolders.getEnvironmentVariable("WINDIR"), "Fonts");
        }
        catch (SecurityException ex)
        {
            return Strings.EMPTY;
        }
    }
}
