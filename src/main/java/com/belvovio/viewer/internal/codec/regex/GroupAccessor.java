/*
 * Reads capture groups from a RegexMatch, returning the shared empty RegexGroup instead of null
 * when nothing was found, the index is out of range or the group captured nothing.
 */
package com.belvovio.viewer.internal.codec.regex;

public class GroupAccessor {
    private RegexMatch match;
    public GroupAccessor(RegexMatch match)
    {
        this.match = match;
    }
    public RegexGroup getGroup(int groupIndex)
    {
        String value = null;
        if(match.isFound())
        {
            if(groupIndex <= match.getMatcher().groupCount() && groupIndex >= 0)
               value = match.getMatcher().group(groupIndex);
        }
        if(value == null)
            return RegexGroup.EMPTY;
        else
            return new RegexGroup(value, value != null);

    }
    public int getGroupCount()
    {
        // Counts indexes 0 through groupCount, the range getGroup accepts, so a matcher with two
        // groups gives 3.
        return match.getMatcher().groupCount()+1;
    }
}
