/*
 * Holds one regex search result: the matcher, whether it found a match, and the searched text.
 * Package-private constructors either take a matcher and outcome already computed, or run find on
 * a pattern over the text, optionally from a start index. The accessors then read the matched
 * text, position, length and groups from that matcher's current state.
 */
package com.belvovio.viewer.internal.codec.regex;

import com.belvovio.viewer.internal.core.lang.system.text.codec.support.regex.engine.RegexMatcher;
import com.belvovio.viewer.internal.core.lang.system.text.codec.support.regex.engine.RegexPattern;

public class RegexMatch {
    private boolean found;
    private String text;
    private RegexMatcher matcher;
    private RegexPattern pattern;
    RegexMatch(RegexMatcher matcher , boolean found , String text)
    {
        this.matcher = matcher;
        this.found = found;
        this.text = text;
    }
    public String getMatchedText()
    {
       return this.matcher.group();
    }
    public GroupAccessor getGroups()
    {
        return new GroupAccessor(this);
    }

    RegexMatch(RegexPattern pattern , String text)
    {
        this.pattern = pattern;
        this.matcher = this.pattern.matcher(text);
        this.found = this.matcher.find();
        this.text = text;
    }
    RegexMatch(RegexPattern pattern , String text , int startIndex)
    {
        this.pattern = pattern;
        this.matcher = this.pattern.matcher(text);
        this.found = this.matcher.find(startIndex);
        this.text = text;
    }
    public boolean isFound()
    {
        return found;
    }
    public int getStart()
    {
        return matcher.start();
    }
   /**
    * Length is end minus start, so a match covering indexes 3 to 7 gives 4.
    */
   public int getLength()
    {
        return  matcher.end() - matcher.start();
    }
    public RegexMatcher getMatcher()
    {
       return matcher;
    }


}
