/*
 * Reads a pattern fill's colour children into the target group. fgClr and bgClr only switch the
 * foreground flag, and each later srgbClr or schemeClr is stored on whichever side that flag
 * names, so a colour must come after its selector in the source.
 */
package com.belvovio.viewer.internal.visio;

class FillColorReader extends ElementLoader {
	
    private PatternFillGroup target;
    /**
     * Starts false, so colour elements seen before any selector go to the background.
     */
    private boolean foreground;
	
    public FillColorReader(PatternFillGroup target, ReadContext context) {
        super(target.getElement(), context);
        this.target = target;
    }
		
	@Override
    protected void parseContent() throws Exception{
        ValueHolder4 qname = new ValueHolder4();
        qname.setValue("");
		
        // Walks children at the reader's current depth, matching on the element name; names not
        // listed here do nothing in this loop.
        while (attributes.readChild(qname, getSource().getDepth())){
            if ("fgClr".equals(qname.getValue()))
                selectForeground();
            else if  ("bgClr".equals(qname.getValue()))
                selectBackground();
            else if ("bgClr".equals(qname.getValue()))
                selectBackground();
            else if ("srgbClr".equals(qname.getValue()))
                loadRgbColor();
            else if ("schemeClr".equals(qname.getValue()))
                loadSchemeColor();
        }
    }
	
	@Override
    protected void registerHandlers() throws Exception{
        getHandlers().register("fgClr", new ElementHandler[]{new ElementHandler(this, "LoadFgClr")});
        getHandlers().register("bgClr", new ElementHandler[]{new ElementHandler(this, "LoadBgClr")});
        getHandlers().register("srgbClr", new ElementHandler[]{new ElementHandler(this, "LoadRgbColor")});
        getHandlers().register("schemeClr", new ElementHandler[]{new ElementHandler(this, "LoadSchemeColor")});
    }
	
    public void selectForeground() {
        this.foreground = true;
    }

    public void selectBackground() {
        this.foreground = false;
    }

    public void loadRgbColor(){
        String value = getAttributes().getString("val", "");
        // An empty or missing val leaves both colours unchanged; otherwise the hex text gets a
        // leading hash, so FF0000 is parsed as #FF0000.
        if (value.length() > 0)
        {
            if (foreground)
                target.setForeColor(DrawingUtils.parseColor("#" + value));
            else
                target.setBackColor(DrawingUtils.parseColor("#" + value));
        }
    }
	
    public void loadSchemeColor() throws Exception{
        // Scheme colours are not resolved here: the transform loader reads the current attributes
        // into the chosen side's colour style.
        if (foreground)
        {
            ColorTransformLoader reader = new ColorTransformLoader(target.getForeColorStyle(), getAttributes());
            reader.load();
        }
        else
        {
            ColorTransformLoader reader = new ColorTransformLoader(target.getBackColorStyle(), getAttributes());
            reader.load();
        }
    }
}
