/*
 * Lists directories to search for font files, choosing a set by the code
 * PlatformDetector.getPlatform returns. Code 0 yields the WINDIR Fonts folder and 2 a fixed list
 * of Library folders. Code 1 yields the dir entries of fontconfig XML files, falling back to the
 * existing directories in fontDirectories when those files give none. A lazily created shared
 * instance serves callers, and setListener does nothing.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.fileio.CultureNames;
import com.belvovio.viewer.internal.fileio.Directory2;
import com.belvovio.viewer.internal.fileio.FileHelper;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.ported.shared.runtime.support.types.TypeHelper;
import com.belvovio.viewer.internal.ported.shared.runtime.support.xml.ContactItem;
import com.belvovio.viewer.internal.ported.shared.runtime.support.xml.PropertyBag;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.ported.shared.runtime.system.collections.CellType;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ported.shared.runtime.system.exceptions.InvalidOperationException2;

import java.util.Iterator;

public class FontDirectoryLocator implements FontDirectoryProvider
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FontDirectoryProvider instance;

    private FontDirectoryLocator()
    {
    }

    public static FontDirectoryProvider getInstance()
    {
        if (instance == null)
        {
            instance = new FontDirectoryLocator();
        }

        return instance;
    }

    @Override
    public final String[] getFontDirectories()
    {
        // Codes follow PlatformDetector: 0 Windows, 1 other systems, 2 macOS; any other value
        // throws InvalidOperationException2.
        switch (PlatformDetector.getPlatform())
        {
            case 0:

                return new String[] { getWindowsFontDirectory() };
            case 1:

                {
                    return getConfigFontDirectories();
                }
            case 2:

                return new String[] {
                        CultureNames.combine(System.getProperty("user.home"), "Library/Fonts/"),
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
     * A fallback list used only when no fontconfig file yields a directory; each entry is added
     * only if it exists on disk.
     */
    protected final String[] fontDirectories =
            {
                    "/usr/share/fonts",
                    CultureNames.combine(System.getProperty("user.home"), ".fonts"),									//equivalent to "~/.fonts"
                    "/usr/local/share/fonts",
                    "/usr/X11R6/lib/X11/fonts",
                    "/usr/openwin/lib/X11/fonts",
                    "/opt/kde3/share/fonts",
                    "/usr/share/X11/fonts",
                    "/run/current-system/sw/share/X11-fonts"
            };

    private String[] getConfigFontDirectories()
    {
        // Read in this order, so directories from the system file come before per-user ones;
        // missing files are skipped.
        String[] fontConfigFiles =
                {
                        "/etc/fonts/fonts.conf",
                        CultureNames.combine(System.getProperty("user.home"), ".fonts.conf"),									//equivalent to "~/.fonts.conf"
                        CultureNames.combine(System.getProperty("user.home"),".config/fontconfig/fonts.conf")};	//equivalent to "~/.config/fontconfig/fonts.conf"

        ItemList<String> result = new ItemList();

        for (String strConfig : fontConfigFiles)
        {
            // A failure on one file is logged and the loop moves on, so one unreadable config
            // doesn't hide directories from the others.
            try
            {
                if (FileHelper.exists(strConfig))
                {
                    result.addRange(parseConfigDirectories(strConfig));
                }
            }
            catch (Exception ex)
            {
                Logger2.log(StringHelper.format("Error occurs on reading file: '{0}'.{1}", new Object[] { strConfig, ex.getMessage() }));
            }
        }

        // Checked over all config files combined, so the defaults apply only when every file was
        // missing, failed or had no dir entries.
        if (result.isEmpty())
        {
            for (String defaultPathToFontsDirectories : fontDirectories)
            {
                try
                {
                    if (Directory2.exists(defaultPathToFontsDirectories))
                    {
                        result.addItem(defaultPathToFontsDirectories);
                    }
                }
                catch (Exception ex)
                {
                    Logger2.log(StringHelper.format("Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}", new Object[] { defaultPathToFontsDirectories, ex.getMessage() }));
                }
            }
        }

        // Duplicates are kept, so a directory listed in several files appears once per listing.
        return (String[])result.toArray(new String[]{});
    }

    private String[] parseConfigDirectories(String fileName)
    {
        ItemList<String> result = new ItemList();
        ContactItem document = new ContactItem();

        // Load errors propagate to getConfigFontDirectories, which logs them and skips the file.
        document.load(fileName);

        Iterator iterator = document.getElementsByTagName("dir").iterator();

        try
        {
            while (iterator.hasNext())
            {
                String item = ((PropertyBag) iterator.next()).getInnerText();

                // For "~/.fonts", removing two characters drops "~/" and leaves ".fonts", which is
                // joined onto user.home.
                if (StringHelper.startsWith(item, "~"))
                {
                    item = CultureNames.combine(System.getProperty("user.home"), StringHelper.remove(item, 0, 2));
                }

                result.addItem(item);
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable, and this runs even when
            // reading an element throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return (String[])result.toArray(new String[]{});
    }

    @Override
    public final void setListener(CellType tableListener)
    {
        //not implemented
    }

    private String getWindowsFontDirectory()
    {
        try
        {
            // If reading WINDIR throws SecurityException, the caller gets an empty string inside a
            // one-element array, not an empty array.
            return CultureNames.combine(LineSeparators.getEnvironmentVariable("WINDIR"), "Fonts");
        }
        catch (SecurityException ex)
        {
            return StringHelper.EMPTY;
        }
    }
}
