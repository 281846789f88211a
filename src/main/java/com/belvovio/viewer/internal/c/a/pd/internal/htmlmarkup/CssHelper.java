package com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ColorTranslator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

/**
 * Various helper methods useful for conversion to CSS.
 */
public class CssHelper {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private CssHelper() {
    }

    /**
     * Created on first use by getDefaultCulture. en-US gives a dot as the decimal separator in
     * every formatted length.
     */
    static CultureInfo2 defaultCulture;

    /**
     * Gets the default culture.
     *
     * @return The default culture.
     */
    public static CultureInfo2 getDefaultCulture() {
        if (defaultCulture == null) {
            defaultCulture = new CultureInfo2("en-US");
        }

        return defaultCulture;
    }

    /**
     * Converts a color to css string.
     *
     * @param color The color.
     * @return String representation due to color.
     */
    public static String colorToCss(Color2 color) {
        // Non-opaque colors use rgba, with alpha scaled to 0..1 at three decimals (alpha 128 gives
        // 0.502). Components are read unsigned because Java bytes are signed. Opaque colors go
        // through ColorTranslator.
        return TypeHelper.toInt32(Byte.valueOf(color.getA()), 6) != 255
                ? StringHelper.format(
                "rgba({0}, {1}, {2}, {3})",
                new Object[]{TypeHelper.toUnsigned(Byte.valueOf(color.getR())),
                        TypeHelper.toUnsigned(Byte.valueOf(color.getG())),
                        TypeHelper.toUnsigned(Byte.valueOf(color.getB())),
                        FloatHelper.format(TypeHelper.toUInt32(Byte.valueOf(color.getA()), 6) / 255.0F, "0.###", CssHelper.getDefaultCulture())})
                : ColorTranslator.fromArgb(color.toArgb());
    }

    /**
     * Adds the string "pt" to a value, interpreted as typographic points (1/72 of inch).
     *
     * @param value The value.
     * @return String representation due to value.
     */
    public static String formatPoints(float value) {
        return StringHelper.concat(new String[]{FloatHelper.toCultureString(value, CssHelper.getDefaultCulture()), "pt"});
    }

    /**
     * Converts a value to an integer string.
     *
     * @param value The value.
     * @return The integer part of the value as a string.
     */
    public static String formatPixels(float value) {
        // The cast truncates toward zero: 3.9 gives "3", -3.9 gives "-3", and NaN gives "0".
        return IntParser.toText((int) value);
    }

    /**
     * Builds files folder name.
     *
     * @param htmlFileName Name of the HTML file.
     * @return The files folder name.
     */
    public static String buildFilesFolderName(String htmlFileName) {
        String directory = PathUtils2.getDirectoryName(htmlFileName);
        String fileName = PathUtils2.getFileNameWithoutExtension(htmlFileName);
        // For doc.html in folder out, the result is doc_files in folder out.
        return PathUtils2.combine(directory, StringHelper.concat(new String[]{fileName, "_files"}));
    }

    /**
     * Ensures that directory exists
     *
     * @param filePath file path to ensure.
     * @return Path.
     */
    public static String ensureDirectory(String filePath) {
        String directoryName = PathUtils2.getDirectoryName(filePath);
        // A bare file name has no directory part, so nothing is created. The path is returned
        // unchanged in every case.
        if (!StringHelper.isNullOrEmpty(directoryName)) {
            if (!Directory3.exists(directoryName)) {
                Directory3.createDirectory(directoryName);
            }
        }

        return filePath;
    }

}
