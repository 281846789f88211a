package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.lookup.NameIndex;

/**
 * Applies line-style cells to a ChannelPlanes object, one cell at a time by name. applyProperty
 * looks up the name's position in LINE_KEYS and calls the matching load method. The same names are
 * also registered as handlers that refer to those methods by name string. Each load method applies
 * the current element to one property, as a measure, a value or an integer value. Three of them
 * also overwrite the property's value with the V attribute read as an integer.
 */
class LineStyleLoader extends SourceRange
{
    private ChannelPlanes shape;

    public LineStyleLoader(ChannelPlanes shape, ReadContext context)
    {
        super(shape.getOwnerNode(), context);
        this.shape = shape;
    }

    public void applyProperty(String name)
    {

        // Case numbers follow LINE_KEYS order, from LineWeight at 0 to CompoundType at 10. An
        // unknown name gives no case, so nothing is applied.
        switch (LINE_KEYS.indexOf(name))
        {
            case 0:
                loadLineWeight();
                break;
            case 1:
                loadLineColor();
                break;
            case 2:
                loadLinePattern();
                break;
            case 3:
                loadRounding();
                break;
            case 4:
                loadEndArrowSize();
                break;
            case 5:
                loadBeginArrow();
                break;
            case 6:
                loadEndArrow();
                break;
            case 7:
                loadLineCap();
                break;
            case 8:
                loadBeginArrowSize();
                break;
            case 9:
                loadLineColorTrans();
                break;
            case 10:
                loadCompoundType();
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // These string method names must match the public load methods exactly.
        getHandlers().register("LineWeight", new ElementHandler(this, "LoadLineWeight"));
        getHandlers().register("LineColor", new ElementHandler(this, "LoadLineColor"));
        getHandlers().register("LinePattern", new ElementHandler(this, "LoadLinePattern"));
        getHandlers().register("Rounding", new ElementHandler(this, "LoadRounding"));
        getHandlers().register("EndArrowSize", new ElementHandler(this, "LoadEndArrowSize"));
        getHandlers().register("BeginArrow", new ElementHandler(this, "LoadBeginArrow"));
        getHandlers().register("EndArrow", new ElementHandler(this, "LoadEndArrow"));
        getHandlers().register("LineCap", new ElementHandler(this, "LoadLineCap"));
        getHandlers().register("BeginArrowSize", new ElementHandler(this, "LoadBeginArrowSize"));
        getHandlers().register("LineColorTrans", new ElementHandler(this, "LoadLineColorTrans"));
        getHandlers().register("CompoundType", new ElementHandler(this, "LoadCompoundType"));
    }

    public void loadLineWeight()
    {
        applyMeasure(shape.getLineWidth());
    }

    public void loadLineColor()
    {
        applyValue(shape.getColor());
    }

    public void loadLinePattern()
    {
        applyIntValue(shape.getBeginArrow());
    }

    public void loadRounding()
    {
        applyMeasure(shape.getBeginArrowLength());
    }

    public void loadEndArrowSize()
    {
        // The formula is applied first, and then setValue below overwrites the value, so the
        // integer read from V is what remains.
        applyValue(shape.getDashPattern().getUfe());
        // A V attribute of exactly "Themed" sets the themed flag. A missing V defaults to the
        // empty string, so it does not set the flag.
        if ("Themed".equals(getAttributes().getAttribute("V", "")))
        {
            shape.getDashPattern().setThemed(true);
        }

        // A missing V gives Integer.MIN_VALUE as the stored value.
        shape.getDashPattern().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void loadBeginArrow()
    {
        applyIntValue(shape.getEndArrow());
    }

    public void loadEndArrow()
    {
        applyIntValue(shape.getEndArrowWidth());
    }

    public void loadLineCap()
    {
        applyIntValue(shape.getTransparency());
    }

    public void loadBeginArrowSize()
    {
        // As in loadEndArrowSize, the formula is applied first and then the value is replaced by V
        // as an integer, with Integer.MIN_VALUE when V is absent.
        applyValue(shape.getShadow().getUfe());
        shape.getShadow().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void loadLineColorTrans()
    {
        applyMeasure(shape.getOpacity());
    }

    public void loadCompoundType()
    {
        applyValue(shape.getCompoundType().getUfe());
        // Same order as above: the V integer overwrites whatever applyValue stored, with
        // Integer.MIN_VALUE when V is absent.
        shape.getCompoundType().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    /**
     * Positions in this list are the case numbers in applyProperty.
     */
    private static final NameIndex LINE_KEYS = new NameIndex("LineWeight", "LineColor", "LinePattern", "Rounding",
            "EndArrowSize", "BeginArrow", "EndArrow", "LineCap", "BeginArrowSize", "LineColorTrans", "CompoundType");
}
