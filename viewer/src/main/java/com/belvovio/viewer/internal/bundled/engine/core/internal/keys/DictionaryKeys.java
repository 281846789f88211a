package com.belvovio.viewer.internal.bundled.engine.core.internal.keys;

/**
 * Dictionary keys.
 */
public final class DictionaryKeys {
    /**
     * Key for the {@code globaldict} parameter.
     */
    public static final String globalDict = "globaldict";

    /**
     * Key for the {@code systemdict} parameter.
     */
    public static final String systemDict = "systemdict";

    /**
     * Key for the {@code userdict} parameter.
     */
    public static final String userDict = "userdict";

    /**
     * Key for the {@code errordict} parameter.
     */
    public static final String errorDict = "errordict";

    /**
     * Key for the {@code $error} parameter.
     */
    public static final String dollarError = "$error";

    /**
     * Key for the {@code HalftoneType} parameter.
     */
    public static final String halftoneType = "HalftoneType";

    /**
     * Key for the {@code Frequency} parameter.
     */
    public static final String frequency = "Frequency";

    /**
     * Key for the {@code languagelevel} parameter.
     */
    public static final String languageLevel = "languagelevel";

    /**
     * Key for the {@code FontDirectory} parameter.
     */
    public static final String fontDirectory = "FontDirectory";

    /**
     * Key for the {@code GlobalFontDirectory} parameter.
     */
    public static final String globalFontDirectory = "GlobalFontDirectory";

    /**
     * Key for the {@code SharedFontDirectory} parameter.
     */
    public static final String sharedFontDirectory = "SharedFontDirectory";

    /**
     * Constants only, so the constructor is private. Some values are all lowercase, such as
     * "globaldict" and "languagelevel", while others are mixed case, such as "FontDirectory".
     * String keys match case-sensitively, so each value must stay exactly as written.
     */
    private DictionaryKeys() {
    }
}
