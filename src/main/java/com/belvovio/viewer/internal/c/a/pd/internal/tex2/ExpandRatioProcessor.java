/*
 * Processes glyphs, kerns and math nodes for a phase-driven expansion pass. In the CalExpandRatio
 * phase, each glyph's font expansion value is added to both the stretch and shrink totals. At a
 * kern in that phase, the owning TexObjectParser's color mode is clamped when it is nonzero. reset
 * sets that color mode to 0 before a pass. The node, rule and substituteFont hooks do nothing, so
 * math nodes have no effect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ExpandRatioProcessor extends NodeProcessor {

    @Override
    protected void reset() {
        TexObjectParser parser = (TexObjectParser) this.getOwner();
        parser.setColorMode(0);
    }

    @Override
    protected void processChar(GlyphRef glyph, int[] stretch, int[] shrink, ExpandPhase expandPhase) {
        // Phases declared at or after CalExpandRatio pass this check, but only CalExpandRatio
        // itself changes the totals.
        if (expandPhase.ordinal() >= ExpandPhase.CalExpandRatio.ordinal()) {
            switch (expandPhase) {
                case CalExpandRatio:
                    // Only element 0 of each array is used, and both receive the same expansion
                    // value. The glyph code is narrowed to a byte, so only its low 8 bits reach
                    // getExpansion.
                    stretch[0] += this.getContext().getFontMetrics().getExpansion(glyph.font, (byte) glyph.code);
                    shrink[0] += this.getContext().getFontMetrics().getExpansion(glyph.font, (byte) glyph.code);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void enterNode(Node2 k) {
    }

    @Override
    protected void leaveNode(Node2 k) {
    }

    @Override
    protected void processRule(Rect3 n) {
    }

    private void substituteFont(MathNode node, ExpandPhase caller) {
    }

    @Override
    protected void processMathNode(MathNode node, ExpandPhase caller) {
        if (caller == ExpandPhase.SubstExFont) {
            this.substituteFont(node, caller);
        }

    }

    @Override
    protected void visitMathNode(MathNode node, ExpandPhase caller) {
        switch (node.getNodeType()) {
            case 7:
                this.processMathNode(node, caller);
                break;
            default:
        }

    }

    @Override
    protected KernNode processKern(KernNode k, int caller, ExpandPhase phase) {
        TexObjectParser parser = (TexObjectParser) this.getOwner();
        // A nonzero color mode is clamped into -1000..1000; for example, 2500 becomes 1000 and
        // -1500 becomes -1000. A color mode of 0, or any other phase, returns k unchanged.
        if (phase == ExpandPhase.CalExpandRatio && parser.getColorMode() != 0) {
            parser.setColorMode(MathUtil.clamp(parser.getColorMode(), -1000, 1000));
            // The recursive call uses SubstExFont, which fails the test above and returns k.next()
            // at once, so the recursion is one level deep.
            return this.processKern(k.next(), caller, ExpandPhase.SubstExFont);
        } else {
            return k;
        }
    }

    @Override
    Processor newProcessor() {
        return new ExpandRatioProcessor();
    }
}
