package com.belvovio.viewer.internal.shapes;

/**
 * A text shape with a visibility flag.
 */
public class CommentShape2 extends TextSettings {

    /**
     * Indicates whether or not the comment is visible.
     */
    boolean visible;

    /**
     * Initializes a new instance of this object
     */
    public CommentShape2() {
        super();

        shapeType = 0x3D;
        visible = false;

        // Runs after super(), so this RenderSettings3 replaces any settings the base constructor
        // made.
        settings = new RenderSettings3();
    }

    @Override
    void copyFrom(ExportContext value) {
        super.copyFrom(value);

        // From any other kind of source the visible flag keeps its current value.
        if (value instanceof CommentShape2) {
            this.visible = ((CommentShape2) value).visible;
        }
    }
}
