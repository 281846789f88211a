/*
 * Keeps a stack of PageState entries for a Drawing. pushPage adds one per page, sized to the page
 * height left between the layout box's top and bottom. A complete top entry is replaced instead of
 * stacked. Completeness stays false once any entry is found incomplete. applyTo passes a Visitor
 * to every entry in list order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Visitor;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ContextStack extends BorderRef {
    private Drawing context;
    private GenericList<PageState> states = new GenericList<PageState>();
    private boolean complete = true;

    public ContextStack(Drawing context) {
        this.context = context;
        set(DestinationEvents.COMPLETE, TypeHelper.box(Boolean.valueOf(true)));
    }

    /**
     * A complete top entry is removed first, so finished pages do not pile up. The new entry
     * starts at index 1 when next is true, otherwise at the context's first index. Example: page
     * height 800, box top 50 and bottom 30 give availHeight 720.
     */
    public PageState pushPage(boolean next) {
        if (states.size() > 0 && peekPage().isComplete())
            states.removeAt(states.size() - 1);

        LayoutBox box = context.getLayoutBox();
        int availHeight = context.getPageHeight() - box.getTop() - box.getBottom();
        PageState ps = new PageState(next ? 1 : getFirstIndex(), getLastIndex(), availHeight);
        states.addItem(ps);
        return peekPage();
    }

    public GenericList<PageState> getStates() {
        return states;
    }

    public void setStates(GenericList<PageState> value) {
        states = new GenericList<PageState>(value);
    }

    public PageState peekPage() {
        return states.get_Item(states.size() - 1);
    }

    /**
     * The flag never returns to true, so after one incomplete entry is found, later calls skip the
     * scan.
     */
    public boolean isComplete() {
        if (complete && states != null) {
            for (PageState ps : states) {
                if (!ps.isComplete()) {
                    complete = false;
                    break;
                }
            }
        }

        return complete;
    }

    public int getFirstIndex() {
        return context.getFirstIndex();
    }

    public int getLastIndex() {
        return context.getLastIndex();
    }

    @Override
    public void applyTo(Visitor layout) {
        for (PageState state : getStates())
            state.applyTo(layout);
    }
}
