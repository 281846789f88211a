/*
 * Shared CSS helpers: a lazily created en-US culture used to format numbers, a conversion from an
 * ARGB colour to a CSS colour string, and a step that creates a file's parent directory.
 * HtmlWriter relies on getDefaultCulture so that number formatting does not depend on the system
 * locale.
 */
package com.belvovio.viewer.internal.c.a.n.internal.html;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ColorFormatter;
import com.belvovio.viewer.internal.io6.Directory2;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.io.ConditionalOperand;

public class StyleHelper {
    /**
     * Package-visible and filled on first use by getDefaultCulture, so read it through that method
     * rather than directly.
     */
    static CultureInfo2 defaultCulture;

    public static CultureInfo2 getDefaultCulture() {
        if (defaultCulture == null)
            defaultCulture = new CultureInfo2("en-US");
        return defaultCulture;
    }

    // Translucent colours are written as rgba(), opaque ones through the colour formatter.
    public static String toCssColor(ArgbColor color) {
        // For a non-opaque colour the alpha becomes a fraction with at most three decimals; an
        // alpha of 51 gives 51/255, written as 0.2.
        return TypeCast.castToInt(Byte.valueOf(color.getAlpha()), 6) != 255
                ? StringUtils.format("rgba({0}, {1}, {2}, {3})",
                new Object[]{TypeCast.unbox(Byte.valueOf(color.getRed())),
                        TypeCast.unbox(Byte.valueOf(color.getGreen())),
                        TypeCast.unbox(Byte.valueOf(color.getBlue())),
                        SingleUtils.toString(TypeCast.castToFloat(Byte.valueOf(color.getAlpha()), 6) / 255.0f, "0.###",
                                getDefaultCulture())})
                : ColorFormatter.toColorName(color.toArgb());
    }

    // Makes sure the parent directory of the given path exists.
    public static String registerFontFamily(String path) {
        String directory = ConditionalOperand.getDirectoryName(path);

        // A path with no directory part is returned without touching the file system.
        if (StringUtils.isNullOrEmpty(directory))
            return path;

        if (!StringUtils.isNullOrEmpty(directory) && !Directory2.exists(directory))
            Directory2.createDirectory(directory);

        // The path itself is always returned unchanged, whether or not a directory was created.
        return path;
    }
}
