/*
 * Holds raw data text and an integer content type, and derives a format string from that type once
 * in the constructor. The setters are private, so none of these values changes after construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public final class TemplateData {
    public TemplateData(String source, int contentType) {
        setDataContent(source);
        setContentType(contentType);

        // 1 is XML content, 2 is JSON content
        if (contentType == 1) {
            setFormat("xml");
        } else if (contentType == 2) {
            setFormat("json");
        } else {
            // Every code other than 1 and 2, 0 included, gets an empty format.
            setFormat(StringExtensions.EMPTY);
        }
    }


    private String dataContent;

    @PropertyAttribute(name = "DataContent")
    public final String getDataContent() {
        return dataContent;
    }

    @PropertyAttribute(name = "DataContent")
    private void setDataContent(String value) {
        dataContent = value;
    }


    private int contentType;

    @PropertyAttribute(name = "ContentType")
    public final int getContentType() {
        return contentType;
    }

    @PropertyAttribute(name = "ContentType")
    private void setContentType(int value) {
        contentType = value;
    }

    private String format;

    @PropertyAttribute(name = "Format")
    public final String getFormat() {
        return format;
    }

    @PropertyAttribute(name = "Format")
    private void setFormat(String value) {
        format = value;
    }

}
