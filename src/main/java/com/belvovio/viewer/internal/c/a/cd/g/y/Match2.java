package com.belvovio.viewer.internal.c.a.cd.g.y;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents the results from a single regular expression match.
 */
public class Match2 extends Group
{
    /** Used to determine whether this pattern has a match */
    private boolean success2;
    /** Regex matcher */
    private Matcher matcher;
    /** Group collection */
    private GroupCollection groups;
    /** Input text */
    private String text;

    /**
     * Create a new match instance
     * 
     * @param pattern
     *            pattern used
     * @param input
     *            input string
     */
    Match2(Pattern pattern, String input)
    {
        // Group keeps the whole input as its value and its success flag stays false; getValue,
        // getIndex, getLength and isSuccess here read the matcher and success2 instead.
        super(input, pattern.pattern(), false);
        this.matcher = pattern.matcher(input);
        this.text = input;
        this.success2 = matcher.find();
    }

    /**
     * Create a new match instance, searching from the given offset
     * 
     * @param pattern
     * @param input
     * @param offset
     */
    Match2(Pattern pattern, String input, int offset)
    {
        super(input, pattern.pattern(), false);

        this.matcher = pattern.matcher(input);
        this.text = input;
        // find(offset) resets the matcher and searches from offset; an offset outside 0 to input
        // length throws IndexOutOfBoundsException.
        this.success2 = matcher.find(offset);
    }

    /**
     * Create a new match instance
     * 
     * @param matcher
     *            Regex matcher
     */
    private Match2(Matcher matcher)
    {
        // group() is read before find() advances the matcher, so the Group fields keep the
        // previous match's text. It throws IllegalStateException if the previous find failed. The
        // pattern is kept, so parseGroupNames yields the same names as for the first match.
        super(matcher.group(), matcher.pattern().pattern(), false);
        this.matcher = matcher;
        this.success2 = this.matcher.find();
    }

    /**
     * Get group collection
     */
    public GroupCollection getGroups()
    {
        // Group names and the collection are built once, on first request.
        if (groups == null)
        {
            // Get group names
            ItemList<String> groupNames = parseGroupNames();
            // Create match groups
            groups = new GroupCollection(this, groupNames);
        }
        return groups;
    }

    /**
     * Parse group names
     */
    private ItemList<String> parseGroupNames()
    {
        // Scans the pattern text, not the input.
        String input = this.pattern;
        ItemList<String> groupNames = new ItemList<>();

        ItemList<GroupSpan> groupSpans = new ItemList<>();
        Deque<GroupSpan> openSpans = new ArrayDeque<>();

        // Depth of unescaped square brackets; while above zero, parentheses are literal characters
        // inside a class.
        int formatGrouping = 0;
        int len = input.length();

        for (int i = 0; i < len; i++)
        {
            // Track character classes, ignoring escaped brackets
            if (input.charAt(i) == '[' && !isEscaped(input, i))
            {
                ++formatGrouping;
                continue;
            }
            else if (input.charAt(i) == ']' && !isEscaped(input, i))
            {
                --formatGrouping;
                continue;
            }

            if (formatGrouping > 0)
            {
                continue;
            }

            if (input.charAt(i) == '(' && !isEscaped(input, i))
            {
                /*
                 * Groups are listed as they open, which is how the matcher numbers them, nested
                 * ones included. "(?" groups are tracked but not listed, except named ones
                 */
                GroupSpan span = new GroupSpan();
                openSpans.push(span);
                if (input.charAt(i + 1) != '?')
                {
                    // Starts just after the '(' so the name excludes the parentheses.
                    span.start = i + 1;
                    groupSpans.add(span);
                }
                else if (input.startsWith("?<", i + 1) && input.charAt(i + 3) != '='
                        && input.charAt(i + 3) != '!')
                {
                    // A named group starts just after the '>' that ends its name.
                    span.start = input.indexOf('>', i) + 1;
                    groupSpans.add(span);
                }
            }
            else if (input.charAt(i) == ')' && !isEscaped(input, i) && !openSpans.isEmpty())
            {
                // Closes the innermost open group.
                openSpans.pop().end = i;
            }
        }

        // First group is the full match
        groupNames.addItem(input);

        // Add group names
        for (GroupSpan span : groupSpans)
        {
            // Pattern (\d+)-(\w+) gives the names "(\d+)-(\w+)", "\d+" and "\w+"; index 0 is
            // always the whole pattern.
            groupNames.add(input.substring(span.start, span.end));
        }

        return groupNames;
    }

    /**
     * Checks if character is escaped
     */
    private boolean isEscaped(String str, int position)
    {
        boolean escaped = false;
        // An odd count of backslashes before position means escaped: one backslash escapes, two do
        // not.
        while (--position >= 0 && str.charAt(position) == '\\')
        {
            escaped = !escaped;
        }
        return escaped;
    }

    /**
     * Indicates Successful match.
     */
    @Override
    public boolean isSuccess()
    {
        return success2;
    }

    /**
     * Gets the position in the original string where the first character of the captured substring was found.
     */
    @Override
    public int getIndex()
    {
        // start() throws IllegalStateException when there was no match, so check isSuccess first.
        return matcher.start();
    }

    /**
     * Gets the length of the match.
     */
    @Override
    public int getLength()
    {
        return matcher.end() - matcher.start();
    }

    /**
     * Gets the captured substring from the input string.
     */
    @Override
    public String getValue()
    {
        return matcher.group();
    }

    /**
     * Returns the captured substring from the input string.
     */
    @Override
    public String toString()
    {
        return getValue();
    }

    /**
     * Returns the next match.
     */
    public Match2 nextMatch()
    {
        // A fresh matcher set on this match is advanced, so this match keeps its own position.
        Matcher next = this.matcher.pattern().matcher(this.text);
        next.find(this.matcher.start());
        Match2 match = new Match2(next);
        match.text = this.text;
        return match;
    }

    /**
     * Returns the regex matcher.
     */
    public static Matcher getMatcher(Match2 match)
    {
        // A null match gives a null matcher rather than throwing.
        if (match == null)
            return null;
        return match.matcher;
    }

    /**
     * Start and end of a group within the pattern
     */
    private class GroupSpan
    {
        private int start;
        private int end;

        GroupSpan()
        {
            // -1 marks that no capturing group has been opened.
            this.start = -1;
            this.end = -1;
        }
    }
}
