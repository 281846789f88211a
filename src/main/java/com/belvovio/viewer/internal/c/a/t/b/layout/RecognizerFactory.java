package com.belvovio.viewer.internal.c.a.t.b.layout;

/**
 * Factory for creating a sequence of recognizers for layout recognition.
 */
class RecognizerFactory
{
    /**
     * Creates the recognizer for the layout
     *
     * @param context Page recognizer context.
     *
     * @return The head of the recognizer chain.
     */
    public static RecognizerBase createRecognizer(PageContext context)
    {
        ShapeHandler shapeHandler = new ShapeHandler(context);
        TextLineLayout lineLayout = new TextLineLayout(shapeHandler, context);
        GroupLayoutVisitor groupVisitor = new GroupLayoutVisitor(lineLayout, context);
        // shapeHandler is linked last because groupVisitor can only be built after lineLayout,
        // which is itself built from shapeHandler.
        shapeHandler.setParentHandler(groupVisitor);
        return groupVisitor;
    }
}
