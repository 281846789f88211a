/*
 * Finds each span of an input that runs from an opening to a closing parenthesis. findMatches adds
 * every span it finds to a list, and that list is kept across calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ParenthesisFinder {
    private ObjectList<String> matches = new ObjectList<String>();
    private String pattern;

    public ParenthesisFinder() {
        // The middle class matches any character and its star is greedy, so one match runs from
        // the first '(' to the last ')' after it. For "A(B(C))", main prints true and then "1
        // (B(C))".
        this.pattern = "(\\()([\\w|\\W]*)(\\))";
    }

    public boolean findMatches(String input) {
        Pattern pattern = Pattern.compile(this.pattern);
        Matcher matcher = pattern.matcher(input);

        boolean matchFound = false;
        while (matcher.find()) {
            matchFound = true;

            String result = matcher.group();
            matches.add(result);
        }

        return matchFound;
    }

    public ObjectList<String> getMatches() {
        return matches;
    }

    public static void main(String[] args) {
        String source = "A(B(C))";

        ParenthesisFinder findParenthesis = new ParenthesisFinder();

        boolean matchFound = findParenthesis.findMatches(source);
        System.out.println(matchFound);
        ObjectList<String> matchedParenthesis = findParenthesis.getMatches();
        int i = 0;
        for (String parenthesis : matchedParenthesis) {
            System.out.println(++i + " " + parenthesis);
        }
    }
}
