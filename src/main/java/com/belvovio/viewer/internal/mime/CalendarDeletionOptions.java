package com.belvovio.viewer.internal.mime;

/**
 * Defines the behavior of the delete operation of calendar events.
 */
public class CalendarDeletionOptions extends DeletionOptions {

    private int notyficationType = 1;

    /**
     * Gets the default deletion options.
     *
     * @return a {@link DeletionOptions} object.
     */
    public static CalendarDeletionOptions getDefault() {
        return new CalendarDeletionOptions();
    }

    /**
     * Gets deletion options that permanently deletes a calendar event.
     *
     * @return a {@link DeletionOptions} object.
     */
    public static CalendarDeletionOptions getDeletePermanently() {
        return new CalendarDeletionOptions(2);
    }

    /**
     * Gets deletion options that moves calendar event to 'Deleted Items' folder.
     *
     * @return a {@link DeletionOptions} object.
     */
    public static CalendarDeletionOptions getMoveToDeletedItems() {
        return new CalendarDeletionOptions(1);
    }

    public CalendarDeletionOptions() {
        super();
    }

    public CalendarDeletionOptions(int type) {
        super(type);
    }

    public CalendarDeletionOptions(int type,
                                   int notyficationType) {
        super(type);
        this.notyficationType = notyficationType;
    }

    /**
     * Gets the type of notification to send to recipients.
     *
     * @return a int.
     */
    public final int getNotyficationType() {
        return notyficationType;
    }

    /**
     * @param value a int.
     */
    public final void setNotyficationType(int value) {
        notyficationType = value;
    }

}
