/*
 * Splits a hyphen-separated culture name into up to three parts and keeps them as immutable
 * strings.
 */
package com.belvovio.viewer.internal.calendars;

class CultureName {
    private final String language;
    private final String variant;
    private final String region;

    CultureName(String language, String variant, String region)
    {
        this.language = language;
        this.variant = variant;
        this.region = region;
    }

    /**
     * Splits at the first two hyphens. "en-US" gives language "en", variant "US" and region "".
     * "zh-Hant-TW" gives language "zh", region "Hant" and variant "TW". Anything after the second
     * hyphen stays in variant.
     */
    static com.belvovio.viewer.internal.calendars.CultureName parse(String locale) {
        String language = locale;
        String variant = "";
        String region = "";

        int separator = language.indexOf('-');
        if (separator >= 0) {
            language = language.substring(0, separator);
            variant = locale.substring(separator + 1);

            separator = variant.indexOf('-');
            if (separator >= 0) {
                region = variant.substring(0, separator);
                variant = variant.substring(separator + 1);
            }
        }

        return new com.belvovio.viewer.internal.calendars.CultureName(language, variant, region);
    }

    String getLanguage()
    {
        return language;
    }

    String getVariant()
    {
        return variant;
    }

    String getRegion()
    {
        return region;
    }
}
