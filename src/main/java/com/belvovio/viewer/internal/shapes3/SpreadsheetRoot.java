/*
 * Spreadsheet XML root element whose children are created through one static registry for the
 * spreadsheet main namespace. In that registry the "table" element maps to RefElement, and
 * getTable returns the first such child, cast to that type.
 */
package com.belvovio.viewer.internal.shapes3;

class SpreadsheetRoot extends OpenXmlElementBase {
    static final StyleRegistry2 mainNamespace;

    static {
        mainNamespace =
                new StyleRegistry2("http://schemas.openxmlformats.org/spreadsheetml/2006/main",
                        XmlElement2.newFactory());
        mainNamespace.registerElement("http://schemas.openxmlformats.org/spreadsheetml/2006/main",
                "table", RefElement.createFactory());
    }

    @Override
    protected StyleRegistry2 getNodeFactory() {
        return mainNamespace;
    }

    final RefElement getTable() {
        return (RefElement) this.findFirstElement("table",
                "http://schemas.openxmlformats" +
                        ".org/spreadsheetml/2006/main");
    }
}
