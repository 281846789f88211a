/*
 * Loads the seventeen fill and shadow cells of a Fill from a ReadContext into that Fill's cell
 * objects. A cell name reaches applyField, which turns it into a position in fieldKeys and calls
 * the matching read method. Each read method hands one Fill cell to an inherited helper chosen by
 * the cell's kind: colour, pattern or measured value. The same names are also registered as
 * element handlers, so both routes key on identical strings.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.common.lookup.NameIndex;

class FillElement extends ElementLoader
{
    /**
     * Target whose cells are filled in; it is set once in the constructor and shared by every read
     * method.
     */
    private Fill fill;
    /**
     * The position of each name here is its case number in applyField, so inserting or reordering
     * names means renumbering the switch to match.
     */
    private static final NameIndex fieldKeys = new NameIndex("FillForegnd", "FillBkgnd", "FillPattern", "ShdwForegnd", "ShdwBkgnd", "ShdwPattern", "FillForegndTrans", "FillBkgndTrans", "ShdwForegndTrans", "ShdwBkgndTrans", "ShapeShdwType", "ShapeShdwShow", "ShapeShdwOffsetX", "ShapeShdwOffsetY", "ShapeShdwObliqueAngle", "ShapeShdwScaleFactor", "ShapeShdwBlur");

    public FillElement(Fill fill, ReadContext source)
    {
        // fill must not be null, since its fill node is read before the field is assigned; that
        // node becomes the base loader's context.
        super(fill.getFillNode(), source);
        this.fill = fill;
    }

    /**
     * Entry point that runs exactly one read method per recognised cell name and reports nothing
     * back to the caller.
     */
    public void applyField(String name)
    {
        // An index outside 0 to 16 matches no case, so the call reads nothing and leaves the Fill
        // unchanged.
        switch (fieldKeys.indexOf(name))
        {
            case 0:
                readFillForegnd();
                break;

            case 1:
                readFillBkgnd();
                break;

            case 2:
                readFillPattern();
                break;

            case 3:
                readShdwForegnd();
                break;

            case 4:
                readShdwBkgnd();
                break;

            case 5:
                readShdwPattern();
                break;

            case 6:
                readFillForegndTrans();
                break;

            case 7:
                readFillBkgndTrans();
                break;

            case 8:
                readShdwForegndTrans();
                break;

            case 9:
                readShdwBkgndTrans();
                break;

            case 10:
                readShapeShdwType();
                break;

            case 11:
                readShapeShdwShow();
                break;

            case 12:
                readShapeShdwOffsetX();
                break;

            case 13:
                readShapeShdwOffsetY();
                break;

            case 14:
                readShapeShdwObliqueAngle();
                break;

            case 15:
                readShapeShdwScaleFactor();
                break;

            case 16:
                readShapeShdwBlur();
                break;
        }
    }

    @Override
    protected void registerHandlers()throws Exception
    {
        // Each cell name is bound to a single ElementHandler built from this loader and a handler
        // name string; keep these cell names in step with fieldKeys.
        this.getHandlers().register("FillForegnd", new ElementHandler[] { new ElementHandler(this, "LoadFillForegnd") });
        this.getHandlers().register("FillBkgnd", new ElementHandler[] { new ElementHandler(this, "LoadFillBkgnd") });
        this.getHandlers().register("FillPattern", new ElementHandler[] { new ElementHandler(this, "LoadFillPattern") });
        this.getHandlers().register("ShdwForegnd", new ElementHandler[] { new ElementHandler(this, "LoadShdwForegnd") });
        this.getHandlers().register("ShdwBkgnd", new ElementHandler[] { new ElementHandler(this, "LoadShdwBkgnd") });
        this.getHandlers().register("ShdwPattern", new ElementHandler[] { new ElementHandler(this, "LoadShdwPattern") });
        this.getHandlers().register("FillForegndTrans", new ElementHandler[] { new ElementHandler(this, "LoadFillForegndTrans") });
        this.getHandlers().register("FillBkgndTrans", new ElementHandler[] { new ElementHandler(this, "LoadFillBkgndTrans") });
        this.getHandlers().register("ShdwForegndTrans", new ElementHandler[] { new ElementHandler(this, "LoadShdwForegndTrans") });
        this.getHandlers().register("ShdwBkgndTrans", new ElementHandler[] { new ElementHandler(this, "LoadShdwBkgndTrans") });
        this.getHandlers().register("ShapeShdwType", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwType") });
        this.getHandlers().register("ShapeShdwShow", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwShow") });
        this.getHandlers().register("ShapeShdwOffsetX", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwOffsetX") });
        this.getHandlers().register("ShapeShdwOffsetY", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwOffsetY") });
        this.getHandlers().register("ShapeShdwObliqueAngle", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwObliqueAngle") });
        this.getHandlers().register("ShapeShdwScaleFactor", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwScaleFactor") });
        this.getHandlers().register("ShapeShdwBlur", new ElementHandler[] { new ElementHandler(this, "LoadShapeShdwBlur") });
    }

    public void readFillForegnd()
    {
        // Foreground and background colours of both fill and shadow are read through
        // applyColorValue.
        applyColorValue(fill.getFillForegnd());
    }

    public void readFillBkgnd()
    {
        applyColorValue(fill.getFillBkgnd());
    }

    public void readFillPattern()
    {
        // Pattern cells go through applyFraction rather than the colour helper used by their
        // neighbours.
        applyFraction(fill.getFillPattern());
    }

    public void readShdwForegnd()
    {
        applyColorValue(fill.getShdwForegnd());
    }

    public void readShdwBkgnd()
    {
        applyColorValue(fill.getShdwBkgnd());
    }

    public void readShdwPattern()
    {
        applyFraction(fill.getShdwPattern());
    }

    public void readFillForegndTrans()
    {
        // The four transparency cells are all read as measured values through applyMeasure.
        applyMeasure(fill.getFillForegndTrans());
    }

    public void readFillBkgndTrans()
    {
        applyMeasure(fill.getFillBkgndTrans());
    }

    public void readShdwForegndTrans()
    {
        applyMeasure(fill.getShdwForegndTrans());
    }

    public void readShdwBkgndTrans()
    {
        applyMeasure(fill.getShdwBkgndTrans());
    }

    public void readShapeShdwType()
    {
        // The formula is read first, then the value is overwritten from the integer V attribute,
        // with Integer.MIN_VALUE passed as getIntOrDefault's default.
        applyStr2Value(fill.getShapeShdwType().getFormula());
        fill.getShapeShdwType().setValue(getAttributes().getIntOrDefault("V", Integer.MIN_VALUE));
    }

    public void readShapeShdwShow()
    {
        applyStr2Value(fill.getShapeShdwShow().getFormula());
        // Same two-step read as readShapeShdwType: formula first, then the integer V value with
        // Integer.MIN_VALUE as the default.
        fill.getShapeShdwShow().setValue(getAttributes().getIntOrDefault("V", Integer.MIN_VALUE));
    }

    public void readShapeShdwOffsetX()
    {
        // The shadow offsets, oblique angle, scale factor and blur are likewise measured values
        // read through applyMeasure.
        applyMeasure(fill.getShapeShdwOffsetX());
    }

    public void readShapeShdwOffsetY()
    {
        applyMeasure(fill.getShapeShdwOffsetY());
    }

    public void readShapeShdwObliqueAngle()
    {
        applyMeasure(fill.getShapeShdwObliqueAngle());
    }

    public void readShapeShdwScaleFactor()
    {
        applyMeasure(fill.getShapeShdwScaleFactor());
    }

    public void readShapeShdwBlur()
    {
        applyMeasure(fill.getShapeShdwBlur());
    }
}
