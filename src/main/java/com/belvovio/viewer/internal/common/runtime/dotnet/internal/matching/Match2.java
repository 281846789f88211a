package com.belvovio.viewer.internal.common.runtime.dotnet.internal.matching;

import com.belvovio.viewer.internal.c.a.n.internal.regex.RegExpBase;
import com.belvovio.viewer.internal.c.a.n.internal.regex.RegExpMatchState;
import com.belvovio.viewer.internal.common.runtime.dotnet.system.collections.Generic.List;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * Presents the results from a single regular expression match.
 */
public class Match2 extends Group {
    private class Span {
        private int start = -1;
        private int end = -1;
    }

    private RegExpMatchState nativeMatch;

    /*Fields*/
    private int offset;

    /*Properties*/
    private boolean matched;

    private GroupCollection groupCollection;

    private RegExpBase regex;

    private String text;

    /**
     * Initializes a new instance of the {@link Match2} class.
     *
     * @param regex Compiled expression associated with the operation.
     * @param input The original string.
     */
    Match2(RegExpBase regex, String input) {
        // The pattern source is stored as the group name; collectGroupNames parses it.
        super(input, regex.getSource(), false);

        nativeMatch = regex.match(input);
        this.regex = regex;
        this.text = input;
        matched = computeSuccess();
    }

    /**
     * Initializes a new instance of the {@link Match2} class.
     *
     * @param regex      Compiled expression associated with the operation.
     * @param input      The original string.
     * @param startIndex Index in the original string to start searching from.
     */
    Match2(RegExpBase regex, String input, int startIndex) {
        this(regex, input, startIndex, 0);
    }

    /**
     * Initializes a new instance of the {@link Match2} class.
     *
     * @param regex      Compiled expression associated with the operation.
     * @param input      The original string.
     * @param startIndex Index in the original string to start searching from.
     * @param offset     An additional offset of indexes.
     */
    Match2(RegExpBase regex, String input, int startIndex, int offset) {
        super(input, regex.getSource(), false);

        this.nativeMatch = regex.match(input);
        this.regex = regex;
        this.text = input;
        this.offset = offset;

        // Success is decided by searching from startIndex. The offset is added only to the
        // reported index.
        matched = matchesAt(startIndex);
    }

    /**
     * Takes a fresh native state set on the previous match, so the previous match keeps its own
     * position and groups.
     */
    private Match2(RegExpMatchState nativeMatch) {
        super(nativeMatch.group(), false);

        this.nativeMatch = nativeMatch;

        matched = computeSuccess();
    }

    /**
     * This method actually call the find method to check whether match found or not
     *
     * @return boolean indicating is match successful
     */
    private boolean computeSuccess() {
        return nativeMatch.find2();
    }

    /**
     * Checks if the match can start at the offset specified.
     *
     * @param startIndex Index in the original string to start searching from.
     */
    private boolean matchesAt(int startIndex) {
        return nativeMatch.findFrom(startIndex);
    }

    /**
     * Returns the collection of capturing groups matched by the pattern obtained for the current match.
     *
     * @return Collection of groups.
     */
    public GroupCollection getGroups() {
        // Built once and cached; its groups are read from the native state when it is built.
        if (groupCollection == null) {
            List<String> names = collectGroupNames();
            groupCollection = new GroupCollection(this, names);
        }

        return groupCollection;
    }

    /**
     * Collects the whole pattern followed by the pattern text of each capturing group, in
     * group-number order.
     */
    private List<String> collectGroupNames() {
        // Example: "a(b(c))(?:d)(e)" yields the whole pattern, then "b(c)", "c" and "e". Nested
        // groups are kept, and "(?" groups other than named ones are skipped.
        String name = this.name;

        List<String> groupNames = new List<String>();

        List<Span> groupSpans = new List<Span>();
        Deque<Span> openGroups = new ArrayDeque<Span>();

        int bracketsNesting = 0;

        for (int i = 0; i < name.length(); i++) {
            // Text inside unescaped square brackets is ignored, so "[(]" opens no group.
            if (name.charAt(i) == '[' && !isEscaped(name, i)) {
                bracketsNesting++;
            } else if (name.charAt(i) == ']' && !isEscaped(name, i)) {
                bracketsNesting--;
            } else if (bracketsNesting > 0) {
                continue;
            } else if (name.charAt(i) == '(' && !isEscaped(name, i)) {
                // Every parenthesis opens a span, and a capturing one is added at once, which is
                // the order the matcher numbers groups in.
                Span currentGroup = new Span();

                openGroups.push(currentGroup);

                if (name.charAt(i + 1) != '?') {
                    currentGroup.start = i + 1;

                    groupSpans.add(currentGroup);
                } else if (name.startsWith("?<", i + 1) && name.charAt(i + 3) != '='
                        && name.charAt(i + 3) != '!') {
                    // A named group; its text starts after the '>' that ends the name.
                    currentGroup.start = name.indexOf('>', i) + 1;

                    groupSpans.add(currentGroup);
                }
            } else if (name.charAt(i) == ')' && !isEscaped(name, i) && !openGroups.isEmpty()) {
                // Closes the innermost open group.
                openGroups.pop().end = i;
            }
        }

        // Add whole pattern at the beginning
        groupNames.addItem(name);

        for (Span span : groupSpans) {
            groupNames.add(name.substring(span.start, span.end));
        }

        return groupNames;
    }

    /**
     * Returns true if character located at position i escaped.
     */
    private boolean isEscaped(String regularExpression, int lastIndex) {
        boolean rightSlashEscaped = false;

        // Counts the backslashes just before the position. An odd count means the character is
        // escaped, for example "\\[" is not escaped.
        while ((--lastIndex) >= 0 && regularExpression.charAt(lastIndex) == '\\') {
            rightSlashEscaped = !rightSlashEscaped;
        }

        return rightSlashEscaped;
    }

    /**
     * Returns property's value indicating whether a state of match.
     *
     * @return Boolean indicating the success match.
     */
    @Override
    public boolean isSuccess() {
        // Fixed when the object is constructed; later advances of the native state do not change
        // it.
        return matched;
    }

    /**
     * Returns the zero-based starting position in the original
     * string where the captured substring is found.
     * */
    @Override
    public int getIndex() {
        // Adds the extra offset given at construction, which is 0 for the other constructors.
        return nativeMatch.start() + offset;
    }

    /**
     * Returns matched substring.
     * */
    @Override
    public String getValue() {
        return nativeMatch.group();
    }

    /**
     * Returns matched substring for current instance.
     * */
    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Returns result of next match for current the match instance.
     *
     * @return Result of next match.
     */
    public Match2 getNextMatch() {
        // A fresh native state set on this match is advanced, so this match keeps its own position.
        // The pattern source is kept, so the groups get the same names.
        RegExpMatchState state = regex.match(text);
        state.findFrom(nativeMatch.start());
        Match2 next = new Match2(state);
        next.name = this.name;
        next.regex = regex;
        next.text = text;
        return next;
    }

    /**
     * Returns the current match as a {@link java.util.regex.Matcher} instance
     *
     * @return {@link java.util.regex.Matcher} or <code>null</code> if the given match is <code>null</code>
     */
    public static Matcher getMatcher(Match2 match) {
        // A null match yields null. A native result that is not a java.util.regex.Matcher raises
        // IllegalArgumentException.
        if (match == null) {
            return null;
        }

        if (match.nativeMatch.getMatchResult() instanceof Matcher) {
            return (Matcher) match.nativeMatch.getMatchResult();
        } else {
            throw new IllegalArgumentException(
                    "Can't extract java.util.regex.Matcher from " + "this type of " + "Match");    /*NON-NLS*/
        }
    }

    public static MatchResult getMatchResult(Match2 match) {
        return match.nativeMatch;
    }
}
