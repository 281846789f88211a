/*
 * Builds a cloud callout. The cloud is drawn in its own fixed 43200-unit square, with some open
 * inner arcs inside it, and three circles trail from a callout tip toward the cloud's edge. The
 * two adjust values shift the tip away from the frame centre as fractions of the width and height.
 * buildPath turns the tip into the point where the ray from the centre meets the ellipse inscribed
 * in the frame, and from that it places and sizes the circles.
 */
package com.belvovio.viewer.internal.shapes.presets;

/**
 * Built-in geometry of a cloud callout.
 */
public class CloudGeometry extends PresetGeometry {
    public CloudGeometry(ShapeProperties frame) {
        super(frame);
    }

    @Override
    protected void initAdjustValues(AdjustSink adjustValues) {
        // Defaults are in hundred-thousandths of the frame. -20833 shifts the tip in x by about
        // -20.8% of the width, and 62500 shifts it in y by 62.5% of the height, which is beyond
        // the frame's half-height.
        adjustValues.addAdjust("adj1", -20833);
        adjustValues.addAdjust("adj2", 62500);
    }

    @Override
    public Dimensions scaleSize(float width, float height) {
        // Both dimensions grow by the same factor, so a 100 × 50 request becomes 152 × 76.
        return new Dimensions(width * 1.52, height * 1.52);
    }

    /**
     * Build ShapePath
     */
    @Override
    public ShapePath buildPath() {
        // The adjust values are used unclamped, so any tip offset is accepted, however far outside
        // the frame.
        double offsetX = scaleBy(getFrame().getSize().getWidth(), getAdjustValues().getAdjustment("adj1"), 100000.0);
        double offsetY = scaleBy(getFrame().getSize().getHeight(), getAdjustValues().getAdjustment("adj2"), 100000.0);
        double tipX = addSubtract(getFrame().getSize().getWidth() / 2.0, offsetX, 0.0);
        double tipY = addSubtract(getFrame().getSize().getHeight() / 2.0, offsetY, 0.0);
        // This is a two-step projection. scaledCos and scaledSin are half-height × cos θ and
        // half-width × sin θ, where θ is the tip's direction. Taking their angle gives the ellipse
        // parameter whose point (half-width × cos, half-height × sin) lies on the ray from the
        // centre toward the tip.
        double scaledCos = projectX(getFrame().getSize().getHeight() / 2.0, offsetX, offsetY);
        double scaledSin = projectY(getFrame().getSize().getWidth() / 2.0, offsetX, offsetY);
        double edgeOffsetX = projectX(getFrame().getSize().getWidth() / 2.0, scaledCos, scaledSin);
        double edgeOffsetY = projectY(getFrame().getSize().getHeight() / 2.0, scaledCos, scaledSin);
        double edgeX = addSubtract(getFrame().getSize().getWidth() / 2.0, edgeOffsetX, 0.0);
        double edgeY = addSubtract(getFrame().getSize().getHeight() / 2.0, edgeOffsetY, 0.0);
        // delta runs from the tip to that point on the inscribed ellipse, and distance is its
        // length.
        double deltaX = addSubtract(edgeX, 0.0, tipX);
        double deltaY = addSubtract(edgeY, 0.0, tipY);
        double distance = length3D(deltaX, deltaY, 0.0);
        // After reserving min(width, height) × 6600/21600, the remaining gap is split into thirds.
        // For example, with a shorter side of 100 and a distance of 60, bubbleStep = (60 − 30.556)
        // / 3 ≈ 9.815.
        double bubbleStep = scaleBy(addSubtract(distance, 0.0,
                scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 6600.0, 21600.0)),
                1.0, 3.0);
        // The radii are fixed fractions of the shorter side: 1800, 1200 and 600 over 21600. For a
        // shorter side of 100 that gives 8.333, 5.556 and 2.778.
        double largeBubbleRadius = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 1800.0,
                21600.0);
        // Centres lie along the unit vector from the tip toward the edge. Medium sits at
        // bubbleStep + largeBubbleRadius and large at min × 4800/21600 + 2 × bubbleStep, i.e.
        // 18.148 and 41.852 with the numbers above. A tip exactly on the ellipse makes distance
        // and delta 0, so these offsets become NaN.
        double mediumBubbleDistance = addSubtract(bubbleStep, largeBubbleRadius, 0.0);
        double mediumOffsetX = scaleBy(mediumBubbleDistance, deltaX, distance);
        double mediumOffsetY = scaleBy(mediumBubbleDistance, deltaY, distance);
        double mediumCenterX = addSubtract(mediumOffsetX, tipX, 0.0);
        double mediumCenterY = addSubtract(mediumOffsetY, tipY, 0.0);
        double largeBubbleDistance = addSubtract(scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 4800.0,
                21600.0), scaleBy(bubbleStep, 2.0, 1.0), 0.0);
        double largeOffsetX = scaleBy(largeBubbleDistance, deltaX, distance);
        double largeOffsetY = scaleBy(largeBubbleDistance, deltaY, distance);
        double largeCenterX = addSubtract(largeOffsetX, tipX, 0.0);
        double largeCenterY = addSubtract(largeOffsetY, tipY, 0.0);
        double mediumBubbleRadius = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 1200.0,
                21600.0);
        double smallBubbleRadius = scaleBy(com.belvovio.viewer.internal.arrays2.MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 600.0,
                21600.0);
        // Each circle starts at its rightmost point (centre x plus radius). The smallest circle is
        // centred on the tip itself.
        double smallStartX = addSubtract(tipX, smallBubbleRadius, 0.0);
        double mediumStartX = addSubtract(mediumCenterX, mediumBubbleRadius, 0.0);
        double largeStartX = addSubtract(largeCenterX, largeBubbleRadius, 0.0);
        double textLeft = scaleBy(getFrame().getSize().getWidth(), 2977.0, 21600.0);
        double textTop = scaleBy(getFrame().getSize().getHeight(), 3262.0, 21600.0);
        double textRight = scaleBy(getFrame().getSize().getWidth(), 17087.0, 21600.0);
        double textBottom = scaleBy(getFrame().getSize().getHeight(), 17337.0, 21600.0);
        scaleBy(getFrame().getSize().getWidth(), 67.0, 21600.0);
        scaleBy(getFrame().getSize().getHeight(), 21577.0, 21600.0);
        scaleBy(getFrame().getSize().getWidth(), 21582.0, 21600.0);
        scaleBy(getFrame().getSize().getHeight(), 1235.0, 21600.0);
        angleDegrees(offsetX, offsetY);
        ShapePath path = new ShapePath(getFrame());

        // Callout bubbles
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // Each circle is its own closed mode-0 subpath in frame coordinates, drawn by a single
        // arcTo with equal radii.
        path.moveTo(smallStartX, tipY);
        path.arcTo(smallBubbleRadius, smallBubbleRadius, 0.0, 2.16E07);
        path.close();
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(mediumStartX, mediumCenterY);
        path.arcTo(mediumBubbleRadius, mediumBubbleRadius, 0.0, 2.16E07);
        path.close();
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(largeStartX, largeCenterY);
        path.arcTo(largeBubbleRadius, largeBubbleRadius, 0.0, 2.16E07);
        path.close();

        // Cloud outline
        path.startPath(43200.0, 43200.0, 0, false, true);
        // The outline uses fixed coordinates in the 43200 × 43200 space given to startPath, so it
        // does not change with the frame or the adjust values.
        path.moveTo(3900.0, 14370.0);
        path.arcTo(9190.0, 6753.0, -1.1429249E07, 7.426832E06);
        path.arcTo(7267.0, 5333.0, -8.646143E06, 5.396714E06);
        path.arcTo(5945.0, 4365.0, -8.748475E06, 5.983381E06);
        path.arcTo(6595.0, 4857.0, -7.859164E06, 7.034504E06);
        path.arcTo(7273.0, 5333.0, -4.722533E06, 6.541615E06);
        path.arcTo(9220.0, 6775.0, -2.776035E06, 7.81614E06);
        path.arcTo(7867.0, 5785.0, 37501.0, 6.842E06);
        path.arcTo(9215.0, 6752.0, 1.347096E06, 6.910353E06);
        path.arcTo(10543.0, 7720.0, 3.974558E06, 4.542661E06);
        path.arcTo(5918.0, 4360.0, -1.6496525E07, 8.804134E06);
        path.arcTo(5945.0, 4345.0, -1.480971E07, 9.151131E06);
        path.close();

        // Arcs inside the cloud
        path.startPath(43200.0, 43200.0, 5, false, true);
        // Each inner arc begins with its own moveTo and none is closed, so they form separate open
        // strokes in mode 5.
        path.moveTo(4693.0, 26177.0);
        path.arcTo(5945.0, 4345.0, 5.20452E06, 1.58577E06);
        path.moveTo(6928.0, 34899.0);
        path.arcTo(5918.0, 4360.0, 4.416628E06, 686848.0);
        path.moveTo(16478.0, 39090.0);
        path.arcTo(9215.0, 6752.0, 8.257449E06, 844866.0);
        path.moveTo(28827.0, 34751.0);
        path.arcTo(9215.0, 6752.0, 387196.0, 959901.0);
        path.moveTo(34129.0, 22954.0);
        path.arcTo(7867.0, 5785.0, -4.217541E06, 4.255042E06);
        path.moveTo(41798.0, 15354.0);
        path.arcTo(7273.0, 5333.0, 1.819082E06, 1.66509E06);
        path.moveTo(38324.0, 5426.0);
        path.arcTo(6595.0, 4857.0, -824660.0, 891534.0);
        path.moveTo(29078.0, 3952.0);
        path.arcTo(6595.0, 4857.0, -8.950887E06, 1.091722E06);
        path.moveTo(22141.0, 4720.0);
        path.arcTo(5945.0, 4365.0, -9.809656E06, 1.061181E06);
        path.moveTo(14000.0, 5192.0);
        path.arcTo(9190.0, 6753.0, -4.002417E06, 739161.0);
        path.moveTo(4127.0, 15789.0);
        path.arcTo(9190.0, 6753.0, 9.459261E06, 711490.0);

        // Callout bubbles with fill mode 5
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        // The three circles are emitted again with mode 5, using the same start points and radii
        // as the mode-0 copies.
        path.moveTo(smallStartX, tipY);
        path.arcTo(smallBubbleRadius, smallBubbleRadius, 0.0, 2.16E07);
        path.close();
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(mediumStartX, mediumCenterY);
        path.arcTo(mediumBubbleRadius, mediumBubbleRadius, 0.0, 2.16E07);
        path.close();
        path.startPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(largeStartX, largeCenterY);
        path.arcTo(largeBubbleRadius, largeBubbleRadius, 0.0, 2.16E07);
        path.close();

        path.addRectangle(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return path;
    }
}
