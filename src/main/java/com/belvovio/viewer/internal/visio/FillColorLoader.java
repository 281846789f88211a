/*
 * Loads a fill color element into a ShapeStyle. The pos attribute sets the style's order, then the
 * children are read in turn. An srgbClr child sets an RGB color from its hex val, and a schemeClr
 * child is handed to a PathBuilder over the style's properties. Handlers are also registered for
 * both tags by method name.
 */
package com.belvovio.viewer.internal.visio;

class FillColorLoader extends ElementLoader
{
    private ShapeStyle parent;

    public FillColorLoader(ShapeStyle parent, ReadContext context)
    {
        super(parent.getEntries(), context);
        this.parent = parent;
    }

    @Override
    protected void beforeParse()
    {
        // When pos is absent, the order is 0.
        parent.setOrder(getAttributes().getInt("pos", 0));
    }

    @Override
    protected void parseContent() throws Exception
    {
        StringHolder holder = new StringHolder();
        holder.setValue("");
        // Loops while reader.nextElement reports another child within the source tag, putting the
        // child's name into holder; names other than the two are skipped.
        while (reader.nextElement(holder, getSource().getTagName()))
        {
            if ("srgbClr".equals(holder.getValue()))
            {
                LoadRgbColor();
            }
            else if ("schemeClr".equals(holder.getValue()))
            {
                LoadSchemeColor();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlers().add("srgbClr", new ElementHandler[]{new ElementHandler(this, "LoadRgbColor")});
        getHandlers().add("schemeClr", new ElementHandler[]{new ElementHandler(this, "LoadSchemeColor")});
    }

    public void LoadRgbColor()
    {
        String colorValue = getAttributes().getString("val", "");
        // An empty or missing val leaves the color unchanged; "#" is added before parsing.
        if (colorValue.length() > 0)
            parent.setColor(ValueUtils.parseColor("#" + colorValue));
    }

    public void LoadSchemeColor() throws Exception
    {
        new PathBuilder(parent.getProperties(), getAttributes()).build();
    }
}
