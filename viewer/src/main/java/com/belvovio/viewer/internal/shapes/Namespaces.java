/*
 * Holds XML namespace URI strings for spreadsheet main markup, an alternate main namespace, two
 * extension namespaces and package relationships, assigned once in the static block and read as
 * shared static fields.
 */
package com.belvovio.viewer.internal.shapes;

class Namespaces
{
    static String spreadsheetNs;

    static String spreadsheetNsAlt;

    static String x14Ns;

    static String x14acNs;

    static String relationshipsNs;

    static
    {
        spreadsheetNs = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        spreadsheetNsAlt = "http://schemas.openxmlformats.org/spreadsheetml/2006/5/main";
        x14Ns = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main";
        x14acNs = "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main";
        relationshipsNs = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    }
}
