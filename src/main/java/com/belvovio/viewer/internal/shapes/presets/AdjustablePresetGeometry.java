/*
 * Builds a closed arrow-like outline for a preset shape from the shape's width and height and two
 * adjust values, adj1 and adj2, which both default to 50000. The outline is a stem that runs from
 * the top edge, between x = stageB and x = stageC, down to y = t. Below it is a head that spans
 * the full width at y = t and narrows to the bottom-centre point. The text rectangle is set to the
 * stem area.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class AdjustablePresetGeometry extends PresetGeometry {
    public AdjustablePresetGeometry(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        double ky = 0;
        ky = scaleBy(100000.0, getShapeDefinition().getSize().getHeight(),
                MathUtils.minDouble(getShapeDefinition().getSize().getHeight(), getShapeDefinition().getSize().getWidth()));
        double adj1 = 0.0;
        double adj2 = 0.0;
        adj1 = clampValue(0.0, getAdjustValues().getValue("adj1"), 100000.0);
        // The upper bound for adj2 is ky, which is derived from the height and the smaller side,
        // so this limit follows the shape's aspect ratio instead of staying fixed at 100000.
        adj2 = clampValue(0.0, getAdjustValues().getValue("adj2"), ky);
        double stage1 = scaleBy(MathUtils.minDouble(getShapeDefinition().getSize().getHeight(), getShapeDefinition().getSize().getWidth()),
                adj2, 100000.0);
        double t = addSubtract(getShapeDefinition().getSize().getHeight(), 0.0, stage1);
        double stageA = scaleBy(getShapeDefinition().getSize().getWidth(), adj1, 200000.0);
        // stageB and stageC both start from half the width, with stageA passed in opposite operand
        // positions, so the two stem edges sit on either side of the centre line.
        double stageB = addSubtract(getShapeDefinition().getSize().getWidth() / 2.0, 0.0,
                stageA);
        double stageC = addSubtract(getShapeDefinition().getSize().getWidth() / 2.0, stageA,
                0.0);
        // stageD becomes the bottom of the text rectangle: it combines t with a term scaled from
        // stageB and stage1 against half the width.
        double stageD = addSubtract(t, scaleBy(stageB, stage1, getShapeDefinition().getSize().getWidth() / 2.0), 0.0);
        ShapePath geometryPath = new ShapePath(getShapeDefinition());
        geometryPath.configure(getShapeDefinition().getSize().getWidth(), getShapeDefinition().getSize().getHeight(), 0, false, true);
        geometryPath.moveTo(0.0, t);
        geometryPath.lineTo(stageB, t);
        geometryPath.lineTo(stageB, 0.0);
        geometryPath.lineTo(stageC, 0.0);
        geometryPath.lineTo(stageC, t);
        geometryPath.lineTo(getShapeDefinition().getSize().getWidth(), t);
        geometryPath.lineTo(getShapeDefinition().getSize().getWidth() / 2.0, getShapeDefinition().getSize().getHeight());
        geometryPath.close();
        geometryPath.setRect(new RectangleBounds(stageB, 0.0, stageC, stageD));
        return geometryPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 50000.0);
        sink.addAdjust("adj2", 50000.0);
    }
}
