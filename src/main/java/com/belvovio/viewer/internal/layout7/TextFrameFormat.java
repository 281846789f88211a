/*
 * Lays out a shape from its template: layoutShape works on the object returned by cloneNode, and
 * when that clone has a template shape it copies one resolved text style onto every template
 * paragraph, applies the first fill found among the resolved layout elements, then fixes the
 * template's rotation and bounds. The text fill is looked up by the layout node's name, mapped for
 * some layouts, first in style definitions and then in layout nodes or the shape's own style. For
 * the layouts at indexes 0-6 of layoutIds the final bounds grow by one percent of their width on
 * the side chosen by the first paragraph's alignment. The default text style is built once and
 * kept in defaultTextStyle.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class TextFrameFormat
{
    /**
     * Supplies the document and resource table read by isRightToLeft and defaultStyle.
     */
    private ResourceCache layoutContext;
    private DocumentContext4 resources;

    /**
     * Built lazily by defaultStyle and then shared for the life of this instance.
     */
    private ShapeTextStyle defaultTextStyle;

    // Layouts whose text bounds are widened (indexes 0-6) or whose node names are mapped (indexes 7-10).
    private static final NameIndex layoutIds = new NameIndex(
            "urn:microsoft.com/office/officeart/2005/8/layout/hList9",
            "urn:microsoft.com/office/officeart/2008/layout/AlternatingHexagons",
            "urn:microsoft.com/office/officeart/2005/8/layout/radial3",
            "urn:microsoft.com/office/officeart/2005/8/layout/hList2",
            "urn:microsoft.com/office/officeart/2005/8/layout/default",
            "urn:microsoft.com/office/officeart/2011/layout/RadialPictureList",
            "urn:diagrams.loki3.com/VaryingWidthList",
            "urn:microsoft.com/office/officeart/2011/layout/InterconnectedBlockProcess",
            "urn:microsoft.com/office/officeart/2009/3/layout/OpposingIdeas",
            "urn:microsoft.com/office/officeart/2005/8/layout/pyramid1",
            "urn:microsoft.com/office/officeart/2005/8/layout/pyramid3"
    );

    public TextFrameFormat(RenderContext4 context, LayoutSettings options)
    {
        layoutContext = context.getContext();
        resources = new DocumentContext4(context, options);
    }

    public final HyperlinkRef layoutShape(HyperlinkRef shape) throws Exception
    {
        // Layout runs on the object cloneNode returns, and that object is what the caller gets
        // back.
        shape = (HyperlinkRef)shape.cloneNode(true, null);

        layoutNode(shape);

        return shape;
    }

    private void layoutNode(HyperlinkRef shape) throws Exception
    {
        // Shapes without a template shape get no text style, fill or geometry changes.
        if (shape.getTemplateShape() != null)
        {
            applyTextStyle(shape.getTemplateShape(), shape.getStyle(), shape.getLayoutNode());

            // Apply fill of the layout element to the shape
            applyFill(shape);

            adjustRotation(shape);
        }
    }

    /// <summary>
    /// Applies the fill of the first layout element that has one.
    /// </summary>
    private void applyFill(HyperlinkRef shape)
    {
        if (shape.getLayoutNode() == null)
        {
            return;
        }

        // The layout node is first found, then resolved; a miss at either step leaves the shape's
        // fill unchanged.
        ListItem item = resources.getFontMetrics().findItem(shape.getLayoutNode());
        if (item == null) return;

        ListItem doc = resources.getFontMetrics().resolveItem(item);
        if (doc == null) return;

        if (doc.hasElements())
        {
            // Elements are visited in getKeys order and only the first with a fill is used; the
            // break stops later fills from overwriting it.
            for (String key2 : doc.getElements().getKeys())
            {
                ContentNode imageCommand1 = (ContentNode)doc.getElements().get(key2);

                // If layout shape has fill
                if (imageCommand1.getFill().getValue() != null)
                {
                    // The text frame style and its text properties are created on demand so the
                    // fill has somewhere to be stored.
                    if (shape.getTextFrameStyle() == null)
                    {
                        shape.setTextFrameStyle(new TextFrameStyle());
                    }

                    if (shape.getTextFrameStyle().getTextProperties() == null)
                    {
                        shape.getTextFrameStyle().setTextProperties( new TextProperties());
                    }

                    // Apply layout element fill
                    shape.getTextFrameStyle().getTextProperties().setFill(imageCommand1.getFill().getValue());
                    break;
                }
            }
        }
    }

    private void adjustRotation(HyperlinkRef shape) throws Exception
    {
        ShapeGeometry shapeBounds = shape.getGeometry();
        ShapeGeometry templateBounds = shape.getTemplateShape().getGeometry();

        double shapeRotate = DoubleComparer.normalize(shapeBounds.getRotation().getDegrees());
        double templateRotate = DoubleComparer.normalize(templateBounds.getRotation().getDegrees());

        // In right-to-left documents a template with the same geometry as the shape is placed from
        // scratch; otherwise its rotation becomes the negative of the shape's only when it was
        // zero or equal to the shape's, e.g. shape 30 with template 0 or 30 gives template -30,
        // while shape 30 with template 45 keeps 45.
        if (isRightToLeft())
        {
            if (templateBounds.sameAs(shapeBounds))
            {
                placeShape(shape, shapeRotate);
            }
            else
            {
                if (DoubleComparer.isZero(templateRotate))
                {
                    templateBounds.setRotation(Angle.ofDegrees(-shapeRotate));
                }
                else if (DoubleComparer.areEqual(shapeRotate, templateRotate))
                {
                    templateBounds.setRotation(Angle.ofDegrees(-shapeRotate));
                }
            }
        }
        else
        {
            // Left-to-right: when both angles are 180 and the shape's flip value is 2, the
            // template rotation is replaced by a new Angle before its bounds are adjusted.
            if (DoubleComparer.areEqual(shapeRotate, 180) &&
                    DoubleComparer.areEqual(templateRotate, 180) &&
                    shapeBounds.getFlip() == 2)
            {
                templateBounds.setRotation(new Angle());
            }

            placeShapeBounds(shape, templateBounds);
        }
    }

    private void placeShape(HyperlinkRef shape, double parentRotation)
    {
        ShapeGeometry templateBounds = shape.getTemplateShape().getGeometry();
        // The balance1 and hList2 layouts are placed without rotation: reverse forces the angle to
        // 0 and skips the rotation step in createBounds.
        boolean reverse = StringUtil.matches(resources.getOptions().getLayoutDefinition().getUniqueId(),
                "urn:microsoft.com/office/officeart/2005/8/layout/balance1",
                MatchOptions.ORDINAL);

        reverse |= StringUtil.matches(resources.getOptions().getLayoutDefinition().getUniqueId(),
                "urn:microsoft.com/office/officeart/2005/8/layout/hList2",
                MatchOptions.ORDINAL);

        // The value read under id 14 is divided by 60000 to give degrees and the parent's rotation
        // is subtracted, e.g. 5400000 gives 90 and with parentRotation 30 the template gets 60; a
        // missing value counts as 0, and a present one must be an Integer for the cast.
        Object defaultRotation = getStyleValue(resources.getFontMetrics().findItem(shape.getLayoutNode()),14);
        double rotation = defaultRotation == null ? 0 : ((int)defaultRotation) / 60000.0;
        rotation -= parentRotation;
        templateBounds.setRotation(Angle.ofDegrees(reverse ? 0 : rotation));
        BoundsRect shapeBounds = createBounds(shape.getLayoutPart(), shape.getGeometry(), reverse == false);
        applyBounds(templateBounds, adjustBounds(shape, shapeBounds));
    }

    private static BoundsRect createBounds(DocumentPart4 shape, ShapeGeometry transform, boolean rotate)
    {
        // Translation by the geometry's x and y comes first, then an optional rotation about its
        // centre point.
        Matrix3 matrix = new Matrix3();
        matrix.translate((float) transform.getX(), (float) transform.getY(), 1);

        if (rotate)
        {
            matrix.rotateAt(
                    (float) transform.getRotation().getDegrees(),
                    transform.getCenterPoint(),
                    1);
        }

        // The part's size is set before transformBounds reads its layout, so the bounds reflect
        // the geometry's width and height.
        shape.getProperties().setSize(transform.getWidth(), transform.getHeight());
        return ArchiveUtil.transformBounds(shape.getLayout(), matrix);
    }

    private void placeShapeBounds(HyperlinkRef shape, ShapeGeometry transform)
    {
        BoundsRect rect = adjustBounds(shape, transform.getBounds());
        applyBounds(transform, rect);
    }

    private BoundsRect adjustBounds(HyperlinkRef shape, BoundsRect bounds)
    {
        // Only layouts at indexes 0-6 are widened; any other index, including ids not in the list,
        // returns the bounds unchanged.
        switch (layoutIds.indexOf(resources.getOptions().getLayoutDefinition().getUniqueId()))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Reads the alignment of the first paragraph of the template's text body, so that
                // body needs at least one paragraph.
                switch (shape.getTemplateShape().getTextBody().getParagraphs().get(0).getFormat().getAlignment())
                {
                    case 0:
                        return expandRight(bounds);
                    case 2:
                        return expandLeft(bounds);
                    default:
                        return expandCenter(bounds);
                }
            default:
                break;
        }

        return bounds;
    }

    private static BoundsRect expandLeft(BoundsRect bounds)
    {
        // Grows leftwards by 1% of the width while the right edge stays put: x 10, width 200 gives
        // x 8, width 202.
        float offset = bounds.getWidth() * 0.01f;
        return new BoundsRect(bounds.getX() - offset, bounds.getY(), bounds.getWidth() + offset,
                bounds.getHeight());
    }

    private static BoundsRect expandRight(BoundsRect bounds)
    {
        // Keeps x and adds 1% of the width, so only the right edge moves: width 200 becomes 202.
        float offset = bounds.getWidth() * 0.01f;
        return new BoundsRect(bounds.getX(), bounds.getY(), bounds.getWidth() + offset,
                bounds.getHeight());
    }

    private static BoundsRect expandCenter(BoundsRect bounds)
    {
        // Adds 1% of the width and shifts x back by half of it: x 10, width 200 gives x 9, width
        // 202, one unit more on each side.
        float offset = (bounds.getWidth() * 0.01f);
        return new BoundsRect(bounds.getX() - (offset / 2), bounds.getY(), bounds.getWidth() + offset,
                bounds.getHeight());
    }

    private static void applyBounds(ShapeGeometry transform, BoundsRect bounds)
    {
        // Overwrites the geometry's position and size with the computed bounds.
        transform.setX(bounds.getX());
        transform.setY(bounds.getY());
        transform.setWidth(bounds.getWidth());
        transform.setHeight(bounds.getHeight());
    }

    private boolean isRightToLeft() throws Exception
    {
        // False when asType yields null for the context document; otherwise the document settings
        // decide.
        Document2 part = ArchiveUtil.asType(layoutContext.getDocument(), Document2.class);
        return part != null &&
                part.getSettings().isRightToLeft();
    }

    private void applyTextStyle(FillState properties, ShapeState style, BaseSpan shape) throws Exception
    {
        if (properties == null) return;

        // One style is resolved per call and copied into the run style of every paragraph of the
        // template body.
        ShapeTextStyle fill = resolveFill(style, shape);

        for (FillPart text : properties.getTextBody().getParagraphs())
        {
            text.getFormat().getRunStyle().copyFrom(fill);
        }
    }

    private ShapeTextStyle resolveFill(ShapeState style, BaseSpan shape) throws Exception
    {
        ColorTransform filter = findFill(style, shape);

        // With no fill found the cached default itself is returned; otherwise a fresh style copies
        // the default and replaces only its fill.
        if (filter == null)
        {
            return defaultStyle();
        }

        ShapeTextStyle textStyle = new ShapeTextStyle();
        textStyle.copyFrom(defaultStyle());
        textStyle.setFill(new ElementSequence(filter));
        return textStyle;
    }

    private ColorTransform findFill(ShapeState style, BaseSpan shape)
    {
        if (shape == null) return null;

        ListItem item = resources.getFontMetrics().findItem(shape);
        // The value under id 2 of the layout item is used as the node's name for every lookup
        // below.
        String name = (String) getStyleValue(item, 2);
        String mappedName = mapLayoutNodeName(name);
        // A mapped name is looked up in style definitions, then among layout nodes, and never
        // falls back to the shape's own style.
        if (mappedName != null)
        {
            ColorTransform fill = findFillByName(mappedName);
            if (fill == null)
            {
                fill = findFillByReference(mappedName);
            }

            return fill;
        }

        // An unmapped name tries the style definitions, then the fill colour of the shape's own
        // style.
        ColorTransform templateFill = findFillByName(name);
        if (templateFill == null)
        {
            templateFill = fillOf(style);
        }

        return templateFill;
    }

    private ColorTransform findFillByName(String name)
    {
        FormatSettings item = resources.getOptions().getStyleDefinitions().findByName(name);
        if (item != null &&
                item.getFills() != null &&
                !item.getFills().isEmpty())
        {
            // Only the first fill in the definition's collection is used.
            return item.getFills().toArray()[0];
        }

        return null;
    }

    private ColorTransform findFillByReference(String name)
    {
        SmartArtShape layout = resources.getOptions().getLayoutNodes().findByName(name);
        if (layout != null)
        {
            // The fill comes from the layout node's effects, read by the same rule as a shape
            // style.
            return fillOf(layout.getEffects());
        }

        return null;
    }

    private static ColorTransform fillOf(ShapeState style)
    {
        ColorTransform properties = null;
        // A null style or a style without fill properties gives null.
        if (style != null && style.getFillProperties() != null)
        {
            properties = style.getFillProperties().getColor();
        }

        return properties;
    }

    /**
     * Maps data model node names for layouts whose first element has another name
     * (e.g. "alignImgPlace1" or "node1").
     */
    private String mapLayoutNodeName(String name)
    {
        // Indexes 7 and 8 rename alignImgPlace1, indexes 9 and 10 rename node1, both to revTx;
        // every other name or layout gives null, meaning no mapping.
        switch (layoutIds.indexOf(resources.getOptions().getLayoutDefinition().getUniqueId()))
        {
            case 7:
            case 8:
                if ("alignImgPlace1".equals(name))
                {
                    return "revTx";
                }
                return null;
            case 9:
            case 10:
                if ("node1".equals(name))
                {
                    return "revTx";
                }
                return null;
            default:
                return null;
        }
    }

    private static Object getStyleValue(ListItem item, int id)
    {
        Object value = null;
        // A null item or one without a property set yields null rather than failing.
        if (item != null && item.getPropertySet() != null)
        {
            value = item.getPropertySet().getValues().getValue(id);
        }

        return value;
    }

    private ShapeTextStyle defaultStyle() throws Exception
    {
        // Built only on first use; later calls return the same object, so any change made to it
        // persists for this instance.
        if (defaultTextStyle == null)
        {
            defaultTextStyle = new ShapeTextStyle();
            defaultTextStyle.setFontProperties(new StyleProperties2());
            defaultTextStyle.getFontProperties().setCaption(getFontManager().getString(131073));

            // Falls back to a fixed font name when the resource table gives no text for the
            // caption.
            if (!StringUtils.hasText(defaultTextStyle.getFontProperties().getCaption()))
            {
                defaultTextStyle.getFontProperties().setCaption("Calibri");
            }

            defaultTextStyle.setFill(new ElementSequence(getFontManager().getStyle(12)));
        }

        return defaultTextStyle;
    }

    private ResourceTable getFontManager() throws Exception
    {
        return layoutContext.getResourceTable();
    }
}
