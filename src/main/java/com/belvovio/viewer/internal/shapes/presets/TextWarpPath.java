/*
 * Wraps a shape's name as a single text run. The constructor hands its inputs to the base class,
 * builds a style with createStyle, and fills a TextRun of the given size one character at a time.
 * getExtent reports the size of the first child.
 */
package com.belvovio.viewer.internal.shapes.presets;

final class TextWarpPath extends AbstractShapeStyle {
    public TextWarpPath(FontNameToken shape, GeometryBase2 path, CopyableShapeBase geometry, ShapeParam4 param, TextBodyProperties context, Dimensions size) {
        super(shape, path, geometry, param, context);
        // createStyle is called only after super has received the inputs, since the style is built
        // from the base-class state.
        TextBodyProperties style = createStyle();
        TextRun text = new TextRun(style, size);

        // Characters are appended one by one in order; an empty name leaves the run empty, but it
        // is still set.
        for (int i = 0; i < shape.getName().length(); i++) {
            text.appendChar(shape.getName().charAt(i));
        }

        setTextRun(text);
    }

    @Override
    public Dimensions getExtent() {
        // This reads index 0 directly, so it needs at least one child; with an empty array it
        // throws ArrayIndexOutOfBoundsException.
        return getChildren()[0].getExtent();
    }
}
