package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import lombok.Getter;

/**
 * Static version details. No setters are declared, so the values can only be read.
 */
public class NoteVersion {
    /**
     * Gets the current version string.
     */
    @Getter private static  String version = "2023.04.03";
    /**
     * Gets the current product name.
     */
    @Getter private static String productName = "Aspose.Note for Java";
    /**
     * Gets the current platform.
     */
    @Getter private static String platform = "Java";
    /**
     * Short name of the library.
     */
    @Getter private static String shortName = "Aspose.Note";

    /**
     * Returns the release date parsed from the version string.
     */
    public static DateTime getReleaseDate() {
        // version must stay in exact yyyy.MM.dd form, parsed with the invariant culture. Any other
        // shape makes this call fail.
        return DateTime.parseExact(version, "yyyy.MM.dd", CultureInfo2.getInvariantCulture());
    }

}
