/*
 * Lays out a list of hyperlink references and writes the resulting box through the container's
 * writer. Geometry and style keys come from an XrefResolver indexed by the current size.
 * setProcessor must be called before createBox or createKey runs, because both read the processor.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementRenderer extends ListLayout
{
    /**
     * Both createBox and createKey index it by getSize().
     */
    private XrefResolver processor;
   
    public ElementRenderer(final DocumentContext4 pres) {
        super(pres);
    }
    
    @Override
    protected final HyperlinkRef resolveItem() {
        final HyperlinkRef cntr = new HyperlinkRef(0);
        cntr.setCache(this.getContext().getTextCache());
        return cntr;
    }
    
    @Override
    protected final ShapeGeometry createBox(final HyperlinkRef cntr) {
        return this.processor.getNodeAt(this.getSize());
    }
    
    @Override
    protected final StyleKey createKey() {
        return new StyleKey(this, new SizeKey(this.getItems()), this.processor.getRefAt(this.getSize()));
    }
    
    public final void writeNode(final HyperlinkRef cntr) {
        // Layout runs first so createBox sees the final size. Nothing is written when the
        // container has no writer.
        this.layoutItems(cntr);
        if (cntr.getWriter() != null) {
            cntr.getWriter().write(this.createBox(cntr));
        }
    }
    
    public final void setProcessor(final XrefResolver value) {
        this.processor = value;
    }
}
