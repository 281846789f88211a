/*
 * Handles a document part of type 8 or 32 by consuming it and returning the owning shape's body
 * text, which is created if absent; any other part type throws IllegalStateException.
 */
package com.belvovio.viewer.internal.layout7;

final class SpanPartResolver extends StoryNode
{

    @Override
    final LayoutNode2 getLayoutFor(DocumentPart2 part) throws Exception
    {

        switch (part.getPartType())
        {
            case 8:
            case 32:
                part.consume();

                TextPart text = ((ShapeNode) this.getOwner()).getBodyOrCreate();
                return text;

            default:
                throw new IllegalStateException("Unexpected part type.");
        }
    }

}
