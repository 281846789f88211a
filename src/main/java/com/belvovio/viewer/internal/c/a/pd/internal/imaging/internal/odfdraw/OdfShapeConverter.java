/*
 * Shared base for shape element converters. On element start it collects the graphic and text
 * styles the element names and builds the shape's render style from them and the reader's root
 * shape. It also sets marker paints and any draw:transform on the owner, makes the owner the root
 * shape, then calls convertContent. On element end it calls beforeConvert and restores the root
 * shape saved at start, so start and end must pair up on one converter instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.OdfStyleParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ShapeParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StrokeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfBaseObject;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

abstract class OdfShapeConverter extends OdfElementConverter {
    /**
     * A copy of the reader's root shape taken at element start and put back at element end; it is
     * null when there was no root shape.
     */
    private RenderStyle previousState;

    protected abstract void convertContent(OdgDocumentReader reader, GuideItem shape, XmlNode2 element);

    @Override
    protected void startElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
        PdfBaseObject baseShape = TypeHelper.as(shape, PdfBaseObject.class);
        if (baseShape == null) return;
        if (element == null) return;

        String styleName = ShapeParser.getAttributeValue(element.getAttributes(), "draw:style-name");
        String textStyleName = ShapeParser.getAttributeValue(element.getAttributes(), "draw:text-style-name");
        if (StringUtils.isNullOrEmpty(textStyleName)) {
            textStyleName = ShapeParser.getAttributeValue(element.getAttributes(), "text:style-name");
        }

        ItemList styles = new ItemList<>();
        if (!StringUtils.isNullOrEmpty(styleName)) {
            // Stroke shapes collect their graphic style with mode 2 and all other shapes with mode
            // 0. Text styles use mode 1 and are added to the same list after the graphic ones.
            if (TypeHelper.isInstance(baseShape, StrokeShape.class)) {
                reader.collectStyles(styleName, styles, 2);
            } else {
                reader.collectStyles(styleName, styles, 0);
            }
        }

        if (!StringUtils.isNullOrEmpty(textStyleName)) {
            reader.collectStyles(textStyleName, styles, 1);
        }

        // The copy is taken before applyGraphicStyle and setRootShape run, so endElement restores
        // the state as it was before this shape started.
        previousState = reader.getRootShape() == null ? null : reader.getRootShape().copy();

        baseShape.setStyle(OdfStyleParser.applyGraphicStyle(styles, reader.getRootShape(), reader));

        String endStyleName = ShapeParser.getStyleProperty((ItemSequence) styles, "draw:marker-end");
        String startStyleName = ShapeParser.getStyleProperty((ItemSequence) styles, "draw:marker-start");

        if (!StringUtils.isNullOrEmpty(endStyleName)) {
            // The end marker's object goes to the owner's fill paint, and the start marker's
            // object goes to its stroke paint.
            baseShape.getOwner().setFillPaint(reader.getObject(endStyleName));
        }

        if (!StringUtils.isNullOrEmpty(startStyleName)) {
            baseShape.getOwner().setStrokePaint(reader.getObject(startStyleName));
        }

        String transform = ShapeParser.getAttributeValue(element.getAttributes(), "draw:transform");
        if (!StringUtils.isNullOrEmpty(transform)) {
            ShapeParser.applyTransform(transform, baseShape.getOwner().getPadding());
        }

        // Until endElement restores previousState, getRootShape returns this shape's owner, and
        // applyGraphicStyle receives it for any shape started in between.
        reader.setRootShape(baseShape.getOwner());
        baseShape.setName(ShapeParser.parseValues(element.getAttributes()));

        // convertContent runs last, so subclasses see the style, name and root shape already set.
        convertContent(reader, shape, element);
    }

    @Override
    protected void endElement(OdgDocumentReader reader, GuideItem shape, XmlNode2 xmlElement) {
        beforeConvert(reader, shape, xmlElement);
        reader.setRootShape(previousState);
    }

    /**
     * Called when the element ends, before the reader's previous state is restored.
     */
    protected void beforeConvert(OdgDocumentReader reader, GuideItem shape, XmlNode2 element) {
    }
}
