/*
 * Holds the text that one capturing group matched. On the first request for its captures, it runs
 * the group's own pattern over the whole match text, or over the group text when no match text was
 * given. Each string found becomes one Capture, and the collection is cached on the object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.regex;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * A Group class represents the capturing group in the regular expression.
 * Each group can hold multiple captured values.
 */
public class Group extends Capture {
    private CaptureCollection groups;
    private boolean           success;
    private String            groupValue;
    protected String                 pattern;
    private String            matchText;
    protected int            groupIndex = 0;

    /**
     * One shared instance is handed out for every group that did not take part, so any state set
     * on it is seen by all holders.
     */
    static Group EMPTY = new Group("", false);


    public Group(String value, boolean success) {
        this(value, "", success);
    }

    Group(String value, String pattern, boolean success) {
        super(value);
        this.groupValue = value;
        this.success = success;
        this.pattern = pattern;
    }

    Group(String value, String pattern, boolean success, int groupIndex) {
        this(value, pattern, success);
        this.groupIndex = groupIndex;
    }

    /**
     * Only this constructor records the match text, so parseGroups searches that text instead of
     * the group value.
     */
    public Group(String value, String matchText, String pattern, boolean success, int groupIndex) {
        super(value);
        this.groupValue = value;
        this.success = success;

        this.groupIndex = groupIndex;
        this.matchText = matchText;
        this.pattern = pattern;
    }

    /**
     * Returns true if this group participated in the regex pattern matching.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getValue() {
        // Returns the stored text as a whole, rather than slicing it by index and length as
        // Capture does.
        return groupValue;
    }

    @Override
    public int getLength() {
        return groupValue.length();
    }

    protected void parseGroups() {
        try {
            final GenericList<String> gr = new GenericList();
            // Collects the value of each match the pattern finds in turn and stops at the first
            // failed match.
            Match2 groupMatch = new Regex2(pattern).match(matchText != null ? matchText : groupValue);
            while (groupMatch.isSuccess()) {
                gr.add(groupMatch.getValue());
                groupMatch = groupMatch.nextMatch();
            }
            groups = new CaptureCollection(gr.size());
            for (int i = 0; i < gr.size(); i++) {
                // Each capture wraps one whole found string, with index 0 and its full length.
                groups.set(new Capture(gr.get(i), 0, gr.get(i).length()), i);
            }
        } catch (NullPointerException npe) {
            // A NullPointerException anywhere in the search leaves an empty collection instead of
            // propagating.
            groups = new CaptureCollection(0);
        }
    }

    /**
     * Returns a collection of Capture objects that captured the values.
     */
    public CaptureCollection getCaptures() {
        // The captures are computed on the first call and reused after that.
        if (groups == null) {
            parseGroups();
        }

        return groups;
    }
}
