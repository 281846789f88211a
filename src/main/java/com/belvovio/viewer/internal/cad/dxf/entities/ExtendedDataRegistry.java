/*
 * Keeps the list of application extended-data groups (AppDataEntry) for an object. readEntries
 * builds that list from a reader. Lookups search it by name, by version prefix, or for the page
 * URL stored under PE_URL with group 1000. Each loop over the list disposes its iterator in a
 * finally block, so the iterator is released even on an early return.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.api.core.internal.io.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.api.core.internal.lang.StringExtensions;
import com.belvovio.viewer.internal.cad.api.core.internal.lang.TextExtensions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ExtendedDataRegistry {
    /**
     * Name of the group whose group-1000 value holds the page URL, used by both getUrl and setUrl.
     */
    private final String urlEntryName = "PE_URL";
    /**
     Collection of the applications registrations.
    */
    private ObjectList<AppDataEntry> entries = new ObjectList<AppDataEntry>();

    public final ObjectList<AppDataEntry> getEntries() {
        return entries;
    }

    public final void setEntries(ObjectList<AppDataEntry> value) {
        entries = value;
    }

    /**
     Gets page URL
    */
    public final String getUrl() {
        // Returns the text of the group-1000 value in the first PE_URL group, in list order. It
        // returns null when no group has that name.
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataEntry appData = (AppDataEntry) iterator.next();
                if ((urlEntryName).equals(appData.getName())) {
                    return AppDataEntry.findEntry(appData, 1000).getText();
                }
            }
            return null;
        } finally {
            // Runs on every exit, including the early return, and disposes the iterator only if it
            // is Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     Sets page URL
    */
    public final void setUrl(String value) {
        // Sets the text of the group-1000 value in every PE_URL group, not just the first. If none
        // exists, it appends a new group that holds only that value.
        boolean wasFound = false;
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataEntry appData = (AppDataEntry) iterator.next();
                if ((urlEntryName).equals(appData.getName())) {
                    AppDataEntry.findEntry(appData, 1000).setText(value);
                    wasFound = true;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!wasFound) {
            AppDataEntry appData = new AppDataEntry();
            appData.setName(urlEntryName);
            Variant entry = new Variant(1000, value);
            appData.getEntries().addItem(entry);
            entries.addItem(appData);
        }
    }

    public final AppDataEntry findEntryByName(String name) {
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataEntry appData = (AppDataEntry) iterator.next();
                // && binds tighter than ||. A group matches by equal name, or by having a null
                // name when the name asked for is "ACAD". readEntries creates such a null-named
                // group for values that come before any 1001 code.
                if (StringExtensions.areEqual(appData.getName(), name) || ("ACAD").equals(name) && appData.getName() == null) {
                    return appData;
                }
            }
            return null;
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final AppDataEntry getAcadEntry() {
        return findEntryByName("ACAD");
    }

    public final AppDataEntry findEntryByPrefix(String prefix) {
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                AppDataEntry appData = (AppDataEntry) iterator.next();
                // Matches when the group's version build number with "X" appended equals prefix.
                // The first such group in list order wins.
                if (StringExtensions.areEqual(TextExtensions.concat(appData.version.getBuildNumber(), "X"), prefix)) {
                    return appData;
                }
            }
            return null;
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Consumes variants while getHandle is between 1000 and 1071 inclusive and returns the first
     * variant outside that range, so the caller can carry on from it. Each 1001 starts a named
     * group that is added to the list immediately, and later values go into it. For example, 1000,
     * 1001 "APP", 1040, 0 gives an unnamed group [1000] and APP [1040], and returns the 0 variant.
     */
    public final Variant readEntries(RenderState reader, Variant variant) {
        AppDataEntry extension = new AppDataEntry();
        boolean flag = false;
        while ((variant.getHandle() >= 1000) && (variant.getHandle() <= 1071)) {
            if (variant.getHandle() == 1001) {
                // Values that came before the first 1001 go into an unnamed group, which is kept
                // only if it holds any. Setting flag stops this check, because later groups are
                // added when they are created.
                if (!flag && extension.getEntries().size() > 0) {
                    entries.addItem(extension);
                }
                flag = true;
                extension = new AppDataEntry();
                extension.setName(variant.getTextValue());
                entries.addItem(extension);
            } else {
                extension.getEntries().addItem(variant);
            }
            variant = reader.readNext();
        }
        // Covers input with no 1001 at all, where the unnamed group was never added inside the
        // loop.
        if (!flag && extension.getEntries().size() > 0) {
            entries.addItem(extension);
        }

        return variant;
    }
}
