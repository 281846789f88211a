/*
 * Retries layout of a directional group through a new FormulaLayoutVisitor built on the downstream
 * stage, first on the group's built text-grouping layout with its container deactivated, then on a
 * flattened copy of the group. The chain is rebuilt from the downstream field on every call, so
 * setDownstream must run before tryLayout.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.layout5.ContainerTextGrouping;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.common.ported.dotnet.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.GraphSimplifier;
import com.belvovio.viewer.internal.flags.TypeCast;

class FallbackStage extends LayoutStage {

    private LayoutStage downstream;
    private FormulaLayoutVisitor fallbackChain;

    public FallbackStage(RecognitionContext context) {
        super(null, context);
    }

    @Override
    public boolean tryLayout(Element2 element2) {
        boolean result = false;

        fallbackChain = new FormulaLayoutVisitor(this.downstream, context);

        DirectionalGroup directionalGroup = TypeCast.safeCast(element2, DirectionalGroup.class);
        if (directionalGroup != null) {
            ContainerTextGrouping layout = directionalGroup.buildLayout();
            layout.getContainer().setActive(false);
            result = fallbackChain.tryLayout(layout);

            // The flattened copy is tried only when the grouped layout was rejected; any element
            // that is not a directional group returns false without either attempt.
            if (!result) {
                ItemSeries elements = GraphSimplifier.copyFlattened(directionalGroup);
                result = fallbackChain.tryLayout(elements);
            }
        }

        return result;
    }

    public void setDownstream(LayoutStage downstream) {
        this.downstream = downstream;
    }
}
