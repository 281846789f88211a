/*
 * Keeps a document's built-in metadata in three fixed arrays (16 strings, 3 DateTimeValue objects
 * and 3 flags) addressed by slot index. It also holds a version number, a TimeSpan2 value and a
 * sorted dictionary of typed custom properties. Both constructors run initialize, which allocates
 * the arrays and calls reset to fill them with defaults, so the getters can index them straight
 * away. deepClone copies the arrays through memberwiseClone, rebuilds the custom dictionary entry
 * by entry and clears the parent link; cloneObject routes to it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class DocumentProperties implements DocumentProperties2, ObjectCloneable, Cloneable {
    private int version;
    private TimeSpan2 linkedProperties = new TimeSpan2();
    /**
     * Sorted with a culture-aware, case-sensitive comparer, so names that differ only in case are
     * separate entries, and index order follows the sort, not insertion.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<String, Object> customProperties = new com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<>(StringComparer.getCultureCaseSensitive());
    /**
     * Slots 0 to 8 hold title, subject, author, keywords, comments, template, manager, content
     * type and last saved by; the named index constants cover slots 9 to 15.
     */
    private String[] builtInStrings;
    /**
     * Three date slots, reached only through the getBuiltInObjectN and copyBuiltInObjectNTo
     * methods.
     */
    private DateTimeValue[] builtInObjects;
    /**
     * Slot 0 is the modified flag; slots 1 and 2 back isFlag1 and isFlag2.
     */
    private boolean[] builtInFlags;
    /**
     * Null when built by the public constructor and in clones; the other constructor requires a
     * non-null value.
     */
    private PresentationDocument parent;
    /**
     * reset loops up to these counts, so each must match the array length allocated in initialize.
     */
    private static final int builtInStringsCount = 16;
    private static final int DocSecurityIndex = 15;
    private static final int CompanyIndex = 9;
    private static final int CategoryIndex = 10;
    private static final int PresentationFormatIndex = 11;
    private static final int RevisionNumberIndex = 12;
    private static final int NotesIndex = 13;
    private static final int HyperlinkBaseIndex = 14;
    private static final int builtInObjectsCount = 3;
    private static final int builtInFlagsCount = 3;

    public final String getDocumentSecurity() {
        return this.builtInStrings[DocSecurityIndex];
    }

    final void setDocumentSecurity(String value) {
        this.builtInStrings[DocSecurityIndex] = value;
    }

    @Override
    public final String getCompany() {
        return this.builtInStrings[CompanyIndex];
    }

    @Override
    public final void setCompany(String value) {
        this.builtInStrings[CompanyIndex] = value;
    }

    @Override
    public final String getCategory() {
        return this.builtInStrings[CategoryIndex];
    }

    public final void setCategory(String value) {
        this.builtInStrings[CategoryIndex] = value;
    }

    @Override
    public final String getPresentationFormat() {
        return this.builtInStrings[PresentationFormatIndex];
    }

    public final void setPresentationFormat(String value) {
        this.builtInStrings[PresentationFormatIndex] = value;
    }

    @Override
    public final String getRevisionNumber() {
        return this.builtInStrings[RevisionNumberIndex];
    }

    @Override
    public final void setRevisionNumber(String value) {
        this.builtInStrings[RevisionNumberIndex] = value;
    }

    public final boolean isModified() {
        return this.builtInFlags[0];
    }

    @Override
    public final void setModified(boolean value) {
        this.builtInFlags[0] = value;
    }

    @Override
    public final String getNotes() {
        return this.builtInStrings[NotesIndex];
    }

    public final void setNotes(String value) {
        this.builtInStrings[NotesIndex] = value;
    }

    TimeSpan2 getLinkedProperties() {
        return this.linkedProperties;
    }

    void copyLinkedPropertiesTo(TimeSpan2 dst) {
        // cloneTo copies its receiver into its argument, as reset does with TimeSpan2.ZERO, so
        // this overwrites the stored value with dst rather than filling dst.
        dst.cloneTo(this.linkedProperties);
    }

    @Override
    public final String getTitle() {
        return this.builtInStrings[0];
    }

    @Override
    public final void setTitle(String value) {
        this.builtInStrings[0] = value;
    }

    @Override
    public final String getSubject() {
        return this.builtInStrings[1];
    }

    @Override
    public final void setSubject(String value) {
        this.builtInStrings[1] = value;
    }

    @Override
    public final String getAuthor() {
        return this.builtInStrings[2];
    }

    @Override
    public final void setAuthor(String value) {
        this.builtInStrings[2] = value;
    }

    @Override
    public final String getKeywords() {
        return this.builtInStrings[3];
    }

    @Override
    public final void setKeywords(String value) {
        this.builtInStrings[3] = value;
    }

    @Override
    public final String getComments() {
        return this.builtInStrings[4];
    }

    @Override
    public final void setComments(String value) {
        this.builtInStrings[4] = value;
    }

    @Override
    public final String getTemplate() {
        return this.builtInStrings[5];
    }

    @Override
    public final void setTemplate(String value) {
        this.builtInStrings[5] = value;
    }

    DateTimeValue getBuiltInObject0() {
        return this.builtInObjects[0];
    }

    void copyBuiltInObject0To(DateTimeValue dst) {
        // Same direction as copyLinkedPropertiesTo: the value of dst is written into the object in
        // slot 0 in place.
        dst.cloneTo(this.builtInObjects[0]);
    }

    DateTimeValue getBuiltInObject1() {
        return this.builtInObjects[1];
    }

    DateTimeValue getBuiltInObject2() {
        return this.builtInObjects[2];
    }

    void copyBuiltInObject2To(DateTimeValue dst) {
        // Writes the value of dst into the object in slot 2 in place.
        dst.cloneTo(this.builtInObjects[2]);
    }

    @Override
    public final String getLastSavedBy() {
        return this.builtInStrings[8];
    }

    @Override
    public final void setLastSavedBy(String value) {
        this.builtInStrings[8] = value;
    }

    @Override
    public final int getVersion() {
        return this.version;
    }

    @Override
    public final void setVersion(int value) {
        this.version = value;
    }

    @Override
    public final String getManager() {
        return this.builtInStrings[6];
    }

    @Override
    public final void setManager(String value) {
        this.builtInStrings[6] = value;
    }

    @Override
    public final String getContentType() {
        return this.builtInStrings[7];
    }

    @Override
    public final void setContentType(String value) {
        this.builtInStrings[7] = value;
    }

    @Override
    public final String getHyperlinkBase() {
        return this.builtInStrings[HyperlinkBaseIndex];
    }

    public final void setHyperlinkBase(String value) {
        this.builtInStrings[HyperlinkBaseIndex] = value;
    }

    @Override
    public final int getCustomPropertyCount() {
        return this.customProperties.size();
    }

    @Override
    public final String getCustomPropertyName(int index) {
        // Valid indices run from 0 to count minus 1; with three properties, index 3 throws
        // ArgumentOutOfRangeException2. The index follows the dictionary's sort order.
        if (index >= 0 && index < getCustomPropertyCount()) {
            return (String) this.customProperties.getKeys().get_Item(index);
        }
        throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentOutOfRangeException2("index", Integer.valueOf(index), "Property index is out of range.");
    }

    final Object getCustomPropertyValue(String name) {
        // tryGetValue fills the one-element array only on a hit, so an unknown name returns null.
        Object[] value = new Object[]{null};
        this.customProperties.tryGetValue(name, value);
        return value[0];
    }

    final void addCustomProperty(String name, Object value) {
        // Accepted value types are Boolean, DateTimeValue, String, TimeSpan2, Integer, Float,
        // Double and Date; any other type throws BaseException.
        if (!(value != null && TypeUtil.isInstance(value, Boolean.class) || TypeUtil.isInstance(value, DateTimeValue.class) || TypeUtil.isInstance(value, String.class) || TypeUtil.isInstance(value, TimeSpan2.class) || TypeUtil.isInstance(value, Integer.class) || TypeUtil.isInstance(value, Float.class) || TypeUtil.isInstance(value, Double.class) || TypeUtil.isInstance(value, Date.class)))
            throw new BaseException("Wrong value type of the custom property. The type can be bool, int, float, double, string, DateTime.");

        // Indexer assignment, so adding a name that already exists replaces its value instead of
        // failing.
        customProperties.set_Item(name, value);
    }

    public final void addBooleanCustomProperty(String name, boolean value) {
        this.addCustomProperty(name, value);
    }

    public final void addIntCustomProperty(String name, int value) {
        this.addCustomProperty(name, value);
    }

    void addObjectCustomProperty(String name, DateTimeValue value) {
        // Stored as a Date, not as the DateTimeValue that was passed in.
        this.addCustomProperty(name, value.toDate());
    }

    public final void addStringCustomProperty(String name, String value) {
        this.addCustomProperty(name, value);
    }

    public final void addFloatCustomProperty(String name, float value) {
        this.addCustomProperty(name, value);
    }

    public final void addDoubleCustomProperty(String name, double value) {
        this.addCustomProperty(name, value);
    }

    /**
     * Restores every built-in slot to its default: DEFAULT_FONT strings, default dates, cleared
     * flags, a zero TimeSpan2 and version 1.
     */
    public final void reset() {
        for (int i = 0; i < builtInStringsCount; i++)
            this.builtInStrings[i] = com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;

        // Copies the default into the existing objects in place, so each slot must already be
        // non-null when reset runs.
        for (int i = 0; i < builtInObjectsCount; i++)
            DateTimeValue.getDefaultValue().cloneTo(this.builtInObjects[i]);

        for (int i = 0; i < builtInFlagsCount; i++)
            this.builtInFlags[i] = false;

        TimeSpan2.ZERO.cloneTo(this.linkedProperties);
        this.version = 1;

        String[] strs = com.belvovio.viewer.internal.arrays2.StringUtil.split("23.3", '.');
        // The split yields two parts, so strs.length > 2 is false and the third argument is 0; the
        // security string is formatted from 23, 3 and 0.
        this.setDocumentSecurity(com.belvovio.viewer.internal.arrays2.StringUtil.format("{0:00}.{1:00}{2:00}", 23, 3, strs.length > 2 ? com.belvovio.viewer.internal.arrays2.IntUtils.parseDefault(strs[2]) : 0));
    }

    final boolean isFlag1() {
        return this.builtInFlags[1];
    }

    final void setFlag1(boolean value) {
        this.builtInFlags[1] = value;
    }

    final boolean isFlag2() {
        return this.builtInFlags[2];
    }

    final void setFlag2(boolean value) {
        this.builtInFlags[2] = value;
    }

    public DocumentProperties() {
        this.parent = null;
        // initialize must run before any accessor, because the arrays start out null.
        this.initialize();
    }

    DocumentProperties(PresentationDocument parent) {
        // Only this constructor rejects null; the public one leaves parent null.
        if (parent == null)
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3("parent");

        this.parent = parent;
        this.initialize();
    }

    // Checks the stored value against the names of known PowerPoint producers.
    final boolean isPowerPointDocument() {
        com.belvovio.viewer.internal.c.a.connector.collections.ItemList knownPowerPoints = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<>();
        knownPowerPoints.addItem("Microsoft Office PowerPoint");
        knownPowerPoints.addItem("Microsoft PowerPoint");
        knownPowerPoints.addItem("Aspose.Slides for");
        knownPowerPoints.addItem("Microsoft Macintosh PowerPoint");
        Iterator it = knownPowerPoints.getIterator();

        try {
            do {
                if (!it.hasNext())
                    return false;

                String app1 = (String) it.next();
                // Compares the company slot by prefix, so any company string that starts with a
                // listed name counts.
                if (StringUtil.startsWith(this.getCompany(), app1))
                    return true;
            } while (true);
        } finally {
            // Disposes the iterator when it supports disposal, on both return paths inside the
            // loop.
            if (TypeUtil.isAssignable(it, Disposable.class))
                ((Disposable) it).dispose();
        }
    }

    final void copyBuiltInObject1To(DateTimeValue dst) {
        // Writes the value of dst into the object in slot 1 in place.
        dst.cloneTo(this.builtInObjects[1]);
    }

    private void initialize() {
        this.builtInStrings = new String[16];
        this.builtInObjects = (DateTimeValue[]) (DateTimeValue[]) SystemArray.unwrap(SystemArray.createArray(TypeUtil.typeOf(DateTimeValue.class), 3));
        this.builtInFlags = new boolean[3];
        this.reset();
    }

    public final DocumentProperties2 deepClone() {
        // memberwiseClone gives the copy its own arrays, but Arrays.copyOf copies references, so
        // the DateTimeValue objects in the date slots are the same ones the original holds.
        DocumentProperties result = (DocumentProperties) this.memberwiseClone();
        // A fresh dictionary replaces the one shared by the shallow clone, so adding or removing
        // custom properties on the copy leaves the original unchanged; the values are re-added as
        // the same objects.
        result.customProperties = new com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<>();
        Iterator it = this.customProperties.getEnumerator();

        try {
            while (it.hasNext()) {
                KeyValuePair2 prop = (KeyValuePair2) it.next();
                ((com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2) result.customProperties).addItem(prop.getKey(), prop.getValue());
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class))
                ((Disposable) it).dispose();
        }

        // Detaches the clone from any owning presentation.
        result.parent = null;
        return result;
    }

    protected Object memberwiseClone() {
        try {
            DocumentProperties copy = (DocumentProperties) super.clone();

            if (this.builtInObjects != null)
                copy.builtInObjects = Arrays.copyOf(this.builtInObjects, this.builtInObjects.length);

            if (this.builtInFlags != null)
                copy.builtInFlags = Arrays.copyOf(this.builtInFlags, this.builtInFlags.length);

            if (this.builtInStrings != null)
                copy.builtInStrings = Arrays.copyOf(this.builtInStrings, this.builtInStrings.length);

            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable and Object.clone is the direct super call, so this is
            // not thrown there; the catch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object cloneObject() {
        return this.deepClone();
    }
}
