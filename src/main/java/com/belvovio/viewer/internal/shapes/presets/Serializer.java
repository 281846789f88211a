/*
 * Builds one closed 64-vertex outline and a text rectangle for a shape with a single adjust,
 * "adj". Fixed constants scaled from half the frame's width and height give one set of vertices.
 * The same style of constants scaled from t12 and t13, which follow the clamped adjust, give a
 * second set, and the path alternates between the two sets. The path passes through the midpoints
 * of the frame's four sides with 15 vertices between each pair. The text rectangle's corners come
 * from scaleByCos and scaleBySin applied to t12 and t13.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class Serializer extends PresetGeometry {

    public Serializer(ShapeProperties ff1) {
        super(ff1);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
        // The default 37500 lies within the bounds 0 and 50000 that buildPath passes to
        // clampValue.
        a1.addAdjust("adj", 37500.0);
    }

    @Override
    public ShapePath buildPath() {
        // Only t12 and t13 use s, so the adjust moves the second vertex set and the text
        // rectangle, while w through w27 depend on the frame size alone.
        double s = this.clampValue(0.0, this.getAdjustValues().getAdjust("adj"), 50000.0);
        // The width factors for the first vertex set are used in the order t, t1, t2, aj, t3, t4,
        // t5, with aj from scaleByCos in fourth place. t6 through t11 and ar below follow the same
        // order for the height.
        double t = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, 98079.0, 100000.0);
        double t1 = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, 92388.0, 100000.0);
        double t2 = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, 83147.0, 100000.0);
        double aj = this.scaleByCos(this.getFrame().getSize().getWidth() / 2.0, 2700000.0);
        double t3 = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, 55557.0, 100000.0);
        double t4 = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, 38268.0, 100000.0);
        double t5 = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, 19509.0, 100000.0);

        double t6 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 98079.0, 100000.0);
        double t7 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 92388.0, 100000.0);
        double t8 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 83147.0, 100000.0);
        double ar = this.scaleBySin(this.getFrame().getSize().getHeight() / 2.0, 2700000.0);
        double t9 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 55557.0, 100000.0);
        double t10 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 38268.0, 100000.0);
        double t11 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 19509.0, 100000.0);

        // w to w6 put 0 second and a factor third, while w7 to w13 swap those two operands and
        // take the factors in reverse order. Each pair (w and w13, w1 and w12, down to w6 and w7)
        // therefore shares one factor, giving left-hand and right-hand x values for matching
        // vertices.
        double w = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t);
        double w1 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t1);
        double w2 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t2);
        double w3 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, aj);
        double w4 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t3);
        double w5 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t4);
        double w6 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t5);
        double w7 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t5, 0.0);
        double w8 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t4, 0.0);
        double w9 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t3, 0.0);
        double w10 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, aj, 0.0);
        double w11 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t2, 0.0);
        double w12 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t1, 0.0);
        double w13 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t, 0.0);
        // w14 to w27 apply the same pairing to the height, so w14 and w27 share t6, and w20 and
        // w21 share t11. The first group serves the upper half of the path and the second the
        // lower half.
        double w14 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t6);
        double w15 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t7);
        double w16 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t8);
        double w17 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, ar);
        double w18 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t9);
        double w19 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t10);
        double w20 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t11);
        double w21 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t11, 0.0);
        double w22 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t10, 0.0);
        double w23 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t9, 0.0);
        double w24 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, ar, 0.0);
        double w25 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t8, 0.0);
        double w26 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t7, 0.0);
        double w27 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t6, 0.0);
        // Both lengths scale half a side by s over 50000, the same value as the clamp's upper
        // bound.
        double t12 = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, s, 50000.0);
        double t13 = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, s, 50000.0);
        // Eight factors per axis feed the second vertex set: t14 to t21 from t12 and t22 to t29
        // from t13, with the constants in descending order.
        double t14 = this.scaleBy(t12, 99518.0, 100000.0);
        double t15 = this.scaleBy(t12, 95694.0, 100000.0);
        double t16 = this.scaleBy(t12, 88192.0, 100000.0);
        double t17 = this.scaleBy(t12, 77301.0, 100000.0);
        double t18 = this.scaleBy(t12, 63439.0, 100000.0);
        double t19 = this.scaleBy(t12, 47140.0, 100000.0);
        double t20 = this.scaleBy(t12, 29028.0, 100000.0);
        double t21 = this.scaleBy(t12, 9802.0, 100000.0);
        double t22 = this.scaleBy(t13, 99518.0, 100000.0);
        double t23 = this.scaleBy(t13, 95694.0, 100000.0);
        double t24 = this.scaleBy(t13, 88192.0, 100000.0);
        double t25 = this.scaleBy(t13, 77301.0, 100000.0);
        double t26 = this.scaleBy(t13, 63439.0, 100000.0);
        double t27 = this.scaleBy(t13, 47140.0, 100000.0);
        double t28 = this.scaleBy(t13, 29028.0, 100000.0);
        double t29 = this.scaleBy(t13, 9802.0, 100000.0);
        // w28 to w43 pair like w to w13: w28 and w43 share t14, and w35 and w36 share t21.
        double w28 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t14);
        double w29 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t15);
        double w30 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t16);
        double w31 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t17);
        double w32 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t18);
        double w33 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t19);
        double w34 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t20);
        double w35 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, t21);
        double w36 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t21, 0.0);
        double w37 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t20, 0.0);
        double w38 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t19, 0.0);
        double w39 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t18, 0.0);
        double w40 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t17, 0.0);
        double w41 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t16, 0.0);
        double w42 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t15, 0.0);
        double w43 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t14, 0.0);
        // w44 to w59 pair the height values: w44 and w59 share t22, and w51 and w52 share t29. w44
        // to w51 serve the upper half and w52 to w59 the lower half.
        double w44 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t22);
        double w45 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t23);
        double w46 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t24);
        double w47 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t25);
        double w48 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t26);
        double w49 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t27);
        double w50 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t28);
        double w51 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t29);
        double w52 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t29, 0.0);
        double w53 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t28, 0.0);
        double w54 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t27, 0.0);
        double w55 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t26, 0.0);
        double w56 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t25, 0.0);
        double w57 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t24, 0.0);
        double w58 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t23, 0.0);
        double w59 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, t22, 0.0);
        // aj1 and ar1 reuse the 2700000 argument given to aj and ar, but apply it to t12 and t13,
        // so the text rectangle tracks the adjust.
        double aj1 = this.scaleByCos(t12, 2700000.0);
        double ar1 = this.scaleBySin(t13, 2700000.0);
        // w60 and w62 are the mirrored pair from aj1, and w61 and w63 the pair from ar1; together
        // they become the rectangle's four bounds.
        double w60 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, aj1);
        double w61 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, ar1);
        double w62 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, aj1, 0.0);
        double w63 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, ar1, 0.0);
        this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, t13);

        ShapePath m1 = new ShapePath(this.getFrame());
        // Mode 0 with false and true matches the closed outlines of Element3 and
        // RoundedCornerShape.
        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // The path starts at the midpoint of the left side.
        m1.moveTo(0.0, this.getFrame().getSize().getHeight() / 2.0);
        // In the first quarter, vertices alternate between the second set (w28 to w35 with w51
        // down to w44) and the first set (w to w6 with w20 down to w14). x takes its factors in
        // one order while y takes them in reverse, so the vertex nearest the left midpoint pairs
        // the first x factor with the last y factor.
        m1.lineTo(w28, w51);
        m1.lineTo(w, w20);
        m1.lineTo(w29, w50);
        m1.lineTo(w1, w19);
        m1.lineTo(w30, w49);
        m1.lineTo(w2, w18);
        m1.lineTo(w31, w48);
        m1.lineTo(w3, w17);
        m1.lineTo(w32, w47);
        m1.lineTo(w4, w16);
        m1.lineTo(w33, w46);
        m1.lineTo(w5, w15);
        m1.lineTo(w34, w45);
        m1.lineTo(w6, w14);
        m1.lineTo(w35, w44);
        // Top midpoint. The last first-quarter vertex (w35, w44) and the first second-quarter
        // vertex (w36, w44) share a y value and use the two x values of one mirrored pair.
        m1.lineTo(this.getFrame().getSize().getWidth() / 2.0, 0.0);
        // The second quarter repeats the first quarter's y values in reverse order, with the
        // right-hand x values w36 to w43 and w7 to w13.
        m1.lineTo(w36, w44);
        m1.lineTo(w7, w14);
        m1.lineTo(w37, w45);
        m1.lineTo(w8, w15);
        m1.lineTo(w38, w46);
        m1.lineTo(w9, w16);
        m1.lineTo(w39, w47);
        m1.lineTo(w10, w17);
        m1.lineTo(w40, w48);
        m1.lineTo(w11, w18);
        m1.lineTo(w41, w49);
        m1.lineTo(w12, w19);
        m1.lineTo(w42, w50);
        m1.lineTo(w13, w20);
        m1.lineTo(w43, w51);
        // Right midpoint. The third quarter then switches to the lower-half y values w52 to w59
        // and w21 to w27, keeping the right-hand x values and running back from w43 to w36.
        m1.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight() / 2.0);
        m1.lineTo(w43, w52);
        m1.lineTo(w13, w21);
        m1.lineTo(w42, w53);
        m1.lineTo(w12, w22);
        m1.lineTo(w41, w54);
        m1.lineTo(w11, w23);
        m1.lineTo(w40, w55);
        m1.lineTo(w10, w24);
        m1.lineTo(w39, w56);
        m1.lineTo(w9, w25);
        m1.lineTo(w38, w57);
        m1.lineTo(w8, w26);
        m1.lineTo(w37, w58);
        m1.lineTo(w7, w27);
        m1.lineTo(w36, w59);
        // Bottom midpoint. The fourth quarter reuses the lower-half y values in reverse with the
        // left-hand x values, ending at (w28, w52).
        m1.lineTo(this.getFrame().getSize().getWidth() / 2.0, this.getFrame().getSize().getHeight());
        m1.lineTo(w35, w59);
        m1.lineTo(w6, w27);
        m1.lineTo(w34, w58);
        m1.lineTo(w5, w26);
        m1.lineTo(w33, w57);
        m1.lineTo(w4, w25);
        m1.lineTo(w32, w56);
        m1.lineTo(w3, w24);
        m1.lineTo(w31, w55);
        m1.lineTo(w2, w23);
        m1.lineTo(w30, w54);
        m1.lineTo(w1, w22);
        m1.lineTo(w29, w53);
        m1.lineTo(w, w21);
        m1.lineTo(w28, w52);
        // closePath joins (w28, w52) back to the left midpoint; that vertex mirrors the first
        // vertex, (w28, w51).
        m1.closePath();
        // The rectangle's four bounds come from the adjust-dependent aj1 and ar1 pairs, not from
        // the first vertex set's aj and ar.
        m1.addRectangle(new RectangleBounds(w60, w61, w62, w63));

        return m1;
    }
}
