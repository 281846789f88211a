package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * The font name table.
 */
public class NameTable {

    /** The name index to family name. */
    private final Hashtable2 familyNames = new Hashtable2();

    /** The name index to subfamily name. */
    private final Hashtable2 subfamilyNames = new Hashtable2();

    /** The name index to full name. */
    private final Hashtable2 fullNames = new Hashtable2();

    /** The name index to postscript name. */
    private final Hashtable2 postScriptNames = new Hashtable2();

    /**
     * Sets the name.
     *
     * @param nameId
     *            The name id.
     * @param locId
     *            The name locale id.
     * @param name
     *            The name value.
     */
    public void setName(int nameId, int locId, String name) {
        if (ByteArrayUtil.isNotEmpty(name)) {
            Hashtable2 nameTable = getNameTable(nameId);
            if (nameTable != null) nameTable.setItem(locId, name);
        }
    }

    /**
     * Gets the name value.
     *
     * @param nameId
     *            The name id.
     * @return The name value.
     */
    public String getName(int nameId) {
        String result = findName(nameId);
        if (result == null)
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        else
            return result;
    }

    /**
     * Tries to obtain the name value.
     *
     * @param nameId
     *            The name id.
     * @return The name value or null if it is not present.
     */
    public String findName(int nameId) {
        Hashtable2 nameTable = getNameTable(nameId);
        if (nameTable == null)
            return null;
        else if (nameTable.isEmpty())
            return null;
        else {
            // EN-US is preferred when available.
            String value = (String) nameTable.getItem(1033);
            if (value == null)
                value = (String) getFirstValue(nameTable);
            return value;
        }
    }

    /**
     * Gets the name for the specified language and country.
     *
     * @param nameId
     *            Name ID
     * @param languageId
     *            Language ID
     * @return Localized name
     */
    public String getLocalizedName(int nameId, int languageId) {
        Hashtable2 nameTable = getNameTable(nameId);
        if (nameTable == null)
            return null;
        else if (nameTable.isEmpty())
            return null;
        else
            return TypeHelper.asType(nameTable.getItem(languageId), String.class);
    }

    /**
     * Gets all available localized strings for the specified name Id.
     *
     * @param nameId
     *            Name Id.
     * @return Array of name strings. If the name with the specified name Id is
     *         not found - empty array is returned.
     */
    public String[] getNames(int nameId) {
        Hashtable2 nameTable = getNameTable(nameId);
        if (nameTable == null) return ColorConstants.EMPTY_STRING_ARRAY;

        String[] result = new String[nameTable.size()];
        {
            int dstIndex = 0;
            Iterator<Object> itr = nameTable.getValues().iterator();
            while (itr.hasNext()) {
                result[dstIndex] = (String) itr.next();
                dstIndex++;
            }
        }

        return result;
    }

    /**
     * Gets the name records.
     *
     * @return The name records.
     */
    FontRecord[] getNameRecords() {
        // Full name table.
        Hashtable2 fullNameTable = getNameTable(4);
        // All available localized family names.
        Hashtable2 familyNameTable = getNameTable(1);

        if (fullNameTable == null || familyNameTable == null)
            return new FontRecord[0];
        else if (fullNameTable.size() == 0 || familyNameTable.size() == 0)
            return new FontRecord[0];
        else {
            // Pair each full name with the family name of the same locale.
            FontRecord[] result = new FontRecord[fullNameTable.size()];
            {
                int nIdx = 0;
                Iterator<AttributeEntry> itr = fullNameTable.iterator();
                try {
                    while (itr.hasNext()) {
                        AttributeEntry elem = (AttributeEntry) itr.next();
                        String family = (String) familyNameTable.getItem(elem.getKey());
                        if (family == null)
                            family = (String) familyNameTable.getItem(1033);
                        if (family == null)
                            family = (String) getFirstValue(familyNameTable);
                        result[nIdx++] = new FontRecord(family, (String) elem.getValue());
                    }
                } finally {
                    if (TypeHelper.isType(itr, Disposable.class))
                        ((Disposable) itr).dispose();
                }
            }
            return result;
        }
    }

    /**
     * Gets the name table.
     *
     * @param nameId
     *            The name identifier.
     * @return The name table for the identifier, or null.
     */
    private Hashtable2 getNameTable(int nameId) {
        switch (nameId) {
            case 1:
                return familyNames;
            case 4:
                return fullNames;
            case 6:
                return postScriptNames;
            case 2:
                return subfamilyNames;
            default:
                return null;
        }
    }

    /**
     * Obtains the first item from the hash table.
     *
     * @param table
     *            The hash table.
     * @return The first item value or a null if the table doesn't contain
     *         values.
     */
    private static Object getFirstValue(Hashtable2 table) {
        Iterator<Object> itr = table.getValues().iterator();
        Object retVal = null;
        if (itr.hasNext()) retVal = itr.next();
        return retVal;
    }

}
