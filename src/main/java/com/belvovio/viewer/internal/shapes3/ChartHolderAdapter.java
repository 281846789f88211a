/*
 * Lazily creates a MasterHandoutSlide owned by this adapter. getHolder returns null until
 * createHolder runs, and each createHolder call replaces the earlier holder.
 */
package com.belvovio.viewer.internal.shapes3;

final class ChartHolderAdapter extends ChildObject<PresentationDocument> implements TextStringProvider
{
    ChartHolderAdapter(PresentationDocument doc) {super(doc);};
        
    MasterHandoutSlide holder;
    
    @Override
    public final TextString getHolder(){ return this.holder;}

	@Override
	public final TextString createHolder()
	{
	    holder = new MasterHandoutSlide(this);
	    return this.holder;
	}
}
