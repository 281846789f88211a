package com.belvovio.viewer.internal.shapes.presets;

/**
 * Rectangle with cut corners. corner1 cuts top-left and bottom-right, corner2 cuts top-right and
 * bottom-left.
 */
public class ArcGeometry2 extends PresetGeometry {

    public ArcGeometry2(ShapeProperties frame) {
        super(frame);
    }

    @Override
    protected void initAdjustValues(AdjustSink adjustValues) {
        // adj1 0 leaves its two corners square. adj2 16667 cuts 1/6 of the shorter side: 10.0 on a
        // 120×60 frame.
        adjustValues.addAdjust("adj1", 0.0f);
        adjustValues.addAdjust("adj2", 16667.0);
    }

    @Override
    public ShapePath buildPath() {
        // Clamping both to 0..50000 keeps each cut at most half the shorter side. Two cuts on one
        // edge never exceed that edge, so the outline cannot cross itself.
        double adj1Value;
        double adj2Value;
        double corner1;
        double corner1Right;
        double corner1Bottom;
        double corner2;
        double corner2Right;
        double corner2Bottom;
        double cornerDifference;
        double inset;
        double insetRight;
        // If(adj1 < 0, 0, If(adj1 > 50000, 50000, adj1))
        adj1Value = clampValue(0, getAdjustValues().getAdjustment("adj1"), 50000);
        // If (adj2 < 0, 0, If(adj2 > 50000, 50000, adj2))
        adj2Value = clampValue(0, getAdjustValues().getAdjustment("adj2"), 50000);
        // min(height, width) * adj1 / 100000
        corner1 = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj1Value, 100000);
        // get frame width - corner1
        corner1Right = addSubtract(getFrame().getSize().getWidth(), 0.0f, corner1);
        // get frame height - corner1
        corner1Bottom = addSubtract(getFrame().getSize().getHeight(), 0.0f, corner1);
        // min(height, width) * adj2 / 100000
        corner2 = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj2Value, 100000);
        // get frame width - corner2
        corner2Right = addSubtract(getFrame().getSize().getWidth(), 0.0f, corner2);
        // get frame height - corner2
        corner2Bottom = addSubtract(getFrame().getSize().getHeight(), 0.0f, corner2);
        // get corner1 - corner2
        cornerDifference = addSubtract(corner1, 0, corner2);
        // corner1 if the difference is positive, otherwise corner2
        inset = selectByPositive(cornerDifference, corner1, corner2);
        // half of the selected corner
        inset = scaleBy(inset, 1, 2);
        // get frame width - inset
        insetRight = addSubtract(getFrame().getSize().getWidth(), 0, inset);
        // get frame height - inset
        double insetBottom = addSubtract(getFrame().getSize().getHeight(), 0, inset);
        // The text box is inset by half the larger cut. Equal cuts take corner2, which has the
        // same value.
        ShapePath path = new ShapePath(getFrame());
        // start a path sized to the frame
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // moveTo (corner1, 0)
        path.moveTo(corner1, 0);
        // lnTo (corner2Right, 0)
        path.lineTo(corner2Right, 0);
        // lnTo (frameWidth, corner2)
        path.lineTo(getFrame().getSize().getWidth(), corner2);
        // lnTo (frameWidth, corner1Bottom)
        path.lineTo(getFrame().getSize().getWidth(), corner1Bottom);
        // lnTo (corner1Right, frameHeight)
        path.lineTo(corner1Right, getFrame().getSize().getHeight());
        // lnTo (corner2, frameHeight)
        path.lineTo(corner2, getFrame().getSize().getHeight());
        // lnTo (0, corner2Bottom)
        path.lineTo(0, corner2Bottom);
        // lnTo (0, corner1)
        path.lineTo(0, corner1);
        // close
        path.close();
        // Add rectangle
        path.addRectangle(new RectangleBounds(inset, inset, insetRight, insetBottom));
        return path;
    }
}
