/*
 * Writes an a:themeManager start element that declares the DrawingML main namespace for the a
 * prefix, between beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

class ThemeManagerWriter extends ChartXmlElementBase {

    final void writeThemeManager() {
        beginWrite();
        getXmlWriter().writeStartElement("a:themeManager");
        getXmlWriter().writeAttributeString("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        endWrite();
    }


    public ThemeManagerWriter(com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart part, SlideExportContext slideContext) {
        super(part, slideContext);
    }
}
