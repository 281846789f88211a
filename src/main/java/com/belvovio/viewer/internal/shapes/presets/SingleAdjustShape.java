/*
 * Preset with one adjust value, adj, whose geometry is two subpaths, one at the top edge and one
 * at the bottom, with x positions picked by selectByPositive from third. createCopy carries only
 * adj to the new instance.
 */
package com.belvovio.viewer.internal.shapes.presets;

/**
 * Shape with only one adjust.
 */
public class SingleAdjustShape extends AbstractPresetGeometry {
    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public PresetShape createCopy() {
        SingleAdjustShape copy = new SingleAdjustShape();
        copy.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
        return copy;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // adj is held between 30000 and 70000 whatever is stored, and the default 50000 sits
        // midway. cx is that share of the width, so with the default cx is half the width and
        // third, cx minus half the width, is 0.
        final double adj = this.clampValue(30000d, this.getAdjustValues().getValue("adj"), 70000d);
        double cx = this.scaleBy(adj, this.getFrame().getSize().getWidth(), 100000d);
        double third = this.addSubtract(cx, 0, this.getFrame().getSize().getWidth() / 2);
        double left = this.addSubtract(cx, 0, 0);
        double right = this.addSubtract(this.getFrame().getSize().getWidth(), 0, cx);
        double mergeLeft = this.scaleBy(left, 2, 1);
        double mergeRight = this.scaleBy(right, 2, 1);
        // by is taken from twice the space right of cx or twice the space left of it, depending on
        // third. The four x positions below are chosen from the same third, so both subpaths
        // follow one choice.
        double by = this.selectByPositive(third, mergeRight, mergeLeft);
        double top = this.addSubtract(0, by, 0);
        double bottom = this.addSubtract(this.getFrame().getSize().getWidth(), 0, by);
        double firstY1 = this.selectByPositive(third, 0, bottom);
        double firstY2 = this.selectByPositive(third, top, this.getFrame().getSize().getWidth());
        double secondY1 = this.selectByPositive(third, bottom, 0);
        double secondY2 = this.selectByPositive(third, this.getFrame().getSize().getWidth(), top);
        ShapeGeometry2 shapePath = new ShapeGeometry2(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            0,
            false,
            true);
        shapePath.newPath();
        shapePath.lineTo(firstY1, 0);
        shapePath.moveTo(firstY2, 0);
        shapePath.newPath();
        shapePath.lineTo(secondY1, this.getFrame().getSize().getHeight());
        shapePath.moveTo(secondY2, this.getFrame().getSize().getHeight());
        return shapePath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink avList) {
        avList.addAdjust("adj", 50000d);
    }

    @Override
    public Object clone() {
        return this.createCopy();
    }
}
