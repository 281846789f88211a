/*
 * Parses and steps through labels made of one letter from an ordered letter set followed by a
 * separator character.
 */
package com.belvovio.viewer.internal.c.a.w;

class LetterFieldParser extends AbstractFieldParser {
    private char[] letters;
    private char separator;

    LetterFieldParser(char[] letterSet, char separator, int levels) {
        super(false, false, levels);

        if (letterSet == null) throw new NullPointerException("Value cannot be null.\r\nParameter name: letterSet");

        // The caller's array is kept by reference, so its order defines what normalize treats as
        // the next letter.
        this.letters = letterSet;
        this.separator = separator;
    }

    @Override
    final boolean matches(String text) {
        // Only the first letter of the set counts as a match: with a, b, c, only text starting
        // with a matches.
        if ((text.length() == 0) || (text.charAt(0) != this.letters[0])) {
            return false;
        }
        return true;
    }

    @Override
    final String normalize(String input) {
        // Example with letters a, b, c: "a" gives "b", while "c" gives an empty string, as does
        // any input that is not exactly one character long.
        int index = indexOfLetter(input);

        if (index != -1)
            if (index != this.letters.length - 1) {
                char nextLetter = this.letters[(index + 1)];
                return Character.toString(nextLetter);
            }
        return "";
    }

    @Override
    final NamedValues parse(String text) {
        // With separator '.', the text "b.x" is accepted and returns the letter "b" with the
        // two-character prefix "b.".
        if ((text.length() < 2) || (text.charAt(1) != this.separator)) {
            return null;
        }
        for (int i = 0; i < this.letters.length; i++)
            if (text.charAt(0) == this.letters[i]) {
                char letter = this.letters[i];
                return new NamedValues(Character.toString(letter), text.substring(0, 2));
            }
        return null;
    }

    @Override
    final String formatIndex(int index) {
        // The index is ignored; the result is always a NUL character followed by the separator.
        return new StringBuilder().append('\000').append(this.separator).toString();
    }

    private int indexOfLetter(String input) {
        if (input.length() != 1)
            return -1;
        for (int i = 0; i < this.letters.length; i++)
            if (this.letters[i] == input.charAt(0))
                return i;
        return -1;
    }
}
