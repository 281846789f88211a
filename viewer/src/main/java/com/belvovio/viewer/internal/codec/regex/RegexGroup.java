/*
 * Pairs a capture group's text with a matched flag; EMPTY, with empty text and false, stands for
 * an absent group.
 */
package com.belvovio.viewer.internal.codec.regex;

public class RegexGroup {
    static RegexGroup EMPTY = new RegexGroup("",false);
    private boolean matched;
    private String value;
    public RegexGroup(String value,boolean matched)
    {
        this.value = value;
        this.matched = matched;
    }
    public boolean isMatched()
    {
        return matched;
    }
    public String getValue()
    {
        return value;
    }

}
