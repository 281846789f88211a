/*
 * Content-type strings in the Office Open XML style, one constant per kind of part. They cover
 * package-level parts such as relationships and the core, extended and custom properties. They
 * also cover the presentation main part, its masters, layouts, slides, theme and property parts,
 * and embedded font data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

class ContentTypes {
    static final String RELATIONSHIPS = "application/vnd.openxmlformats-package.relationships+xml";
    static final String XML = "application/xml";
    static final String FONT_DATA = "application/x-fontdata";
    static final String PRESENTATION = "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";
    static final String SLIDE_MASTER = "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml";
    static final String EXTENDED_PROPERTIES = "application/vnd.openxmlformats-officedocument.extended-properties+xml";
    static final String CORE_PROPERTIES = "application/vnd.openxmlformats-package.core-properties+xml";
    static final String THEME = "application/vnd.openxmlformats-officedocument.theme+xml";
    static final String PRES_PROPS = "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml";
    static final String VIEW_PROPS = "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml";
    static final String TABLE_STYLES = "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml";
    static final String SLIDE_LAYOUT = "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml";
    static final String SLIDE = "application/vnd.openxmlformats-officedocument.presentationml.slide+xml";
    static final String CUSTOM_PROPERTIES = "application/vnd.openxmlformats-officedocument.custom-properties+xml";
    static final String OBFUSCATED_FONT = "application/vnd.openxmlformats-officedocument.obfuscatedFont";
    /**
     * Uses the wordprocessingml namespace, unlike the presentationml types above it.
     */
    static final String FONT_TABLE = "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml";
}
