package com.belvovio.viewer.options;

import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Options for rendering e-mail messages.
 */
public class EmailOptions {
    private PageSize pageSize = PageSize.UNSPECIFIED;
    private Map<Field, String> fieldTextMap = new EnumMap<>(Field.class);
    private String dateTimeFormat;
    private TimeZone timeZoneOffset;

    /**
     * Creates the options with their defaults.
     */
    public EmailOptions() {
    }

    /**
     * Gets the page size; UNSPECIFIED renders the message on one page.
     */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /**
     * Sets the page size; UNSPECIFIED renders the message on one page.
     */
    public void setPageSize(PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Gets the texts that replace the names of message header fields.
     */
    public Map<Field, String> getFieldTextMap() {
        return this.fieldTextMap;
    }

    /**
     * Gets the format of dates in the message header; null keeps the default.
     */
    public String getDateTimeFormat() {
        return this.dateTimeFormat;
    }

    /**
     * Sets the format of dates in the message header; null keeps the default.
     */
    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Gets the time zone of dates in the message header; null keeps the one of the message.
     */
    public TimeZone getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    /**
     * Sets the time zone of dates in the message header; null keeps the one of the message.
     */
    public void setTimeZoneOffset(TimeZone timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }
}
