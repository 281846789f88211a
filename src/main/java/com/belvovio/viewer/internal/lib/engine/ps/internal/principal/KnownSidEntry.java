/*
 * Describes one entry with a level, an enabled flag, a name, a description, an SDDL string and an
 * alias, each set through its own setter. Static lookups scan the shared ENTRIES array by exactly
 * one of these fields. Each lookup returns the first matching entry or null.
 */
package com.belvovio.viewer.internal.lib.engine.ps.internal.principal;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class KnownSidEntry {
    private SidType level;

    public SidType getLevel() {
        return level;
    }

    public void setLevel(SidType level) {
        this.level = level;
    }

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    private String sddl;

    public String getSddl() {
        return sddl;
    }

    public void setSddl(String value) {
        sddl = value;
    }

    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String value) {
        alias = value;
    }

    /**
     * Shared table that every find method scans. As declared it holds no entries, so each lookup
     * currently returns null.
     */
    private static final KnownSidEntry[] ENTRIES = {};

    /**
     * Compares levels with ==, so a match needs the very same SidType reference. A null level
     * matches only an entry whose level was never set.
     */
    public static KnownSidEntry findByLevel(SidType level) {
        for (KnownSidEntry entry : ENTRIES) {
            // Entries are checked in array order, so if two entries share a level the earlier one
            // wins.
            if (entry.getLevel() == level)
                return entry;
        }
        return null;
    }

    /**
     * String lookups use StringFormatter.areEqual rather than reference comparison. As with
     * findByLevel, the first match in array order is returned, or null when none matches.
     */
    public static KnownSidEntry findByName(String name) {
        for (KnownSidEntry entry : ENTRIES) {
            if (StringFormatter.areEqual(entry.getName(), name))
                return entry;
        }
        return null;
    }

    /**
     * Same scan as findByName, but keyed on the SDDL field.
     */
    public static KnownSidEntry findBySddl(String sddl) {
        for (KnownSidEntry entry : ENTRIES) {
            if (StringFormatter.areEqual(entry.getSddl(), sddl))
                return entry;
        }
        return null;
    }

    /**
     * Same scan as findByName, but keyed on the alias field.
     */
    public static KnownSidEntry findByAlias(String alias) {
        for (KnownSidEntry entry : ENTRIES) {
            if (StringFormatter.areEqual(entry.getAlias(), alias))
                return entry;
        }
        return null;
    }
}
