package com.belvovio.viewer.internal.regex2;

import com.belvovio.viewer.internal.collections4.ItemList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Match over a `java.util.regex.Matcher`. The first `find` runs in the constructor, so `isSuccess`
 * is fixed on creation.
 */
public class Match2 extends Group
{
    private Matcher matcher;
    private boolean success3;
    private GroupCollection groups;
    private String text;

    Match2(Pattern pattern, String input)
    {
        super(input, pattern.pattern(), false);

        matcher = pattern.matcher(input);
        text = input;
        success3 = matcher.find();
    }

    Match2(Pattern pattern, String input, int offset)
    {
        super(input, pattern.pattern(), false);

        matcher = pattern.matcher(input);
        // `find(offset)` resets the matcher and searches from `offset`. An offset outside the
        // input throws `IndexOutOfBoundsException`.
        success3 = matcher.find(offset);
        text = input;
    }

    /**
     * `nextMatch` passes a fresh matcher set on the current match. Its current match must be
     * successful for `group()`. The earlier `Match2` keeps its own position. The pattern is kept,
     * so `parseGroupPatterns` yields the same names as for the first match.
     */
    private Match2(Matcher matcher)
    {
        super(matcher.group(), matcher.pattern().pattern(), false);

        this.matcher = matcher;
        success3 = this.matcher.find();
    }

    public GroupCollection getGroups()
    {
        if (groups == null)
        {
            // The patterns of the captured groups are parsed manually from the pattern text
            ItemList<String> groupNames = parseGroupPatterns();
            groups = new GroupCollection(this, groupNames);
        }

        return groups;
    }

    /**
     * Entry 0 is the full pattern, followed by the text of each capturing group in group-number
     * order. Text inside [...] and groups opening with "(?", other than named ones, are skipped.
     * For example, "(a(b))(c)" gives ["(a(b))(c)", "a(b)", "b", "c"].
     */
    private ItemList<String> parseGroupPatterns()
    {
        String pattern = this.pattern;
        ItemList<String> names = new ItemList<String>();
        ItemList<Span> spans = new ItemList<Span>();
        Deque<Span> open = new ArrayDeque<Span>();
        int ignoreRegion = 0;
        for (int i = 0; i < pattern.length(); i++)
        {
            if (pattern.charAt(i) == '[' && !isEscaped(pattern, i))
            {
                ignoreRegion++;
            }
            else if (pattern.charAt(i) == ']' && !isEscaped(pattern, i))
            {
                ignoreRegion--;
            }
            else if (ignoreRegion <= 0)
            {
                if (pattern.charAt(i) == '(' && !isEscaped(pattern, i))
                {
                    // Every parenthesis opens a span, listed as it opens, which is how the matcher
                    // numbers groups. A "(?" group other than a named one is not listed.
                    Span span = new Span();
                    open.push(span);
                    if (pattern.charAt(i + 1) != '?')
                    {
                        span.start = i + 1;
                        spans.add(span);
                    }
                    else if (pattern.startsWith("?<", i + 1) && pattern.charAt(i + 3) != '='
                            && pattern.charAt(i + 3) != '!')
                    {
                        span.start = pattern.indexOf('>', i) + 1;
                        spans.add(span);
                    }
                }
                else if (pattern.charAt(i) == ')' && !isEscaped(pattern, i) && !open.isEmpty())
                {
                    // A close ends the innermost open span.
                    open.pop().end = i;
                }
            }
        }

        // Added first so list positions line up with group 0 being the whole match.
        names.addItem(pattern);

        for (Span span1 : spans)
        {
            names.add(pattern.substring(span1.start, span1.end));
        }

        return names;
    }

    /**
     * True when an odd number of backslashes directly precede index `i`. One backslash escapes,
     * two cancel out.
     */
    private boolean isEscaped(String pattern, int i)
    {
        boolean escape = false;
        while (--i >= 0 && pattern.charAt(i) == '\\')
        {
            escape = escape ? false : true;
        }

        return escape;
    }

    @Override
    public boolean isSuccess()
    {
        return this.success3;
    }

    /**
     * Reads the live matcher rather than stored text.
     */
    @Override
    public int getStart()
    {
        return matcher.start();
    }

    @Override
    public int getLength()
    {
        return matcher.end() - matcher.start();
    }

    @Override
    public String getValue()
    {
        return matcher.group();
    }

    public String toString()
    {
        return getValue();
    }

    public Match2 nextMatch()
    {
        Matcher next = matcher.pattern().matcher(text);
        next.find(matcher.start());
        Match2 match = new Match2(next);
        match.text = text;
        return match;
    }

    private class Span
    {
        private int start = -1;
        private int end = -1;
    }

    /**
     * Null-tolerant accessor used by `GroupCollection` to reach the matcher.
     */
    public static Matcher getMatcher(Match2 match)
    {
        if (match == null) return null;
        return match.matcher;
    }
}
