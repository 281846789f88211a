/*
 * Exposes a document's metadata as typed properties on top of PropertyCollection. Every accessor
 * goes through getProperty, which first maps a display name such as "Number of Pages" to its
 * stored name through customNames. It then looks the property up and, if it is missing and
 * propertyTypes gives a type that PropertyTypeMap.isKnownType accepts, creates it with that type.
 * Getters read the result as an int, a string, a FixedDecimal, an array or bytes, and setters
 * write through setValue or setInt. normalizeStrings and isWordGenerated work across the values
 * already stored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.core.document.layout.internal.NameMap;
import com.belvovio.viewer.internal.core.document.layout.internal.PropertyTypeMap;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.Iterator;

public class DocumentProperties2 extends PropertyCollection {
    StringLookupTable owner;

    /**
     * Static lookup from display names to stored names; getProperty falls back to the given name
     * when there is no entry, so stored names such as "Title" can be passed directly too.
     */
    private static NameMap customNames;
    /**
     * Static table from stored name to the type code given to Property.fromType when a missing
     * property is created. The codes match how the accessors read values: names entered with 3 go
     * through getInt, with 1 are cast to FixedDecimal, with 5 to String[], with 6 to Object[], and
     * normalizeStrings treats 4 as string text.
     */
    private static PropertyTypeMap propertyTypes;

    static {
        // Display names mapped to the stored property names.
        customNames = new NameMap(false);
        // Thirteen display names are mapped; for example "Last Author" resolves to "LastSavedBy",
        // which the type table below enters with 4.
        customNames.add("Last Author", "LastSavedBy");
        customNames.add("Revision Number", "RevisionNumber");
        customNames.add("Total Editing Time", "TotalEditingTime");
        customNames.add("Last Print Date", "LastPrinted");
        customNames.add("Creation Date", "CreateTime");
        customNames.add("Last Save Time", "LastSavedTime");
        customNames.add("Number of Pages", "Pages");
        customNames.add("Number of Words", "Words");
        customNames.add("Number of Characters", "Characters");
        customNames.add("Application Name", "NameOfApplication");
        customNames.add("Number of Bytes", "Bytes");
        customNames.add("Number of Lines", "Lines");
        customNames.add("Number of Paragraphs", "Paragraphs");
        // Value type of each built-in property.
        propertyTypes = new PropertyTypeMap(false);
        // The type for on-demand creation comes only from this table, so a name that is neither
        // listed here nor mapped to a listed name can be returned only if it is already stored.
        propertyTypes.add("Title", 4);
        propertyTypes.add("Subject", 4);
        propertyTypes.add("Author", 4);
        propertyTypes.add("Keywords", 4);
        propertyTypes.add("Comments", 4);
        propertyTypes.add("Template", 4);
        propertyTypes.add("LastSavedBy", 4);
        propertyTypes.add("RevisionNumber", 3);
        propertyTypes.add("TotalEditingTime", 3);
        propertyTypes.add("LastPrinted", 1);
        propertyTypes.add("CreateTime", 1);
        propertyTypes.add("LastSavedTime", 1);
        propertyTypes.add("Pages", 3);
        propertyTypes.add("Words", 3);
        propertyTypes.add("Characters", 3);
        propertyTypes.add("Security", 3);
        propertyTypes.add("NameOfApplication", 4);
        propertyTypes.add("Category", 4);
        propertyTypes.add("Bytes", 3);
        propertyTypes.add("Lines", 3);
        propertyTypes.add("Paragraphs", 3);
        propertyTypes.add("HeadingPairs", 6);
        propertyTypes.add("TitlesOfParts", 5);
        propertyTypes.add("Manager", 4);
        propertyTypes.add("Company", 4);
        propertyTypes.add("LinksUpToDate", 0);
        propertyTypes.add("CharactersWithSpaces", 3);
        propertyTypes.add("HyperlinkBase", 4);
        propertyTypes.add("Version", 3);
        propertyTypes.add("ContentStatus", 4);
        propertyTypes.add("ContentType", 4);
        propertyTypes.add("DocumentVersion", 4);
        propertyTypes.add("Language", 4);
        propertyTypes.add("Thumbnail", 7);
    }

    /**
     * Package-private, so instances are made inside this package, for example by createEmpty.
     */
    DocumentProperties2() {
    }

    @Override
    public Property getProperty(String name) {
        ArchiveUtil.requireNonNull(name, "name");

        String mapped;
        // Display names are translated and any other name passes through, so "Number of Words"
        // becomes "Words" while "Company" stays "Company".
        if ((mapped = DocumentProperties2.customNames.get(name)) == null) {
            mapped = name;
        }
        name = mapped;
        Property property;
        int type;
        // An absent property is created only when isKnownType accepts the type from the table;
        // otherwise the result stays null.
        if ((property = super.getProperty(name)) == null && PropertyTypeMap.isKnownType(type = DocumentProperties2.propertyTypes.get(name))) {
            property = createProperty(name, Property.fromType(type));
        }
        return property;
    }

    /**
     * The string getters call toString on whatever getProperty returns, so they rely on the name
     * being stored already or creatable from propertyTypes; a null result throws a
     * NullPointerException here.
     */
    public String getAuthor() {
        return this.getProperty("Author").toString();
    }

    /**
     * String setters fetch or create the property through getProperty and store the argument
     * unchanged with setValue.
     */
    public void setAuthor(final String s) {
        final Property property = this.getProperty("Author");
        String value = s;
        property.setValue(value);
    }

    /**
     * Integer properties are read and written with getInt and setInt rather than setValue; each of
     * these names is entered with type 3 in propertyTypes.
     */
    public int getBytes() {
        return this.getProperty("Bytes").getInt();
    }

    public void setBytes(final int n) {
        this.getProperty("Bytes").setInt(n);
    }

    public int getCharacters() {
        return this.getProperty("Characters").getInt();
    }

    public void setCharacters(final int integer) {
        this.getProperty("Characters").setInt(integer);
    }

    public int getCharactersWithSpaces() {
        return this.getProperty("CharactersWithSpaces").getInt();
    }

    public void setCharactersWithSpaces(final int integer) {
        this.getProperty("CharactersWithSpaces").setInt(integer);
    }

    public String getComments() {
        return this.getProperty("Comments").toString();
    }

    public void setComments(final String s) {
        final Property property = this.getProperty("Comments");
        String value = s;
        property.setValue(value);
    }

    public String getCategory() {
        return this.getProperty("Category").toString();
    }

    public void setCategory(final String s) {
        final Property property = this.getProperty("Category");
        String value = s;
        property.setValue(value);
    }

    public String getCompany() {
        return this.getProperty("Company").toString();
    }

    public void setCompany(final String s) {
        final Property property = this.getProperty("Company");
        String value = s;
        property.setValue(value);
    }

    /**
     * The three type-1 properties (CreateTime, LastPrinted, LastSavedTime) have package-private
     * accessors that cast getObject to FixedDecimal, so a stored value of another class throws
     * ClassCastException here.
     */
    final FixedDecimal getCreateTime() {
        return (FixedDecimal) this.getProperty("CreateTime").getObject();
    }

    final void setCreateTime(final FixedDecimal fixedDecimal) {
        final Property property = this.getProperty("CreateTime");
        FixedDecimal value = fixedDecimal;
        property.setValue(value);
    }

    public String getHyperlinkBase() {
        return this.getProperty("HyperlinkBase").toString();
    }

    public void setHyperlinkBase(final String s) {
        final Property property = this.getProperty("HyperlinkBase");
        String value = s;
        property.setValue(value);
    }

    public String getKeywords() {
        return this.getProperty("Keywords").toString();
    }

    public void setKeywords(final String s) {
        final Property property = this.getProperty("Keywords");
        String value = s;
        property.setValue(value);
    }

    final FixedDecimal getLastPrinted() {
        return (FixedDecimal) this.getProperty("LastPrinted").getObject();
    }

    final void setLastPrinted(final FixedDecimal fixedDecimal) {
        final Property property = this.getProperty("LastPrinted");
        FixedDecimal value = fixedDecimal;
        property.setValue(value);
    }

    public String getLastSavedBy() {
        return this.getProperty("LastSavedBy").toString();
    }

    public void setLastSavedBy(final String s) {
        final Property property = this.getProperty("LastSavedBy");
        String value = s;
        property.setValue(value);
    }

    final FixedDecimal getLastSavedTime() {
        return (FixedDecimal) this.getProperty("LastSavedTime").getObject();
    }

    final void setLastSavedTime(final FixedDecimal fixedDecimal) {
        final Property property = this.getProperty("LastSavedTime");
        FixedDecimal value = fixedDecimal;
        property.setValue(value);
    }

    public int getLines() {
        return this.getProperty("Lines").getInt();
    }

    public void setLines(final int integer) {
        this.getProperty("Lines").setInt(integer);
    }

    public String getManager() {
        return this.getProperty("Manager").toString();
    }

    public void setManager(final String s) {
        final Property property = this.getProperty("Manager");
        String value = s;
        property.setValue(value);
    }

    public String getNameOfApplication() {
        return this.getProperty("NameOfApplication").toString();
    }

    public void setNameOfApplication(final String s) {
        final Property property = this.getProperty("NameOfApplication");
        String value = s;
        property.setValue(value);
    }

    public int getPages() {
        return this.getProperty("Pages").getInt();
    }

    public void setPages(final int integer) {
        this.getProperty("Pages").setInt(integer);
    }

    public int getParagraphs() {
        return this.getProperty("Paragraphs").getInt();
    }

    public void setParagraphs(final int integer) {
        this.getProperty("Paragraphs").setInt(integer);
    }

    public int getRevisionNumber() {
        return this.getProperty("RevisionNumber").getInt();
    }

    public void setRevisionNumber(final int integer) {
        this.getProperty("RevisionNumber").setInt(integer);
    }

    public int getSecurity() {
        return this.getProperty("Security").getInt();
    }

    public void setSecurity(final int integer) {
        this.getProperty("Security").setInt(integer);
    }

    public String getSubject() {
        return this.getProperty("Subject").toString();
    }

    public void setSubject(final String s) {
        final Property property = this.getProperty("Subject");
        String value = s;
        property.setValue(value);
    }

    public String getTemplate() {
        return this.getProperty("Template").toString();
    }

    public void setTemplate(final String s) {
        final Property property = this.getProperty("Template");
        String value = s;
        property.setValue(value);
    }

    /**
     * Thumbnail has a getter only; its bytes come from toByteArray on the type-7 property.
     */
    public byte[] getThumbnail() {
        return this.getProperty("Thumbnail").toByteArray();
    }

    public String getTitle() {
        return this.getProperty("Title").toString();
    }

    public void setTitle(final String s) {
        final Property property = this.getProperty("Title");
        String value = s;
        property.setValue(value);
    }

    public int getTotalEditingTime() {
        return this.getProperty("TotalEditingTime").getInt();
    }

    public void setTotalEditingTime(final int integer) {
        this.getProperty("TotalEditingTime").setInt(integer);
    }

    /**
     * ContentType is only written through this class; reading it goes through getProperty
     * directly.
     */
    public void setContentType(final String s) {
        final Property property = this.getProperty("ContentType");
        String value = s;
        property.setValue(value);
    }

    public String getContentStatus() {
        return this.getProperty("ContentStatus").toString();
    }

    public void setContentStatus(final String s) {
        final Property property = this.getProperty("ContentStatus");
        String value = s;
        property.setValue(value);
    }

    /**
     * Values outside 1 to Integer.MAX_VALUE - 1 are stored as 0: -5, 0 and Integer.MAX_VALUE all
     * become 0, while 120 is kept as 120.
     */
    final void setTotalEditingTimeClamped(final int totalEditingTime) {
        int n = totalEditingTime;
        if (n <= 0 || n >= Integer.MAX_VALUE) {
            n = 0;
        }
        this.setTotalEditingTime(n);
    }

    public int getVersion() {
        return this.getProperty("Version").getInt();
    }

    public void setVersion(final int integer) {
        this.getProperty("Version").setInt(integer);
    }

    public int getWords() {
        return this.getProperty("Words").getInt();
    }

    public void setWords(final int integer) {
        this.getProperty("Words").setInt(integer);
    }

    /**
     * Heading pairs and part titles return the array object the property holds, cast to Object[]
     * and String[]; normalizeStrings relies on the same casts for types 6 and 5.
     */
    public Object[] getHeadingPairs() {
        return (Object[]) this.getProperty("HeadingPairs").getObject();
    }

    public void setHeadingPairs(final Object[] value) {
        this.getProperty("HeadingPairs").setValue(value);
    }

    public String[] getTitlesOfParts() {
        return (String[]) this.getProperty("TitlesOfParts").getObject();
    }

    public void setTitlesOfParts(final String[] value) {
        this.getProperty("TitlesOfParts").setValue(value);
    }

    /**
     * True only when the application name equals one of the two listed names and the upper 16 bits
     * of Version are at most 12; for example Version 0x000C0000 gives 12 and passes, while
     * 0x000E0000 gives 14 and fails.
     */
    final boolean isWordGenerated() {
        if (("Microsoft Office Word".equals(this.getNameOfApplication()) || "Aspose.Words".equals(this.getNameOfApplication())) && (this.getVersion() >> 16 <= 12)) {
            return true;
        }
        return false;
    }

    /**
     * Walks every stored property and rewrites string content by type: type 4 values go through
     * StringUtil.normalize and are stored back with setValue, while for types 5 and 6 the elements
     * of the array from getObject are replaced in place by emptyIfBlank. Other types are left as
     * they are.
     */
    final void normalizeStrings() {
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            final Property property = (Property) iterator.next();
            switch (property.getType()) {
                case 4: {
                    final String normalize = StringUtil.normalize(property.toString());
                    final Property property2 = property;
                    String value = normalize;
                    property2.setValue(value);
                    continue;
                }
                case 5: {
                    final String[] strings = (String[]) property.getObject();
                    for (int i = 0; i < strings.length; ++i) {
                        strings[i] = emptyIfBlank(strings[i]);
                    }
                    continue;
                }
                case 6: {
                    final Object[] objects = (Object[]) property.getObject();
                    for (int j = 0; j < objects.length; ++j) {
                        // Only String entries are rewritten; other objects in a heading-pairs
                        // array keep their positions and values.
                        if (objects[j] instanceof String) {
                            objects[j] = emptyIfBlank((String) objects[j]);
                        }
                    }
                    continue;
                }
                default:
                    continue;
            }
        }
    }

    /**
     * Returns the empty string when s is empty or holds only U+0020 spaces; any other character,
     * including a tab, keeps s unchanged, so "   " gives "" and " a " stays " a ".
     */
    private static String emptyIfBlank(final String s) {
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) != ' ') {
                return s;
            }
        }
        return "";
    }

    /**
     * Supplies a new, empty instance of this subclass to the base collection.
     */
    @Override
    final PropertyCollection createEmpty() {
        return new DocumentProperties2();
    }

}
