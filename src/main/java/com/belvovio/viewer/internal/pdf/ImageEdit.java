/*
 * Defines the imageEdit element, which reports no size for floating layout and draws the image
 * held by its field's value when rendered. render looks two parents up for the value element. If
 * that value has an image child, the image is drawn directly; otherwise a button record carries
 * the value text as its image data.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;

class ImageEdit
		extends TextBlockRenderer
{
    /**
     * Attributes default to link mode for data and to empty strings for the two references.
     */
    public ImageEdit()
    {
        ElementAttributeFactory.createObjectAttribute(this, "data", TypeHelper.wrap(XfaEnums.LinkMode.link));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    @Override
    ContentElement2 newElement()
    {
        return new ImageEdit();
    }

    static String elementName()
    {
        return "imageEdit";
    }

    @Override
    String getElementName()
    {
        return elementName();
    }

    @Override
    String[] getChildNames()
    {
        return new String[]{BorderElement.elementName(),
                Extras.elementName(),
                MarginElement.getNodeName()};
    }

    @Override
    protected boolean allowsWrap()
    {
        return false;
    }

    /**
     * Reports an empty size, whatever the container and layout info passed in.
     */
    @Override
    SizeF2 layoutFloating(ElementContainer container, LayoutInfo layoutInfo)
    {
        return SizeF2.Empty;
    }

    @Override
    Canvas2 createBlockRegion(Rectangle2 info, float scale)
    {
        return null;
    }

    /**
     * mainBody is added first, whatever follows, and notInSpecification is not used. The value
     * element is searched on the parent of the parent, so this element must sit two levels below
     * it. Without a value element, only mainBody is added.
     */
    @Override
    public void render(Canvas2 mainBody, Canvas2 notInSpecification, ApsNodeCollection shapes, PointF2 location, SizeF2 size)
    {
        shapes.addApsNode(mainBody);
        ValueElement2 valueElement = TypeHelper.cast(getParent().getParent().findChild(
                ValueElement2.getTypeName()),
                ValueElement2.class);
        if (valueElement != null)
        {
            ImageElement imageElement = TypeHelper.cast(valueElement.getContent().findChild(ImageElement.elementName()),
                    ImageElement.class);
            if (imageElement != null)
            {
                // size is copied because ImageElement.draw changes the size it receives while
                // fitting.
                imageElement.draw(shapes, location.getLocation(), size.copy());
            } else
            {
                // Without an image child, the value text is given both as the button text and as
                // its imagedata attribute.
                FormFieldButton button = new FormFieldButton(location.getLocation(),
                        getFrame(),
                        size.copy());
                button.setText(valueElement.getValueText());
                button.getAttributes().setAttribute("imagedata", valueElement.getValueText());
                shapes.addRecord(button);
            }
        }
    }
}
