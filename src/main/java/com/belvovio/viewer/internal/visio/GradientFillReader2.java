/*
 * Loads gradient settings of a fill, dispatching each property name by its position in a fixed
 * name list to a loader that writes into the fill's gradient object. Reading the stops also
 * switches the fill into mode 3.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.base.util.lookup.NameIndex;

class GradientFillReader2 extends ElementLoader 
{

    private GradientFill gradient;
    private Fill fill;
	
    /**
     * loadProperty relies on these positions, so FillGradientDir is 0 and FillGradient is 3;
     * reordering the names changes which loader runs.
     */
    private static final NameIndex propertyNames = new NameIndex("FillGradientDir", "FillGradientAngle", "FillGradientEnabled", "FillGradient"); 
	
    public GradientFillReader2(Fill fill, ReadContext context)
    {
        super(fill.getElement(), context);
        this.fill = fill;
        this.gradient = fill.getGradientFill();
    }
	
    public void loadProperty(String name) throws Exception
    {
        // Indexes other than 0 to 3 match no case and load nothing.
        switch (propertyNames.indexOf(name)){
            case 0: loadDir(); break; 
            case 1: loadAngle(); break;
            case 2: loadEnabled(); break;
            case 3: loadStops(); break; 
        }
    }
	
    @Override
    protected void registerHandlers() throws Exception{
        getHandlers().register("FillGradientDir", new ElementHandler[]{new ElementHandler(this, "LoadGradientDir")});
        getHandlers().register("FillGradientAngle", new ElementHandler[]{new ElementHandler(this, "LoadGradientAngle")});
        getHandlers().register("FillGradientEnabled", new ElementHandler[]{new ElementHandler(this, "LoadGradientEnabled")});
        getHandlers().register("FillGradient", new ElementHandler[]{new ElementHandler(this, "LoadFillGradientStops")});
    }
	
    public void loadDir()
    {
        applyThemedColor(gradient.getAngle());
    }
	
    public void loadAngle()
    {
        applyMeasure(gradient.getScale());
    }
	
    public void loadEnabled()
    {
        applyFraction(gradient.getOffset());
    }
	
    public void loadStops() throws Exception
    {
        // The mode is set before the stops are read, so it is changed even if loading the stops
        // fails.
        fill.setFillMode(3);
        GradientStopsLoader reader = new GradientStopsLoader(gradient.getNode(), gradient.getStops(), getAttributes());
        reader.load();
    }
}
