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
     *
     * @return the value.
     */
    public PageSize getPageSize() {
        return this.pageSize;
    }

    /**
     * Sets the page size; UNSPECIFIED renders the message on one page.
     *
     * @param pageSize the value.
     */
    public void setPageSize(final PageSize pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Gets the texts that replace the names of message header fields.
     *
     * @return the value.
     */
    public Map<Field, String> getFieldTextMap() {
        return this.fieldTextMap;
    }

    /**
     * Gets the format of dates in the message header; null keeps the default.
     *
     * @return the value.
     */
    public String getDateTimeFormat() {
        return this.dateTimeFormat;
    }

    /**
     * Sets the format of dates in the message header; null keeps the default.
     *
     * @param dateTimeFormat the value.
     */
    public void setDateTimeFormat(final String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Gets the time zone of dates in the message header; null keeps the one of the message.
     *
     * @return the value.
     */
    public TimeZone getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    /**
     * Sets the time zone of dates in the message header; null keeps the one of the message.
     *
     * @param timeZoneOffset the value.
     */
    public void setTimeZoneOffset(final TimeZone timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }
}
