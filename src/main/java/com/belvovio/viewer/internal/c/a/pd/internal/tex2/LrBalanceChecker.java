/*
 * Extends the horizontal-list packer with left/right direction tracking kept on an ETeXEngine,
 * plus a second adjust tail for material marked as pre. With TeXXeT enabled, processMathNode
 * pushes each begin node and pops on a matching end, replacing unmatched ends with kerns.
 * checkLrBalance then closes whatever is still open and logs the problem counts. The engine must
 * be an ETeXEngine, because several methods cast to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

class LrBalanceChecker extends HListPacker {

    @Override
    protected void initialize() {
        ((ETeXEngine) getEngine()).initLrStack();
    }

    private void addAdjustRange(List<MathNode> list, Blend node) {
        if (list == null) {
            getContext().confusion("pre vadjust");
        }
        list.addRange(node.getNodes());
    }

    @Override
    protected boolean hasAdjustTail() {
        return (getEngine().getAdjustTail() != null) || (((ETeXEngine) getEngine()).getPreAdjustTail() != null);
    }

    /**
     * Nodes of kind 5 are unpacked: isPre decides whether their contents go to the pre tail or the
     * regular tail, and the wrapper is then disposed. Other nodes are appended whole.
     */
    @Override
    protected void appendAdjust(MathNode node) {
        if (node.getKind() != 5) {
            getEngine().getAdjustTail().add(node);
            return;
        }
        Blend blend = (Blend) node;
        if (blend.isPre()) {
            addAdjustRange(((ETeXEngine) getEngine()).getPreAdjustTail(), blend);
        } else {
            addAdjustRange(getEngine().getAdjustTail(), blend);
        }
        blend.dispose();
    }

    @Override
    protected void processMathNode(List<MathNode> nodes, int index) {
        if (!getContext().isTeXXeTEnabled()) {
            return;
        }
        MathNode2 node = (MathNode2) nodes.get_Item(index);
        ETeXEngine engine = (ETeXEngine) getEngine();
        if (!node.isEnd()) {
            engine.pushLr(node.subtype);
        } else if (engine.getLrType() == node.getCell()) {
            engine.popLr();
        } else {
            // An end that does not match the innermost open type counts as one extra. It becomes a
            // kern of the same surround width at the same index.
            engine.setLrProblems(engine.getLrProblems() + 1);
            nodes.removeAt(index);
            nodes.add(index, new KernNode(node.surround, 1));
        }
    }

    @Override
    protected void finish() {
        super.finish();
    }

    @Override
    protected boolean checkLrBalance(List<MathNode> nodes) {
        if (!getContext().isTeXXeTEnabled()) {
            return true;
        }
        ETeXEngine engine = (ETeXEngine) getEngine();
        if (engine.getLrType() != 0) {
            // Each still-open type is closed by appending a MathNode2 built from it and counted as
            // 10000, so problems hold missing*10000 + extra. For example, 2 missing and 3 extra
            // give 20003, printed as 2 missing, 3 extra.
            do {
                nodes.add(new MathNode2(0, engine.getLrType()));
                engine.setLrProblems(engine.getLrProblems() + 10000);
                engine.popLr();
            } while (engine.getLrType() != 0);
        }
        if (engine.getLrProblems() > 0) {
            getContext().getOutput().getLog()
                    .printNewLine("\\endL or \\endR problem (")
                    .print(engine.getLrProblems() / 10000)
                    .print(" missing, ")
                    .print(engine.getLrProblems() % 10000)
                    .print(" extra");
            engine.setLrProblems(0);
            return false;
        }
        // On success the base entry is popped; any entry left after that is reported as confusion.
        engine.popLr();
        if (engine.getLrStack().size() > 0) {
            getContext().confusion("LR1");
        }
        return true;
    }

    @Override
    HListPacker createInstance() {
        return new LrBalanceChecker();
    }
}
