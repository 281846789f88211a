/*
 * Loads five adjustment cells of a geometry row from a flag array that needs at least three bytes.
 * loadBody sets Adj1 to Adj5 to 2 when their bit in byte 0 is set and 1 otherwise. loadCells tests
 * the same masks in byte 2 to apply each cell's formula, paired with the matching cell of the
 * master shape's row with the same IX.
 */
package com.belvovio.viewer.internal.visio;

class ParagraphFlagsSync extends SwitchFill
{
	private Geometry2 paragraph;
    private byte[] flags;

    public ParagraphFlagsSync(VisioDocumentLoader loader, Geometry2 paragraph, byte[] index)
    {
    	super(loader, index, paragraph.getNode(), 3);
    	
        this.paragraph = paragraph;
        this.flags = index;
    }

    @Override
    protected void loadCells() throws Exception 
    {
    	int eventTemp = this.flags[2] & 0xff;
    	
    	// Without a master shape, or when it has no row with this IX, every cell gets a null
    	// master formula.
    	Geometry2 prevParaFormat = getMasterShape2() == null ? null :
    	getMasterShape2().getGeoms().findByIX(paragraph.getIX());
    	applyCellFormula(paragraph.getAdj1().getUfe(), prevParaFormat == null ?
    		null : prevParaFormat.getAdj1().getUfe(), 0, eventTemp, 1);
    	applyCellFormula(paragraph.getAdj2().getUfe(), prevParaFormat == null ?
        	null : prevParaFormat.getAdj2().getUfe(), 1, eventTemp, 2);
    	applyCellFormula(paragraph.getAdj3().getUfe(), prevParaFormat == null ?
    		null : prevParaFormat.getAdj3().getUfe(), 2, eventTemp, 4);
    	applyCellFormula(paragraph.getAdj4().getUfe(), prevParaFormat == null ?
    		null : prevParaFormat.getAdj4().getUfe(), 3, eventTemp, 8);
    	// Adj5 uses index 5 and mask 32, skipping index 4 and mask 16, matching the bit
    	// syncSuppressLineNumbers reads from byte 0.
    	applyCellFormula(paragraph.getAdj5().getUfe(), prevParaFormat == null ?
    		null : prevParaFormat.getAdj5().getUfe(), 5, eventTemp, 32);
    }

    @Override
    protected void loadBody()
    {
        initEvaluator();
        initContext();
        syncWidowControl();
        syncPageBreakBefore();
        syncSuppressLineNumbers();
    }

    private void initEvaluator()
    {
    	int eventTemp = this.flags[0] & 0xff;
    	// A byte 0 of 0x05 sets Adj1 and Adj3 to 2 and the other three cells to 1.
    	paragraph.getAdj1().setValue((eventTemp & 0x1) == 0 ? 1 : 2);
    }

    private void initContext()
    {
    	int eventTemp = this.flags[0] & 0xff;
    	paragraph.getAdj2().setValue((eventTemp & 0x2) == 0 ? 1 : 2);
    }

    private void syncWidowControl()
    {
    	int eventTemp = this.flags[0] & 0xff;
    	paragraph.getAdj3().setValue((eventTemp & 0x4) == 0 ? 1 : 2);
    }

    private void syncPageBreakBefore()
    {
    	int eventTemp = this.flags[0] & 0xff;
    	paragraph.getAdj4().setValue((eventTemp & 0x8) == 0 ? 1 : 2);
    }

    private void syncSuppressLineNumbers()
    {
    	int eventTemp = this.flags[0] & 0xff;
    	paragraph.getAdj5().setValue((eventTemp & 0x20) == 0 ? 1 : 2);
    }
}
