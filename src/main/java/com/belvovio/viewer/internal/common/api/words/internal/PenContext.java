/*
 * Describes a culture (name, English name, list separator, code page, time formats, calendars and
 * LCID) and hands out shared instances. fromLcid turns an LCID into a name through a memoized
 * lookup and passes it to fromName. fromName returns the invariant instance for an empty name and
 * otherwise checks a name-keyed cache before building a new instance. Building asks BasicAllocator
 * to load data for the full name and, if that fails, for the language part alone, and labels such
 * fallbacks as unknown. The invariant instance is created lazily and kept in a static field.
 */
package com.belvovio.viewer.internal.common.api.words.internal;

import com.belvovio.viewer.internal.common.api.words.runtime.system.globalization.CultureNotFoundException;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PenContext implements Cloneable {
    /**
     * Keyed by the name passed to fromName, so a fallback result is cached under the requested
     * name. Lookups that fail are not stored.
     */
    private static final Map<String, PenContext> CACHE = new ConcurrentHashMap<String, PenContext>();
    private static volatile PenContext INVARIANT;
    private String name;
    private String cultureName;
    private String englishName;
    private String listSeparator;
    private int codePage;
    private volatile String[] timeFormats;
    private volatile String[] shortTimeFormats;
    private volatile String[] longTimeFormats;
    private volatile int[] calendarIds;
    private int lcid;
    private CalendarData[] calendars;
    private int calendarId;
    private volatile Locale locale;

    public PenContext() {
    }


    public final CalendarInfo getCalendar() {
        // A calendarId of 0 means none has been chosen yet, so the first entry of calendarIds is
        // adopted and kept. calendarIds must then be non-null and non-empty.
        if (this.calendarId == 0) {
            this.calendarId = this.calendarIds[0];
        }
        return CalendarFactory.create(this.calendarId);
    }

    public final int[] getCalendarIds() {
        return this.calendarIds;
    }

    public final void setCalendarIds(int[] value) {
        this.calendarIds = value;
    }


    public final String getName() {
        // Only these two culture names override name. Any other cultureName, including null,
        // leaves name as the result.
        if (cultureName != null) {
            switch (this.cultureName) {
                case "zh-CHS":
                case "zh-CHT":
                    return this.cultureName;
            }
        }

        return this.name;
    }

    public final void setCalendarId(int value) {
        this.calendarId = value;
    }

    public final String getEnglishName() {
        return this.englishName;
    }

    final void setEnglishName(String value) {
        this.englishName = value;
    }

    public final int getLcid() {
        return this.lcid;
    }

    final void setLcid(int value) {
        this.lcid = value;
    }

    public final String getCultureName() {
        return this.cultureName;
    }

    final void setCultureName(String value) {
        this.cultureName = value;
    }

    final void setCalendar(CalendarData value) {
        // Only a missing or empty array is replaced. Otherwise slot 0 is overwritten and any later
        // calendars stay in place.
        if (this.calendars == null || this.calendars.length == 0) {
            this.calendars = new CalendarData[1];
        }
        this.calendars[0] = value;
    }

    final CalendarData getFirstCalendar() {
        if (this.calendars.length > 0) {
            return this.calendars[0];
        }

        // An empty array yields a fresh default-constructed CalendarData that is not stored.
        return new CalendarData();
    }

    final void setListSeparator(String value) {
        this.listSeparator = value;
    }

    final String getListSeparator() {
        return this.listSeparator;
    }

    final void setCodePage(int value) {
        this.codePage = value;
    }

    final int getCodePage() {
        return this.codePage;
    }

    final Locale getLocale() {
        // Built lazily from name. The invariant instance's empty name parses to language en and
        // country US.
        if (this.locale == null) {
            this.setLocale(this.name);
        }

        return this.locale;
    }

    private void setLocale(String value) {
        LocaleParts localeParts = new LocaleParts(value);
        this.locale = new Locale(localeParts.language, localeParts.country);
    }

    public static PenContext fromLcid(int lcid, boolean useUserOverride) {
        String name = getNameForLcid(lcid);
        PenContext info = null;
        if (StringUtil.isNullOrEmpty(name)) {
            // An unresolved name is accepted only for LCID 127, which is the lcid the invariant
            // instance carries. Any other LCID ends in CultureNotFoundException.
            if (lcid == 127) {
                info = invariant();
            }
        } else {
            // The script-based Chinese names are rewritten before fromName, so LCID lookups for
            // them use the zh-CHT and zh-CHS cache entries.
            switch (name) {
                case "zh-Hant":
                    name = "zh-CHT";
                    break;
                case "zh-Hans":
                    name = "zh-CHS";
                    break;
            }

            info = fromName(name, useUserOverride);
        }

        if (info == null)
            throw new CultureNotFoundException(lcid);

        return info;
    }

    private static final Map<Integer, String> LCID_NAMES = new ConcurrentHashMap<Integer, String>();

    private static String getNameForLcid(int lcid) {
        // Memoizes the lookup per LCID, so repeat calls for an id reuse the stored name.
        if (!LCID_NAMES.containsKey(lcid)) {
            String name = BasicAllocator.lookupName(lcid);
            LCID_NAMES.put(lcid, name);
        }

        return LCID_NAMES.get(lcid);
    }

    private static PenContext invariant() {
        if (INVARIANT == null) {
            PenContext zh = new PenContext();
            zh.name = "";
            zh.cultureName = "";
            zh.englishName = "Invariant Language (Invariant Country)";
            String[] shortDayOfWeekNames = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            zh.listSeparator = ",";
            zh.codePage = 1252;
            zh.timeFormats = new String[]{"HH:mm:ss"};
            zh.shortTimeFormats = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
            zh.longTimeFormats = new String[]{"HH:mm:ss"};
            zh.calendarIds = new int[]{1};
            zh.calendars = new CalendarData[23];
            zh.calendars[0] = CalendarData.createDefault();
            zh.lcid = 0x7F;
            INVARIANT = zh;
        }

        return INVARIANT;
    }

    /**
     * Returns the cached instance for the given name, creating and caching it when needed.
     */
    public static PenContext fromName(String name, boolean useUserOverride) {
        if (StringUtil.isNullOrEmpty(name)) {
            return PenContext.invariant();
        }

        PenContext info = CACHE.get(name);
        if (info != null) return info;

        info = createFromName(name, useUserOverride);
        if (info == null) return null;

        CACHE.put(name, info);
        return info;
    }

    private static PenContext createFromName(String name, boolean useUserOverride) {
        PenContext info = new PenContext();
        info.name = name;

        // On failure the name is split into parts. An empty language, as with a name starting with
        // a hyphen, gives the invariant instance. Otherwise the language alone is loaded and the
        // result is relabelled. Example: for ab-CD, if only ab loads, the result is named ab-CD
        // with the English name Unknown Locale (ab-CD).
        if (!BasicAllocator.tryLoad(info)) {
            // Try create unknown culture.
            LocaleParts parts = new LocaleParts(name);
            if (StringUtil.isNullOrEmpty(parts.language)) {
                return invariant();
            }

            info.name = parts.language;
            if (!BasicAllocator.tryLoad(info)) {
                return null;
            }

            info = applyUnknown(info, parts);
        }

        return info;
    }

    private static PenContext applyUnknown(PenContext zh, LocaleParts parts) {
        // Restores the requested name over the language-only name used for loading, and sets the
        // fixed LCID 0x1000.
        zh.name = parts.originalName;
        zh.cultureName = parts.originalName;
        zh.lcid = 0x1000;
        zh.englishName = parts.isComplete() ? StringUtil.format("Unknown Locale ({0})", parts.originalName) : StringUtil.format("Unknown Language ({0})", parts.originalName);
        return zh;
    }

    static final class LocaleParts {
        private final String originalName;
        private String language;
        private String country;

        public LocaleParts(String originalName) {
            this.originalName = originalName;
            if (StringUtil.isNullOrEmpty(originalName) || "Invariant".equals(originalName)) {
                this.language = "en";
                this.country = "US";
            } else {
                // Only the first two hyphen-separated parts are kept, so zh-Hant-TW gives language
                // zh and country Hant. A name without a hyphen gets an empty country.
                String[] collection = originalName.split("-");
                if (collection.length > 1) {
                    this.language = collection[0];
                    this.country = collection[1];
                } else {
                    this.language = collection[0];
                    this.country = "";
                }
            }
        }

        public final boolean isComplete() {
            return !StringUtil.isNullOrEmpty(this.language) && !StringUtil.isNullOrEmpty(this.country);
        }
    }
}
