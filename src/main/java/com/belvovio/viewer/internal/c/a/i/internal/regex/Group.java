package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result of a single capturing group.
 */
public class Group extends Capture {
    /**
     * The substrings of the input that match the group's pattern, collected on first use.
     */
    private CaptureList subCaptures;
    /**
     * A boolean indication of whether this group participated in the match.
     */
    private boolean success;
    /**
     * The result of the group match.
     */
    private String value;

    protected String pattern;
    private String input;

    /**
     * The group index inside the pattern.
     */
    protected int index = 0;

    /**
     * Shared instance used for groups that took no part in a match and for out-of-range lookups;
     * its value is empty and isSuccess is false.
     */
    static Group EMPTY = new Group("", false);

    /**
     * Initializes a new instance of the Group class from the matched text and the success flag.
     */
    public Group(String match, boolean success) {
        this(match, "", success);
    }

    /**
     * Initializes a new instance of the Group class from the matched text, the pattern and the success flag.
     */
    Group(String match, String pattern, boolean success) {
        // The base Capture gets start 0 and length 0; getValue and getLength are overridden to
        // read value instead.
        super(match);
        this.value = match;
        this.success = success;
        this.pattern = pattern;
    }

    /**
     * Initializes a new instance of the Group class.
     *
     * @param match    Text to be the result of the group match.
     * @param pattern  regular expression pattern to be used to determine sub matches.
     * @param success  the group participated in the match.
     * @param groupNum the group index inside the pattern.
     */
    Group(String match, String pattern, boolean success, int groupNum) {
        this(match, pattern, success);
        this.index = groupNum;
    }

    /**
     * Initializes a new instance of the Group class.
     *
     * @param match    Text to be the result of the group match.
     * @param input    text in which sub matches are searched.
     * @param pattern  regular expression pattern to be used to determine sub matches.
     * @param success  the group participated in the match.
     * @param groupNum the group index inside the pattern.
     */
    public Group(String match, String input, String pattern, boolean success, int groupNum) {
        // Only this constructor sets input. Groups built by the others keep a null input, so
        // collectSubCaptures gives them an empty list.
        super(match);
        this.value = match;
        this.success = success;
        this.index = groupNum;
        this.input = input;
        
        this.pattern = pattern;
    }

    /**
     * Confirms if the group matched or not.
     *
     * @return If true the group has matched.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Gets the captured substring from the input string.
     *
     * @return The captured substring from the input string.
     */
    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int getLength() {
        // Follows value, not the base Capture length, which is always 0 here.
        return value.length();
    }

    /**
     * Stores every non-overlapping match of pattern in input as a Capture with start 0, so start
     * is relative to the capture's own text, not to input. Pattern "a+" over "caab" gives one
     * capture "aa" with start 0 and length 2.
     */
    protected void collectSubCaptures() {
        try {
            Pattern pattern = Pattern.compile(this.pattern);
            Matcher matcher = pattern.matcher(this.input);
            ObjectList<String> matches = new ObjectList<>();
            while (matcher.find()){
                matches.add(matcher.group());
            }
            int capturecount = matches.size();
            // Placeholders are created first, and then each slot is replaced in the order the
            // matches were found.
            subCaptures = new CaptureList(capturecount);
            for (int i = 0; i < capturecount; i++)
                subCaptures.set(new Capture(matches.get(i), 0, matches.get(i).length()), i);
        } catch (java.lang.NullPointerException ex) {
            subCaptures = new CaptureList(0);
        }
    }

    /**
     * Gets the substrings of the input that match the group's pattern, in the order in which they were found.
     *
     * @return CaptureList instance.
     */
    public CaptureList getSubCaptures() {
        // Computed on the first call and reused after that.
        if (subCaptures == null)
            collectSubCaptures();

        return subCaptures;
    }

}
