/*
 * Builds a page from a PageTemplate and keeps up to five LayoutBox areas in fixed slots keyed by
 * area class. The constructor turns the page margins into a body rectangle and a page transform.
 * Each area template then becomes a box wrapping a Region, or a Drawing for class 58, and is
 * stored through setArea. The annotation slot and the finished flag drive hasNext, clone
 * deep-copies the areas, and apply walks them in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.LengthContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.PageTemplate;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.DrawingAreaTemplate;
import com.belvovio.viewer.internal.c.a.pd.internal.layout8.AreaTemplate;
import com.belvovio.viewer.internal.c.a.pd.internal.css.BoxStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Visitor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public class Page2 extends AttributeSet2
{
    private LayoutBox headerArea = null;
    private LayoutBox bodyArea = null;
    private LayoutBox annotationArea = null;
    private LayoutBox labelArea = null;
    private LayoutBox signatureArea = null;
    private IDictionary resources = null;
    /**
     * Set only by ensureAnnotations and never cleared, so once set hasNext returns false for good.
     */
    private boolean finished = false;

    public Page2()
    {
    }

    public Page2(PageTemplate template)
    {
        Bounds page = new Bounds(template.getPageWidth().getValue(), template.getPageHeight().getValue());
        BoxStyle global = template.getStyle();
        LengthContext pses = new LengthContext(null, 5, page.width);
        LengthContext psebs = new LengthContext(null, 5, page.height);
        // Left and right margins are resolved against a context built from the page width, top and
        // bottom against the page height. If they resolve to 50, 50, 40 and 40 on a 600 by 800
        // page, the rectangle is at (50, 40) and is 500 by 720.
        Rectangle2 bodyEa = new Rectangle2(global.marginLeft.resolve(pses), global.marginTop.resolve(psebs), page.width - global.marginLeft.resolve(pses) - global.marginRight.resolve(pses), page.height - global.marginTop.resolve(psebs) - global.marginBottom.resolve(psebs));
        // Starts at 0 by 0 and is handed to forRotatedBox; positionRegion reads the same kind of
        // Bounds back after that call, so the call fills in the reference-area size used by
        // createArea.
        Bounds pageRefArea = new Bounds(0, 0);
        Matrix2 ctm = Matrix2.forRotatedBox(template.getReferenceOrientation(), template.getWritingMode(), bodyEa.copy(), pageRefArea);
        // Areas are stored by class, so a later template with the same class replaces an earlier
        // one, and classes setArea does not know are built but dropped.
        for (AreaTemplate areaTemplate : template.getAreas().getValues())
        {
            LayoutBox area = createArea(areaTemplate, pageRefArea, ctm);

            Region region;
            // Class 58 is also the annotation slot, and hasNext casts that box's owner to Drawing,
            // which this branch supplies.
            if (areaTemplate.getAreaClass() == 58)
            {
                region = new Drawing((DrawingAreaTemplate) areaTemplate, area);
            }
            else
            {
                region = new Region(areaTemplate, area);
            }

            LayoutWriter.writeSubObjectsUnless(region, areaTemplate.getStyle(), false,
                                               false, false, false, null);

            LayoutWriter.writeDigitPlacements(region, areaTemplate.getStyle(), false, false,
                                               false, false, null);

            // The region's transform is computed from the area's own bounds, not the page's, so
            // its content is placed relative to its area.
            positionRegion(region, areaTemplate, area.getBounds().copy());
            area.add(region);
            setArea(areaTemplate.getAreaClass(), area);
        }
    }

    public void ensureAnnotations()
    {
        finished = true;
    }

    /**
     * Places the template's rectangle in page coordinates, then maps it through the page transform
     * to get the box position. Width and height come from the rectangle before that transform.
     */
    private static LayoutBox createArea(AreaTemplate areaTemplate, Bounds pageBorderBox, Matrix2 ctm)
    {
        Rectangle2 areaBB = areaTemplate.computeRect(pageBorderBox).copy();
        Rectangle2 areaRep = ctm.transformRect(areaBB.copy()).copy();

        LayoutBox area = new LayoutBox(areaRep.copy());

        area.setHeight(TypeHelper.convert(Float.valueOf(areaBB.getHeight()), 13));
        area.setWidth(TypeHelper.convert(Float.valueOf(areaBB.getWidth()), 13));

        LayoutWriter.writeAppearanceStream(area, areaTemplate.getStyle(), null);

        // enabled only for areas of kind 57 or 42
        area.setSizeFromContent(areaTemplate.getSubtype() == 57 ||
                                           areaTemplate.getSubtype() == 42);

        return area;
    }

    /**
     * The region's usable size is the reference area minus its insets: a 500 by 720 reference area
     * with 10 on every side gives 480 by 700.
     */
    private static void positionRegion(Region region, AreaTemplate areaTemplate, Rectangle2 areaRep)
    {
        Bounds pageRefArea = new Bounds(0, 0);
        Matrix2 ctm = Matrix2.forRotatedBox(areaTemplate.getReferenceOrientation(), areaTemplate.getWritingMode(), areaRep.copy(), pageRefArea);
        region.setCtm(ctm);
        region.setWidth(pageRefArea.width - region.getLeftInset() - region.getRightInset());
        region.setHeight(pageRefArea.height - region.getTopInset() - region.getBottomInset());
    }

    /**
     * Unknown classes are ignored here, while getArea throws ArgumentException3 for the same
     * values.
     */
    public void setArea(int areaClass, LayoutBox area)
    {
        if (areaClass == 57)
        {
            headerArea = area;
        }
        else if (areaClass == 61)
        {
            bodyArea = area;
        }
        else if (areaClass == 58)
        {
            annotationArea = area;
        }
        else if (areaClass == 59)
        {
            labelArea = area;
        }
        else if (areaClass == 56)
        {
            signatureArea = area;
        }
    }

    public LayoutBox getArea(int areaClass)
    {
        switch (areaClass)
        {
            case 56:
                return signatureArea;
            case 57:
                return headerArea;
            case 58:
                return annotationArea;
            case 59:
                return labelArea;
            case 61:
                return bodyArea;
            default:
                throw new ArgumentException3(StringHelper.concat(new String[]{"No such area class with ID = ", IntParser.toString(areaClass)}));
        }
    }

    /**
     * Without an annotation area this stays true until ensureAnnotations is called. With one, the
     * answer comes from that area's Drawing.
     */
    public boolean hasNext()
    {
        if (finished)
        {
            return false;
        }

        if (annotationArea == null)
        {
            return true;
        }
        else
        {
            return ((Drawing) annotationArea.getOwner()).hasMoreContent();
        }
    }

    /**
     * Attributes are copied through copyTo and each non-null area is cloned on its own. The
     * resources and the finished flag are not carried over, so the clone starts with null
     * resources and finished false.
     */
    @Override
    public Object clone()
    {
        Page2 clone = (Page2) super.copyTo(new Page2());

        if (headerArea != null)
        {
            clone.headerArea = (LayoutBox) headerArea.clone();
        }

        if (bodyArea != null)
        {
            clone.bodyArea = (LayoutBox) bodyArea.clone();
        }

        if (annotationArea != null)
        {
            clone.annotationArea = (LayoutBox) annotationArea.clone();
        }

        if (labelArea != null)
        {
            clone.labelArea = (LayoutBox) labelArea.clone();
        }

        if (signatureArea != null)
        {
            clone.signatureArea = (LayoutBox) signatureArea.clone();
        }

        return clone;
    }

    public void setResources(IDictionary resourceDict)
    {
        resources = resourceDict;
    }

    public IDictionary getResources()
    {
        return resources;
    }

    /**
     * Visits the areas in the order header, body, annotation, label, signature, skipping empty
     * slots.
     */
    public void apply(Visitor visitor)
    {
        if(headerArea != null)
            headerArea.visit(visitor);
        if(bodyArea!= null)
            bodyArea.visit(visitor);
        if(annotationArea!= null)
            annotationArea.visit(visitor);
        if(labelArea!= null)
            labelArea.visit(visitor);
        if(signatureArea!= null)
            signatureArea.visit(visitor);
    }
}
