package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ResourceScope;

final class OffsetAction extends ChildHandler
{
    private Document3 source;
    private ImageDimension startOffset;
    private ImageDimension endOffset;

    OffsetAction(Field2 parameter, Document3 source, ImageDimension rotatedOffset, ImageDimension unrotatedOffset)
    {
        super(parameter);
        this.source = source;
        this.startOffset = rotatedOffset;
        this.endOffset = unrotatedOffset;
    }

    /**
     * Inserts the image and applies the requested size.
     */
    @Override
    final void process() throws Exception
    {
        // The scope is disposed in the finally block even when building or inserting throws.
        ResourceScope temp = this.getOwner().getDocumentRef().acquireScope();

        try
        {
            DocumentBuilder2 builder = new DocumentBuilder2(this.getStyles());
            builder.moveCursorTo(this.getOwner().getParagraphFormat());

            // Insert only when an image stream is given.
            if (this.source != null)
            {
                // Insert the picture at the specified location.
                ShapeNode5 shape = builder.insertImageStream(this.source);
                // The stream is closed right after insertion; if insertImageStream throws, it is
                // not closed here.
                this.source.close();

                // Resize the shape when a width or a height is given.
                if (ImageDimension.hasValue(this.startOffset) || ImageDimension.hasValue(this.endOffset))
                {
                    ImageDimensions format = shape.getChartContext().getImageSize();
                    shape.setSize(ImageDimension.resolve(this.startOffset, format.getWidthInPoints()), ImageDimension.resolve(this.endOffset, format.getHeightInPoints()));
                }
            }
        }
        finally
        {
            temp.dispose();
        }
    }
}
