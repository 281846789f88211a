/*
 * Reads a line style element into a LineStyle. Width, cap and compound come from attributes before
 * parsing, then solidFill and prstDash children set the colour and the dash code. One shared name
 * table turns cap, compound and dash names into integers, and each mapper uses its own range of
 * indices.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.collections.lookup.NameIndex;

class LineStyleParser extends ElementLoader
{
    private LineStyle properties;
    
    public LineStyleParser (LineStyle properties, ReadContext context)
    {
        super(properties.getNode(), context);
        this.properties = properties;
    }
    
    
    @Override
    protected void beforeParse()
    {
        // Width defaults to 0 when w is absent. Cap and compound are set only when their attribute
        // is non-empty, so a missing one keeps the existing value.
        properties.setWidth(getAttributes().getInt("w", 0));
        String lineCap = getAttributes().getString("cap", "");
        if (lineCap.length() > 0)
            properties.setCap(capCode(lineCap));
        String compoundType = getAttributes().getString("cmpd", "");
        if (compoundType.length() > 0)
            properties.setCompound(compoundCode(compoundType));
    }
    
    
    @Override
    protected void parseContent () throws Exception
    {
        ValueHolder4 name = new ValueHolder4();
        name.setValue("");
        while (attributes.readChild(name, getSource().getTagName()))
        {
            // Children other than solidFill and prstDash are read past without effect.
            if ("solidFill".equals(name.getValue()))
                 readSolidFill();
            else if ("prstDash".equals(name.getValue()))
                readPrstDash();
        }
    }
    
    
    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlers().register("solidFill", new ElementHandler[] {new ElementHandler(this, "LoadSolidFill")});
        getHandlers().register("prstDash", new ElementHandler[] {new ElementHandler(this, "LoadPrstDash")});
    }
    
    
    public void readSolidFill() throws Exception
    {
        // Fill parsing is handed to FillPropertiesParser, which writes into the style's line
        // format.
        new FillPropertiesParser(properties.getLineFormat(), getAttributes()).run();
    }
    
    
    public void readPrstDash()
    {
        String val = getAttributes().getString("val", "");
        properties.setDash(dashCode(val));
    }
    
    
    private int dashCode(String prstDash)
    {
        // Indices 0 to 9 map to codes 1 to 10, so LgDash at index 2 gives 3. Any other name,
        // including the compound and cap names, gives 0.
        switch (dashNames.indexOf(prstDash))
        {            
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            default:
                return 0;
        }
    }

    private int compoundCode(String type)
    {
        // Uses indices 10 to 13 of the shared table: ddbl gives 0, thickThin 2, thinThick 3 and
        // tri 4. Any other name gives 1.
        switch (dashNames.indexOf(type))
        {
            case 10:
                return 0;
            case 11:
                return 2;
            case 12:
                return 3;
            case 13:
                return 4;
            default:
                return 1;
        }
    }
    
    private int capCode(String type)
    {
        // flat at index 14 gives 0, sq at index 15 gives 1, and every other name gives 2.
        switch (dashNames.indexOf(type))
        {
            case 14:
                return 0;
            case 15:
                return 1;
            default:
                return 2;
        }
    }
    
    /**
     * One table serves three mappers. The index ranges 0-9, 10-13 and 14-15 must stay in this
     * order for the case numbers to hold.
     */
    private static final NameIndex dashNames = new NameIndex("Dot", "Dash", "LgDash", "DashDot",
            "LgDashDot", "LgDashDotDot", "SysDash", "SysDot", "SysDashDot", "SysDashDotDot", 
                    "ddbl", "thickThin", "thinThick", "tri", "flat", "sq");
}
