package com.belvovio.viewer.internal.mime;

/**
 * Represents a calendar.
 */
public class Calendar extends CalendarBase {

    public static final String CALENDAR_KIND = XorStrings.decode(new byte[]{});

    private String summary;
    private String description;
    private String location;
    private String timeZone;

    private final ConferenceProperties conferenceProperties;

    public Calendar() {
        super(CALENDAR_KIND);
        this.conferenceProperties = new ConferenceProperties();
    }

    public Calendar(String summary) {
        this(null, null, summary, null, null, null);
    }

    public Calendar(String id, String summary) {
        this(id, null, summary, null, null, null);
    }

    public Calendar(String summary, String description, String location, String timeZone) {
        this(null, null, summary, description, location, timeZone);
    }

    public Calendar(String id, String summary, String description, String location, String timeZone) {
        this(id, null, summary, description, location, timeZone);
    }

    public Calendar(String id, String etag, String summary, String description, String location, String timeZone) {
        this(id, etag, CALENDAR_KIND, summary, description, location, timeZone);
    }

    Calendar(String id, String etag, String kind, String summary, String description, String location, String timeZone) {
        super(kind, id, etag);
        this.summary = summary;
        this.description = description;
        this.location = location;
        this.timeZone = timeZone;
        this.conferenceProperties = new ConferenceProperties();
    }

    /**
     * Gets or sets the calendar summary.
     *
     * @return a {@link String} object.
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @param value a {@link String} object.
     */
    public void setSummary(String value) {
        this.summary = value;
    }

    /**
     * Gets or sets the calendar description.
     *
     * @return a {@link String} object.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param value a {@link String} object.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets or sets the calendar location.
     *
     * @return a {@link String} object.
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param value a {@link String} object.
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets or sets the calendar time zone.
     *
     * @return a {@link String} object.
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * @param value a {@link String} object.
     */
    public void setTimeZone(String value) {
        this.timeZone = value;
    }

    /**
     * Gets the calendar conference properties.
     *
     * @return a {@link ConferenceProperties} object.
     */
    public ConferenceProperties getConferenceProperties() {
        return this.conferenceProperties;
    }

    @Override
    public String toString() {
        return new CalendarWriter().format(this);
    }

}
