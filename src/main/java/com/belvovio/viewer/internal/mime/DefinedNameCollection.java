/*
 * Holds the defined names of an owner component and numbers each new one by its position in the
 * list. addFromString chooses a reference marker from the bracketed prefix of the value, then
 * calls addDefinedName, which calls createAndAdd. createAndAdd checks the name against the pattern
 * for its reference, takes the code page and Unicode mode from the owner, builds the name and
 * inserts it through addEntry. addEntry attaches the owner before inserting, and copyTo adds
 * copies of every entry to another collection.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.model.ObservableCollection;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Represents a collection of {@link DefinedName}s belonging to a {@link CalendarComponent}.
 */
public class DefinedNameCollection extends ObservableCollection<DefinedName> {
    /**
     * Null after the public constructor; names are then built with code page 1252 and Unicode, get
     * no owner and register no sheet.
     */
    private CalendarComponent owner;

    /**
     * Initializes a new instance of the {@link DefinedNameCollection} class.
     */
    public DefinedNameCollection() {
    }

    DefinedNameCollection(CalendarComponent sheet) {
        this.owner = sheet;
    }

    /**
     * Only a value starting with "[" and ending with "]" whose start matches one of three prefixes
     * gets that prefix's reference. Every other value, an unmatched bracketed value included, gets
     * the default reference, and null is rejected first.
     */
    public final void addFromString(String value, String sheet, int sheetIndex) {
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[]{}));
        if (value.startsWith("[")) {
            if (StringHelper.compareWithCase(value, XorStrings.decode(new byte[]{}), RecordFactory.getThree())
                    && StringHelper.endsWith(value, "]")) {
                addDefinedName(value, XorStrings.decode(new byte[]{}), sheet, sheetIndex);
                return;
            }

            if (StringHelper.compareWithCase(value, XorStrings.decode(new byte[]{}), RecordFactory.getThree())
                    && StringHelper.endsWith(value, "]")) {
                addDefinedName(value, "", sheet, sheetIndex);
                return;
            }

            if (StringHelper.compareWithCase(value, XorStrings.decode(new byte[]{}), RecordFactory.getThree())
                    && StringHelper.endsWith(value, "]")) {
                addDefinedName(value, XorStrings.decode(new byte[]{}), sheet, sheetIndex);
                return;
            }
        }

        addDefinedName(value, XorStrings.decode(new byte[]{}), sheet, sheetIndex);
    }

    /**
     * Adds a new defined name to the collection.
     *
     * @param name The name of a defined name.
     * @param reference The reference of a defined name.
     * @param sheet The sheet value of a defined name.
     * @param sheetIndex The sheet index of a defined name.
     */
    public final void addDefinedName(String name, String reference, String sheet, int sheetIndex) {
        createAndAdd(name, reference, sheet, sheetIndex, true);
    }

    /**
     * A null or empty name skips checking and is stored as empty. Otherwise, a name that fails the
     * pattern for its reference throws ArgumentException2 with the name quoted.
     */
    final void createAndAdd(String name, String reference, String sheet, int sheetIndex, boolean registerSheet) {
        if (!StringHelper.isNullOrEmpty(name)) {
            if (XorStrings.decode(new byte[]{}).equals(reference)
                    && !MessageTextUtils.matchesFirstPattern(name))
                throw new ArgumentException2(
                        XorStrings.decode(new byte[]{}) + (name + "'"));
            else if ("".equals(reference) && !MessageTextUtils.matchesSecondPattern(name))
                throw new ArgumentException2(
                        XorStrings.decode(new byte[]{}) + (name + "'"));
            else if (XorStrings.decode(new byte[]{})
                    .equals(reference)
                    && !MessageTextUtils.matchesThirdPattern(name)
                    && !MessageTextUtils.matchesFourthPattern(name))
                throw new ArgumentException2(
                        XorStrings.decode(new byte[]{}) + (name + "'"));
            else if (XorStrings.decode(new byte[]{})
                    .equals(reference)
                    && !MessageTextUtils.matchesFourthPattern(name))
                throw new ArgumentException2(
                        XorStrings.decode(new byte[]{}) + (name + "'"));
        } else {
            name = StringHelper.empty;
        }

        int codePage = owner != null ? owner.getCodePage() : 1252;
        int unicode = 1;
        if (owner != null)
            unicode = owner.isUnicode() ? 1 : 0;

        // The current size is the new index, so names are numbered 0, 1, 2 in order of insertion.
        DefinedName definedName = new DefinedName(name, reference, sheet, sheetIndex, this.size(), unicode, codePage);
        addEntry(definedName);
        // The owner is told the sheet index stored for the new name, only when registerSheet is
        // true.
        if (owner != null && registerSheet)
            owner.registerSheet(definedName.getSheetIndex());
    }

    /**
     * Adds an existing {@link DefinedName} to the collection.
     *
     * @param definedName The defined name to add.
     */
    public final void addEntry(DefinedName definedName) {
        Preconditions.requireNonNull(definedName, XorStrings.decode(new byte[]{}));
        // The owner is attached before insertion, so the name can delegate lookups as soon as it
        // is listed.
        if (owner != null)
            definedName.setOwner(owner);

        super.addItem(definedName);
    }

    /**
     * Entries are copied rather than shared, and the target's addEntry attaches its own owner; the
     * copies keep their stored indexes.
     */
    final void copyTo(DefinedNameCollection namesToAdd) {
        for (DefinedName name : this) {
            namesToAdd.addEntry(name.copy());
        }
    }
}
