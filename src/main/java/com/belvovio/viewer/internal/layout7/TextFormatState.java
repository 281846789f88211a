/*
 * Holds text formatting and link attributes in package-visible fields; line spacing defaults to 2,
 * indent to 0 and visible to false.
 */
package com.belvovio.viewer.internal.layout7;

final class TextFormatState extends ElementState3 {
    int size;

    boolean bold;

    boolean italic;

    int weight;

    String family;

    String altFamily;

    String genericFamily;

    TabStopCollection fontInfo;

    String color;

    String background;

    String underline;

    String strike;

    int lineSpacing = 2;

    String language;

    String encoding;

    boolean hidden;

    String name;

    String href;

    String title;

    String tooltip;

    String alt;

    String source;

    String target;

    int indent = 0;

    boolean visible = false;

    /**
     * Option matching is left entirely to the holder; none of the fields here are consulted.
     */
    @Override
    final boolean matchesOption(int option, Object value) {
        return getHolder().matches(option, value);
    }
}
