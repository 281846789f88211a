package com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching;

/**
 * Represents the results from a single capturing group.
 */
public class Group extends Capture {
    private boolean success;
    private String value;
    protected String name;
    private String fullMatch;
    protected int groupIndex = 0;

    /**
     * Shared sentinel with an empty value and success false. It is handed out for failed or
     * out-of-range groups, so it must not be changed.
     */
    static Group empty = new Group("", false);	/*NOI18N*/

    /**
     * Creates new {@link Group} instance by parameters given.
     *
     * @param value   Substring matched.
     * @param success Indicating state of matched of the some form.
     */
    public Group(String value, boolean success) {
        // Unnamed group; the name is the empty string.
        this(value, "", success); /*NOI18N*/
    }

    /**
     * Creates new {@link Group} instance by parameters given.
     *
     * @param value   Substring matched.
     * @param name    The name for group captured.
     * @param success Indicating state of matched of the some form.
     */
    Group(String value, String name, boolean success) {
        super(value);
        this.value = value;
        this.success = success;
        this.name = name;
    }

    /**
     * Creates new {@link Group} instance by parameters given.
     *
     * @param value     Substring matched.
     * @param fullMatch The whole matched substring.
     * @param name      The name for group captured.
     * @param success   Indicating state of matched of the some form.
     * @param i         Integer index for group.
     */
    public Group(String value, String fullMatch, String name, boolean success, int i) {
        // The base Capture keeps the value as its text with index 0. The value reported to callers
        // is the field below.
        super(value);
        this.value = value;
        this.success = success;
        this.groupIndex = i;
        this.fullMatch = fullMatch;
        this.name = name;
    }

    /**
     * Returns property's value indicating a success of group capturing.
     *
     * @return Boolean indicating success capturing the group.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getValue() {
        // Returns the stored value, not a substring computed by Capture.
        return value;
    }
}
