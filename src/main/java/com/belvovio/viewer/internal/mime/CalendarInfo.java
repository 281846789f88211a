/*
 * Holds a product identifier, display name and language for a calendar. It is built either from a
 * TableSettings tree or from a DateRuleTable, and a shared default instance comes from the
 * resolved default zone. Instances built from TableSettings keep the root so getPageCount can read
 * it later. Instances built from a DateRuleTable leave root null.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class CalendarInfo
{
    /**
     * Built once in the static block from TimeZoneResolver.resolveDefaultZone(), and getDefault
     * returns this same instance on every call.
     */
    private static final CalendarInfo EMPTY;
    private TableSettings root;
    private String productId;
    private String name;
    private String language;

    public static CalendarInfo getDefault() {
        return CalendarInfo.EMPTY;
    }

    public String getProductId() {
        return this.productId;
    }

    public final String getLanguage() {
        return this.language;
    }

    /**
     * Rejects a null root up front. productId comes from casting the PROPERTY_NAME_26 property to
     * ShapeCollection, so name and language stay null on this path.
     */
    public CalendarInfo(final TableSettings root) {
        Preconditions.requireNonNull(root, XorStrings.decode(new byte[] {}));
        this.root = root;
        this.productId = ((ShapeCollection)root.getProperty(ContentLine.PROPERTY_NAME_26)).getValue();
    }

    CalendarInfo(final DateRuleTable dateRuleTable) {
        if (dateRuleTable != null) {
            this.productId = dateRuleTable.getName();
            this.name = dateRuleTable.getDisplayName();
            this.language = dateRuleTable.getLanguage();
        }
        else {
            // With no table, the ID of TimeZoneUtils' equivalent zone is used, and name and
            // language are joined from an empty array.
            this.productId = TimeZoneUtils.getEquivalentTimeZone().getID();
            this.name = StringHelper.concatStrings(new String[0]);
            this.language = StringHelper.concatStrings(new String[0]);
        }
    }
    
    /**
     * Tries the NAME_PREFIX component, then NAME_SUFFIX, and returns the PROPERTY_NAME_29 name
     * reference truncated to int. It returns 0 when root, both components or that property are
     * missing.
     */
    final int getPageCount() {
        if (this.root == null) {
            return 0;
        }
        PropertyBase propertyBase = this.root.getComponents().findComponent(SortableItem.NAME_PREFIX);
        if (propertyBase == null) {
            propertyBase = this.root.getComponents().findComponent(SortableItem.NAME_SUFFIX);
        }
        if (propertyBase == null) {
            return 0;
        }
        final SecondaryNameRefProperty secondaryNameRefProperty = (SecondaryNameRefProperty)propertyBase.getProperty(ContentLine.PROPERTY_NAME_29);
        if (secondaryNameRefProperty != null) {
            return (int)secondaryNameRefProperty.getNameRef().getValue();
        }
        return 0;
    }
    
    static {
        EMPTY = new CalendarInfo(TimeZoneResolver.resolveDefaultZone());
    }
}
