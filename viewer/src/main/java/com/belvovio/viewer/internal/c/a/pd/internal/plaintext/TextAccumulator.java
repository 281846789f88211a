/*
 * Stores text pieces as typed fragments in insertion order and joins them when getText is called.
 * Text fragments get a trailing space and list points get a leading newline plus a trailing space,
 * while dots, spaces and newlines are copied as stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.plaintext;

import java.util.ArrayList;
import java.util.List;

class TextAccumulator {

    /**
     * Rebuilt into a string on each getText call; fragments are never removed, so repeated calls
     * return the same text until more is added.
     */
    private List<TextFragment> fragments;

    private enum FragmentKind {
        text, listPoint, space, dot, newline
    }

    private class TextFragment {
        FragmentKind kind;
        String text;

        public TextFragment(FragmentKind kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    TextAccumulator() {
        this.fragments = new ArrayList<>();
    }

    String getText() {
        return this.buildText();
    }

    private String buildText() {
        StringBuilder textBuilder = new StringBuilder();
        for (TextFragment fragment : this.fragments) {
            String text = fragment.text;
            switch (fragment.kind) {
                case text:
                    // Each text fragment ends with one space, so "Hello" then "world" yield "Hello
                    // world ".
                    text += " ";
                    break;
                case listPoint:
                    // A list point "3" followed by addDot yields a newline, then "3 .", because
                    // the dot is appended after the added space.
                    text = "\n" + text + " ";
                    break;
            }
            textBuilder.append(text);
        }
        return textBuilder.toString();
    }

    /**
     * Debug dump that prints one line per fragment to standard output, as a kind letter followed
     * by the quoted text.
     */
    private void printFragments() {
        for (TextFragment fragment : this.fragments) {
            String type = "";
            switch (fragment.kind) {
                case listPoint:
                    type += "P";
                    break;
                case text:
                    type += "T";
                    break;
                case space:
                    type += "S";
                    break;
                case dot:
                    type += "D";
                    break;
                case newline:
                    type += "N";
                    break;
                default:
                    type += " ";
            }
            type += ": ";
            String text = type + "'" + fragment.text + "'";
            System.out.println(text);
        }
    }

    void addListPoint(String text) {
        this.add(FragmentKind.listPoint, text);
    }

    void addDot() {
        this.add(FragmentKind.dot, ".");
    }

    void addSpace() {
        this.add(FragmentKind.space, " ");
    }

    /**
     * Text is trimmed in add, so whitespace-only input becomes an empty fragment that still
     * contributes one space to the output.
     */
    void addText(String text) {
        this.add(FragmentKind.text, text);
    }

    void addNewline() {
        this.add(FragmentKind.newline, "\n");
    }

    /**
     * Every fragment except spaces and line breaks is trimmed before it is stored, so leading and
     * trailing whitespace of the other fragments never reaches the output.
     */
    private void add(FragmentKind kind, String text) {
        if (kind != FragmentKind.space && kind != FragmentKind.newline) text = text.trim();
        this.fragments.add(new TextFragment(kind, text));
    }


}
