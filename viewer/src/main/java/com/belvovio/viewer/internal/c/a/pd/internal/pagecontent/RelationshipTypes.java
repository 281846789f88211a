/*
 * Relationship-type URIs from the Office Open XML schemas. Each constant names one kind of link
 * that a package or part can declare, either to another part or to an outside target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

class RelationshipTypes {
    static final String OFFICE_DOCUMENT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    static final String EXTENDED_PROPERTIES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    /**
     * Unlike the others, this type sits under the package namespace rather than the officeDocument
     * one.
     */
    static final String CORE_PROPERTIES = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    static final String CUSTOM_PROPERTIES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
    /**
     * Type for relationships that point at embedded font parts.
     */
    static final String FONT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font";
    static final String SLIDE_MASTER = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster";
    static final String SLIDE_LAYOUT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout";
    static final String THEME = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    static final String VIEW_PROPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps";
    static final String PRES_PROPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps";
    static final String TABLE_STYLES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles";
    static final String SLIDE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide";
    static final String IMAGE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    /**
     * Under Office Open XML, a hyperlink relationship normally targets a resource outside the
     * package rather than a part inside it.
     */
    static final String HYPERLINK = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
}
