/*
 * Maps a section-start code from 0 to 4 to its name, such as 2 to NewPage, and returns an error
 * text for any other code.
 */
package com.belvovio.viewer.internal.layout7;

public final class GlitterFill {
    public static String toString(int sectionStart) {
        switch (sectionStart) {
            case 0:
                return "Continuous";
            case 1:
                return "NewColumn";
            case 2:
                return "NewPage";
            case 3:
                return "EvenPage";
            case 4:
                return "OddPage";
            default:
                return "Unknown SectionStart value.";
        }
    }
}
