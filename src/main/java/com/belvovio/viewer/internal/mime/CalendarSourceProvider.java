/*
 * Handler whose only override reports the default document format info.
 */
package com.belvovio.viewer.internal.mime;

class CalendarSourceProvider extends DefaultHandler {

    @Override
    public DocumentInfo getFormat() {
        return DocumentInfo.createDefault();
    }
    
}
