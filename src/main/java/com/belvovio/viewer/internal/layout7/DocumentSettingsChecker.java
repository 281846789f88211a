/*
 * Decides whether a settings map holds any of a fixed group of numbered settings at a non-baseline
 * value. isBlank delegates to the static isBlankPage, which asks two private helpers first and
 * then checks four settings itself, returning true at the first hit. Each value is read by numeric
 * id and cast, so a value of another type makes the cast throw.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Helper class that checks the settings of a settings map.
 */
public class DocumentSettingsChecker {

    private SettingsMap settings;

    DocumentSettingsChecker(SettingsMap settings) {
        this.settings = settings;
    }

    /**
     * Checks whether any of the inspected settings differ from their defaults.
     *
     * @return True if any inspected setting is set; otherwise, false.
     */
    public boolean isBlank() {
        return isBlankPage(settings);
    }

    static boolean isBlankPage(final SettingsMap settings) {
        // The helpers run first and short-circuit, so the later settings are read only when
        // neither helper reports an override.
        if (hasPageSizeOverride(settings) || hasMarginOverride(settings)) {
            return true;
        }

        SpacingValue pageNumberRestart = (SpacingValue) settings.getSetting(1430);
        if (pageNumberRestart.getAmount() > 0) {
            return true;
        }

        int sectionStartType = (Integer) settings.getSetting(1310);
        if (sectionStartType > 0) {
            return true;
        }

        int footnoteRestart = (Integer) settings.getSetting(1340);
        int pageLineNumberingStart = (Integer) settings.getSetting(1440);

        // For example, footnoteRestart 0 with pageLineNumberingStart 3 gives true.
        return (footnoteRestart != 0) || (pageLineNumberingStart != 0);
    }

    private static boolean hasPageSizeOverride(final SettingsMap settings) {
        if ((Integer) settings.getSetting(1292) > 0) {
            return true;
        }

        int pageWidth8 = (Integer) settings.getSetting(1290);
        // Both 0 and 1 count as baseline here.
        if (pageWidth8 != 0 && pageWidth8 != 1) {
            return true;
        }

        int pageOrientation = (Integer) settings.getSetting(1320);


        // Only 2 counts as baseline, so an orientation of 0 returns true.
        return pageOrientation != 2;
    }

    private static boolean hasMarginOverride(final SettingsMap settings) {
        if ((Integer) settings.getSetting(1302) > 0) {
            return true;
        }

        int columnCount = (Integer) settings.getSetting(1300);
        // Both 0 and -1 count as baseline.
        if (columnCount != 0 && columnCount != -1) {
            return true;
        }

        int sectionStartType = (Integer) settings.getSetting(1330);
        if (sectionStartType != 0 && sectionStartType != 1) {
            return true;
        }

        return false;
    }
}
