/*
 * Lays out a block container box that registers itself with its container's spacing tracker when
 * its children start. When they end, it pushes its top, bottom, completion and computed height
 * onto its content box. The boolean flag is private and is read only through getOwnerFrameParent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BlockContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;

public class BoxLayout extends BlockContainerBox {
    private boolean flag;

    public BoxLayout(final BlockContainer viewBody) {
        super(viewBody);
        this.flag = false;
    }

    public boolean getOwnerFrameParent() {
        return this.flag;
    }

    public void setFlag(final boolean flag) {
        this.flag = flag;
    }

    @Override
    protected void onChildrenStart() {
        findContainer(this).getSpacingTracker().addBox(this);
    }

    @Override
    protected void onChildrenEnd() {
        this.getContentBox().setTop(this.getTopPosition(), true, true);
        this.getContentBox().setBottom(this.getBottomEdge(), true, true);
        this.getContentBox().setComplete(true);
        // The height comes from resetLayoutFlags, so it reflects the spacing state at the time the
        // children end.
        this.getContentBox().setContentHeight(this.resetLayoutFlags());
    }

    public int resetLayoutFlags() {
        int num;
        // Kind 9 switches from the stored content position to a height built from the base height
        // and the spacing tracker.
        if (this.getSpacingInfo().getKind() != 9) {
            num = this.getContentPosition().getValue();
        } else {
            num = this.getBaseHeight() + (this.spacingSuppressed ? 0 : this.getSpacingTracker().addBox((Box) this));
        }
        // Both extra spacings are added on either path; for example, 40 + 5 + 5 gives 50.
        return num + this.extraSpacingBefore + this.extraSpacingAfter;
    }

    /**
     * Left empty so that the inherited vertical offset propagation does not run for this box.
     */
    @Override
    protected void propagateVerticalOffset() {
    }
}
