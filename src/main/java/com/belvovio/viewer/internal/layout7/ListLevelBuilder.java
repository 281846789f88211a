/*
 * Turns a shape into a compound shape made of one or two transformed copies of it, chosen by the
 * style's mode. buildLevelChain first builds a base BorderFormat from the style's effects,
 * lighting and angle, then adjusts it per mode. Modes 4, 8 and 9 also push a second format whose
 * colour comes from buildShadedColor. transform pops the stack and runs one FrameTransformer per
 * format, so a second format's copy is added before the base one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class ListLevelBuilder extends BaseRenderer {
    private TableStyle style;

    public ListLevelBuilder(TableStyle style, RenderContext5 options) {
        super(options);
        this.style = style;
    }

    @Override
    public final DrawingShape transform(DrawingShape shape) throws Exception {
        NodeStack<BorderFormat> formats = buildLevelChain();

        DrawingShape compoundShape = new DrawingShape();
        // Each pass transforms the same input shape, not the output of the previous pass.
        while (formats.size() > 0) {
            BorderFormat format = formats.pop();
            FrameTransformer editor = new FrameTransformer(format, getOptions());
            compoundShape.add(editor.transform(shape));
        }

        return compoundShape;
    }

    private NodeStack<BorderFormat> buildLevelChain() throws Exception {
        BorderFormat left = new BorderFormat();
        left.setColor(style.getEffects());
        left.setWidthMeasure(style.getLighting());
        left.setOffset(style.getAngle());

        NodeStack<BorderFormat> formats = new NodeStack<BorderFormat>();
        formats.push(left);

        // Modes without a case, such as 0, 5 or 11, keep the base format with only colour, width
        // measure and offset set; every case ends in break, so nothing falls through.
        switch (style.getMode()) {

            // Mode 1 uses style 8 and enlarges both axes by 1.25.
            case 1:
                left.setStyle(8);
                left.setScaleX(1.25);
                left.setScaleY(1.25);
            {
                break;
            }

            // Modes 2/13 and 3/14 differ only in the sign of the 40.89-degree left spacing; 6/17
            // and 7/18 repeat them with scaleY -0.5 instead of 0.5.
            case 2:
            case 13: {
                left.setStyle(7);
                left.setLeftSpacing(Angle.ofDegrees(40.89));
                left.setScaleY(0.5);
            }
            {
                break;
            }

            case 3:
            case 14: {
                left.setStyle(7);
                left.setLeftSpacing(Angle.ofDegrees(-40.89));
                left.setScaleY(0.5);
            }
            {
                break;
            }

            // The second format is pushed on top of the base one; its offset doubles the style
            // angle, e.g. an angle of 3.0 gives 6.0.
            case 4: {
                BorderFormat right = new BorderFormat();
                formats.push(right);
                right.setColor(buildShadedColor());
                right.setWidthMeasure(style.getLighting());
                right.setOffset(2.0 * style.getAngle());
            }
            {
                break;
            }

            case 6:
            case 17: {
                left.setStyle(7);
                left.setLeftSpacing(Angle.ofDegrees(40.89));
                left.setScaleY(-0.5);
            }
            {
                break;
            }

            case 7:
            case 18: {
                left.setStyle(7);
                left.setLeftSpacing(Angle.ofDegrees(-40.89));
                left.setScaleY(-0.5);
            }
            {
                break;
            }

            case 8:
            case 9: {
                BorderFormat right = new BorderFormat();
                formats.push(right);
                right.setColor(buildShadedColor());
                // The width measure is turned half a circle: a lighting of 30 degrees becomes 210.
                right.setWidthMeasure(Angle.ofDegrees(style.getLighting().getDegrees() + 180.0));
                right.setOffset(style.getAngle());
            }
            {
                break;
            }

            case 10: {
                left.setStyle(7);
                left.setScaleY(0.5);
            }
            {
                break;
            }

            // A scaleY of -1.0 keeps the full height but reverses its sign.
            case 12: {
                left.setStyle(7);
                left.setScaleY(-1.0);
            }
            {
                break;
            }

            case 19: {
                left.setStyle(0);
                left.setScaleX(0.75);
                left.setScaleY(0.75);
            }
            {
                break;
            }
        }

        return formats;
    }

    /**
     * Resolves the effects colour against the document node, lifts each channel by 102 capped at
     * 255, and stores it as a fraction of 255. For example, red 200 gives min(255, 302) = 255,
     * which becomes 1.0, and red 51 gives 153, which becomes 0.6. The effects' transforms are then
     * copied onto the fill in order.
     */
    private ColorTransform buildShadedColor() throws Exception {
        DrColor2 color = style.getEffects().applyTo(getOptions().getDocumentNode(), null);
        int r = Math.min(255, color.getRed() + 102);
        int g = Math.min(255, color.getGreen() + 102);
        int b = Math.min(255, color.getBlue() + 102);

        ShapeFill3 fill = new ShapeFill3();
        fill.setRed((double) r / 255.0);
        fill.setGreen((double) g / 255.0);
        fill.setBlue((double) b / 255.0);

        for (Effect2 transform : style.getEffects().getTransforms()) {
            ListUtil.add(fill.getTransforms(), transform);
        }

        return fill;
    }


}
