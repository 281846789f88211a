/*
 * Abstract base for placed items that hold bounds, a size and an owning ElementCollector. relayout
 * reruns layout with the stored bounds and size, so setBounds and setSize should be called first.
 * Sorting uses compareTo, which orders by extent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Rectangle3;

public abstract class LayoutItem implements Comparable {
	private Page2 bounds;
	public abstract Rectangle3 getExtent();

	ElementCollector owner;
	ElementCollector getOwner()
	{
		return owner;
	}
	public Page2 getBounds(){return bounds;}
	public void setBounds(Page2 value){bounds=value;}
	private double size;
	public double getSize(){ return size;}
	public void setSize(double value){size=value;}
	public LayoutItem( ElementCollector own) {
		owner = own;
	}
	protected abstract void layout(Page2 bounds, double size);

	public void relayout() {
		layout(getBounds(), getSize());
	}

	// Orders items by descending lower-left y of their extent.
	public int compareExtent( LayoutItem obj) {
			// Example: this item at lower-left y 500 and obj at 100 give Double.compare(100, 500)
			// = -1, so this item sorts first.
			return Double.compare(obj.getExtent().getLowerLeftY(),getExtent().getLowerLeftY());
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public int compareTo(Object obj) {
		// The cast throws ClassCastException when obj is not a LayoutItem.
		return compareExtent((LayoutItem) obj);
	}
}
