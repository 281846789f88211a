/*
 * Locates font data: openFontResource fetches a named resource from the FontRegistry singleton,
 * addSystemFonts collects paths from a font folder built from the WINDIR environment variable, and
 * getOsType classifies the system by its os.name property.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.port.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.port.system.io.ByteSource;
import com.belvovio.viewer.internal.visio.port.system.io.CrossPaintContext;
import com.belvovio.viewer.internal.visio.port.system.io.TextDecoder;
import com.belvovio.viewer.internal.visio.port.system.resources.FontRegistry;

import java.util.Map;

public class FontLoader
{

    public static ByteSource openFontResource(String resourceName) throws Exception
    {
        ByteSource openResource = null;
        FontRegistry registry= FontRegistry.instance();

        // Open resource as stream
        openResource = registry.openResource(resourceName);
        // A missing resource is raised as an error rather than returned as null, so callers get an
        // open source or an exception.
        if (openResource == null)
        {
            throw new IllegalStateException(MessageFormatter.format("Cannot find resource '{0}'.",
                    new Object[]{resourceName}));
        }

        return openResource;
    }


    public static void addSystemFonts(Map fontList)
    {
        String fontsFolder1 = getFontDirectory();
        String fontFile;
        for (String name : CrossPaintContext.list(fontsFolder1))
        {
            fontFile = name;
            // Relative entries are joined to the folder; the path is both key and value, so a
            // repeated path replaces its own entry.
            if (!TextDecoder.isAbsolute(name))
                fontFile = TextDecoder.combine(fontsFolder1, name);

            fontList.put(fontFile, fontFile);
        }
    }

    public static String getFontDirectory()
    {
        return TextDecoder.combine(System.getenv("WINDIR"), "Fonts");
    }

    public static int getOsType()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        // Checks run in order, so a name containing "win" gives 0 even if it also contains "mac";
        // all others give 1.
        if (osName.contains("win"))
            return 0;

        if (osName.contains("mac"))
            return 2;

        return 1;
    }

}
