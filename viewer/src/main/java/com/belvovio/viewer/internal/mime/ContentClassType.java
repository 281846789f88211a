/*
 * Wraps a content-class string in a small value object and offers a fixed set of predefined
 * instances. Each instance is created once when the class loads and handed out by static getters.
 * The public constructor also accepts any other string. Because equals is not overridden, two
 * separate instances holding the same text are not equal under equals or ==, and only comparing
 * their toString results matches them.
 */
package com.belvovio.viewer.internal.mime;

/// <summary>
/// 
///             /// Type of content class.
///             
/// </summary>
public final class ContentClassType {
    /**
     * Set once in the constructor and never changed, so one instance can be shared among all
     * callers.
     */
    private final String value;

    /**
     * Item classes. Each constant is built once at class load from a decoded string and is the
     * only instance its getter ever returns.
     */
    private final static  ContentClassType activity = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType appointment = new ContentClassType(XorStrings.decode(new byte[]{}));

    private final static  ContentClassType calendarMessage = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType document = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType dsn = new ContentClassType(XorStrings.decode(new byte[]{}));

    private final static  ContentClassType group = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType mdn = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType message = new ContentClassType(XorStrings.decode(new byte[]{}));

    private final static  ContentClassType person = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType recallMessage = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType recallReport = new ContentClassType(XorStrings.decode(new byte[]{}));

    private final static  ContentClassType reportMessage = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType note = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType task = new ContentClassType(XorStrings.decode(new byte[]{}));

    /**
     * Folder classes, kept apart from the item classes above. The journal, mail, note and task
     * folders follow below.
     */
    private final static  ContentClassType calendarFolder = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType contactFolder = new ContentClassType(XorStrings.decode(new byte[]{}));
    private final static  ContentClassType folder = new ContentClassType(XorStrings.decode(new byte[]{}));

    /// <summary>
    /// 
    ///             /// Folder which contains journal items.
    ///             
    /// </summary>
    private final static  ContentClassType journalFolder = new ContentClassType(XorStrings.decode(new byte[]{}));
    /// <summary>
    /// 
    ///             /// Folder which contains Mail items.
    ///             
    /// </summary>
    private final static  ContentClassType mailFolder = new ContentClassType(XorStrings.decode(new byte[]{}));
    /// <summary>
    /// 
    ///             /// Folder wich contains note items.
    ///             
    /// </summary>
    private final static  ContentClassType noteFolder = new ContentClassType(XorStrings.decode(new byte[]{}));
    /// <summary>
    /// 
    ///             /// Folder wich contains task items.
    ///             
    /// </summary>
    private final static  ContentClassType taskFolder = new ContentClassType(XorStrings.decode(new byte[]{}));


    /**
     * No check is made on value, so null or any text is accepted, and toString returns it
     * unchanged.
     */
    public ContentClassType(String value)

    {
        this.value = value;
    }

    /**
     * Each getter returns the same shared object on every call, so a predefined value can be
     * recognised with ==. The getters run in alphabetical order, unlike the fields.
     */
    public static ContentClassType getActivity() {
        return activity;
    }

    public static ContentClassType getAppointment() {
        return appointment;
    }

    public static ContentClassType getCalendarFolder() {
        return calendarFolder;
    }

    public static ContentClassType getCalendarMessage() {
        return calendarMessage;
    }

    public static ContentClassType getContactFolder() {
        return contactFolder;
    }

    public static ContentClassType getDocument() {
        return document;
    }

    /**
     * Some getter names use capitals where the fields do not, such as getDSN for dsn and getMDN
     * below for mdn.
     */
    public static ContentClassType getDSN() {
        return dsn;
    }

    public static ContentClassType getFolder() {
        return folder;
    }

    public static ContentClassType getGroup() {
        return group;
    }

    public static ContentClassType getJournalFolder() {
        return journalFolder;
    }

    public static ContentClassType getMailFolder() {
        return mailFolder;
    }

    public static ContentClassType getMDN() {
        return mdn;
    }

    public static ContentClassType getMessage() {
        return message;
    }

    public static ContentClassType getNote() {
        return note;
    }

    public static ContentClassType getNoteFolder() {
        return noteFolder;
    }

    public static ContentClassType getPerson() {
        return person;
    }

    public static ContentClassType getRecallMesage() {
        return recallMessage;
    }

    public static ContentClassType getRecallReport() {
        return recallReport;
    }

    public static ContentClassType getReportMessage() {
        return reportMessage;
    }

    public static ContentClassType getTask() {
        return task;
    }

    /**
     * The last predefined getter. Each of the private constants above has exactly one getter.
     */
    public static ContentClassType getTaskFolder() {
        return taskFolder;
    }

    /**
     * Returns the wrapped string itself, which is the only way to read the value back out.
     */
    @Override
    public String toString() {
        return value;
    }
}
