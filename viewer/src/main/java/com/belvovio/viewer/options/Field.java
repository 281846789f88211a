package com.belvovio.viewer.options;

/**
 * A field of an e-mail message header whose name can be replaced.
 */
public enum Field {
    /**
     * Anniversary.
     */
    ANNIVERSARY("Anniversary"),
    /**
     * Attachments.
     */
    ATTACHMENTS("Attachments"),
    /**
     * Bcc.
     */
    BCC("Bcc"),
    /**
     * Birthday.
     */
    BIRTHDAY("Birthday"),
    /**
     * Business.
     */
    BUSINESS("Business"),
    /**
     * Categories.
     */
    CATEGORIES("Categories"),
    /**
     * Cc.
     */
    CC("Cc"),
    /**
     * Company.
     */
    COMPANY("Company"),
    /**
     * Department.
     */
    DEPARTMENT("Department"),
    /**
     * Email.
     */
    EMAIL("Email"),
    /**
     * End.
     */
    END("End"),
    /**
     * First name.
     */
    FIRST_NAME("First Name"),
    /**
     * From.
     */
    FROM("From"),
    /**
     * Full name.
     */
    FULL_NAME("Full Name"),
    /**
     * Home.
     */
    HOME("Home"),
    /**
     * Importance.
     */
    IMPORTANCE("Importance"),
    /**
     * Job title.
     */
    JOB_TITLE("Job Title"),
    /**
     * Last name.
     */
    LAST_NAME("Last Name"),
    /**
     * Location.
     */
    LOCATION("Location"),
    /**
     * Mobile.
     */
    MOBILE("Mobile"),
    /**
     * Organizer.
     */
    ORGANIZER("Organizer"),
    /**
     * Page header.
     */
    PAGE_HEADER("Page Header"),
    /**
     * Recurrence.
     */
    RECURRENCE("Recurrence"),
    /**
     * Recurrence pattern.
     */
    RECURRENCE_PATTERN("Recurrence Pattern"),
    /**
     * Required attendees.
     */
    REQUIRED_ATTENDEES("Required Attendees"),
    /**
     * Sent.
     */
    SENT("Sent"),
    /**
     * Show time as.
     */
    SHOW_TIME_AS("Show Time As"),
    /**
     * Start.
     */
    START("Start"),
    /**
     * Subject.
     */
    SUBJECT("Subject"),
    /**
     * Tab field.
     */
    TAB_FIELD("Tab Field"),
    /**
     * To.
     */
    TO("To"),
    /**
     * User field.
     */
    USER_FIELD("User Field"),
    /**
     * Web page.
     */
    WEB_PAGE("Web Page");

    private final String name;

    Field(final String name) {
        this.name = name;
    }

    /**
     * Gets the name of the field as the message header shows it.
     *
     * @return the name.
     */
    public String getName() {
        return this.name;
    }
}
