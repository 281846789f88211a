// Stand-in for an absent class of the bundled engine: settings for drawing one slide with POI's renderer.
package com.belvovio.viewer.internal.shapes3;

/**
 * Rendering settings of a slide: default font and notes/comments layout.
 */
public class SlideRenderSettings {
    private String defaultFont;
    private final NotesCommentsLayout layout = new NotesCommentsLayout();

    /** Sets the font used when a font of the slide is not installed. */
    public void setDefaultFont(final String fontName) {
        this.defaultFont = fontName;
    }

    /** The default font name, or null. */
    public String getDefaultFont() {
        return this.defaultFont;
    }

    /** The notes and comments layout. */
    public NotesCommentsLayout getNotesCommentsLayout() {
        return this.layout;
    }
}
