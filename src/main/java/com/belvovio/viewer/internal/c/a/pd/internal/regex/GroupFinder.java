/*
 * Finds parenthesised spans in an input with a greedy regular expression and adds each span it
 * finds to a list that the instance keeps across calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.regex;

import com.belvovio.viewer.internal.c.a.pd.internal.io.StandardStreams;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class GroupFinder {
    private GenericList<String> groups = new GenericList<>();
    /**
     * The middle class matches any character, so the greedy match runs from the first '(' to the
     * last ')'. For "A(B(C))" the only result is "(B(C))".
     */
    private String             pattern = "(\\()([\\w|\\W]*)(\\))";

    public boolean findGroups(String input) {
        Matcher matcher = Pattern.compile(this.pattern).matcher(input);

        boolean found;
        String group;
        // The loop's update step adds each found text after the body runs. Results are appended to
        // the same list, so repeated calls accumulate them.
        for (found = false; matcher.find(); this.groups.add(group)) {
            found = true;
            group = matcher.group();
        }

        return found;
    }

    public GenericList<String> getGroups() {
        return this.groups;
    }

    public static void runDemo(String[] args) {
        // This prints true and then the single line "1 (B(C))".
        String input = "A(B(C))";
        GroupFinder finder = new GroupFinder();
        boolean found = finder.findGroups(input);
        StandardStreams.out.println(found);
        GenericList items = finder.getGroups();
        int count = 0;

        for (Iterator<String> iterator = items.iterator(); iterator.hasNext(); ) {
            String item = iterator.next();
            ++count;
            StandardStreams.out.println(count + " " + item);
        }

    }
}
