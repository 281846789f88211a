/*
 * Extends the slice with a captured text, a success flag, a group number, a name and the text of
 * the pattern that produced it. getValue and getLength report the whole captured text rather than
 * the inherited slice, whose length the constructors leave at zero. EMPTY is one shared
 * unsuccessful group with empty text.
 */
package com.belvovio.viewer.internal.regex2;

public class Group extends Capture
{
    protected int index = 0;
    private String text;
    private boolean success;
    private String name;
    protected String pattern;

    public Group(String input, boolean success)
    {
        // The group gets an empty pattern string, no name and number 0.
        this(input, "", success);
    }

    Group(String input, String pattern, boolean success)
    {
        super(input);
        this.text = input;
        this.success = success;
        this.pattern = pattern;
    }

    public Group(final String input, final String input2, final String pattern, final boolean success, final int index){
        super(input);
        this.text = input;
        this.success = success;
        this.index = index;
        this.name = input2;
        this.pattern = pattern;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getValue()
    {
        return text;
    }

    public int getLength()
    {
        return text.length();
    }

    /**
     * Shared instance that GroupCollection returns for out-of-range indexes, non-participating
     * groups and failed matches.
     */
    static Group EMPTY = new Group("", false);
}
