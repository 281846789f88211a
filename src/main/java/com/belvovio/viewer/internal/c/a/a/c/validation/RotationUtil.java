/*
 * Converts sizes between a rectangle and the axis-aligned box bounding it after rotation by an
 * angle in degrees. rotatePoint grows a size to its rotated bounds, and unrotatePoint solves those
 * bound equations back for the original size.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.drawing.SizeF2;

public class RotationUtil {
    public static SizeF2 rotatePoint(float rotationAngle, SizeF2 size) {
        // A zero angle returns the same size object with no new instance.
        if (rotationAngle == 0) {
            return size;
        }

        float rotationAngle2 = 0;
        // Java's remainder keeps the sign of the dividend, so -90 becomes -90 here and 270 after
        // adding 360.
        float rotationAngle3 = rotationAngle % 360;
        if (rotationAngle3 < 0) {
            rotationAngle2 = rotationAngle3 + 360;
        } else {
            rotationAngle2 = rotationAngle3;
        }

        final double M_3PI_2 = 3 * Math.PI / 2;

        final double M_PI = Math.PI;
        final double M_PI_2 = Math.PI / 2;
        final double M_2PI = Math.PI * 2;

        double width = size.getWidth();
        double height = size.getHeight();

        double rotationAngleInRad = rotationAngle2 * Math.PI / 180;

        while (rotationAngleInRad < 0) {
            rotationAngleInRad += M_2PI;
        }

        double entireWidth, entireHeight;

        // Both branches give width |cos|·w + |sin|·h and height |sin|·w + |cos|·h; at 90 degrees a
        // 40 by 10 size becomes about 10 by 40, and at 30 degrees a 10 by 10 square becomes about
        // 13.66 by 13.66.
        if ((rotationAngleInRad >= 0 && rotationAngleInRad < M_PI_2) || (rotationAngleInRad >= M_PI && rotationAngleInRad < M_3PI_2)) {
            entireWidth = width * DoubleMath.abs(DoubleMath.cos(rotationAngleInRad)) + height * DoubleMath.abs(DoubleMath.sin(rotationAngleInRad));
            entireHeight = width * DoubleMath.abs(DoubleMath.sin(rotationAngleInRad)) + height * DoubleMath.abs(DoubleMath.cos(rotationAngleInRad));
        } else {
            entireWidth = height * DoubleMath.abs(DoubleMath.sin(rotationAngleInRad)) + width * DoubleMath.abs(DoubleMath.cos(rotationAngleInRad));
            entireHeight = width * DoubleMath.abs(DoubleMath.sin(rotationAngleInRad)) + height * DoubleMath.abs(DoubleMath.cos(rotationAngleInRad));
        }

        return new SizeF2((float) entireWidth, (float) entireHeight);
    }

    public static SizeF2 unrotatePoint(float rotationAngle, SizeF2 size) {
        // The angle is not normalised and signed sin and cos are used, so the sign of the angle
        // matters.
        double rotationAngleInRad = rotationAngle * Math.PI / 180;
        float height = size.getHeight();
        float width = size.getWidth();

        double sin = DoubleMath.sin(rotationAngleInRad);
        double cos = DoubleMath.cos(rotationAngleInRad);

        // The divisor cos²−sin² is the cosine of twice the angle; at 30 degrees it is 0.5, turning
        // 13.66 by 13.66 back into 10 by 10, and near 45 degrees it approaches zero and the
        // results grow without bound.
        double entireWidth = (width * cos - height * sin) / (cos * cos - sin * sin);
        double entireHeight = (height * cos - width * sin) / (cos * cos - sin * sin);

        return new SizeF2((float) entireWidth, (float) entireHeight);
    }
}
