/*
 * OLE object content type whose only job is to report the Excel MIME string.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class XlsContentType extends OleObjectPartBase {
    @Override
    public String getContentType() {
        return "application/vnd.ms-excel";
    }
}
