/*
 * Produces one TextElement2 per character of a source element by cloning the source for each
 * character and placing each clone at a point that moves 0.735 times the font height per
 * character, along the source rotation plus 90 degrees. The caller's tmpPoint is both the start
 * and the running position, so afterwards it holds the point past the last character. fitScale
 * fits against the absolute cell width times the host's character spacing and alpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class CharacterTextLayout extends TextLayoutEngine<HpglPathComposer> {

    final static float GLYPH_WIDTH_FACTOR = 0.735F;

    public CharacterTextLayout(HpglPathComposer host) {
        super(host);
    }

    static List<TextElement2> splitToCharacters(
            TextElement2 src,
            Point2D.Float tmpPoint
    ) {
        List<TextElement2> result = new ArrayList<TextElement2>(
                src.getText().length());

        char[] chars = src.getText().toCharArray();
        // Example: rotation 0 gives 90 degrees, so with font height 10 each step moves y by 7.35
        // and x by about 0.
        float nextAngle = src.getRotation() + 90;
        float advance = src.getFont().getHeight() * GLYPH_WIDTH_FACTOR;

        for (int i = 0; i < chars.length; i++) {
            TextElement2 t = (TextElement2) src.clone();
            t.setText(String.valueOf(chars[i]));
            t.setX(tmpPoint.x);
            t.setY(tmpPoint.y);
            t.setDirection(TextDirection.RIGHT);
            result.add(t);
            // The step direction is read from src, not from the clone, whose direction has just
            // been set to RIGHT.
            advancePoint(src, tmpPoint, advance, nextAngle);
        }
        return result;
    }

    /**
     * moves the point by one advance along the given angle (degrees),
     * backwards for text laid out in reverse order
     */
    static void advancePoint(
            TextElement2 textElement,
            Point2D.Float tmpPoint,
            float advance,
            float nextAngle
    ) {
        // Steps backwards only for DOWN with BEGIN alignment or UP with END alignment; every other
        // combination steps forwards.
        if ((textElement.getDirection().equals(TextDirection.DOWN) && textElement.getAlignment().equals(TextAlignment.BEGIN)) || ((textElement.getDirection().equals(TextDirection.UP) && textElement.getAlignment().equals(TextAlignment.END)))) {
            tmpPoint.x -= (float) (advance * Math.cos(nextAngle * Math.PI / 180));
            tmpPoint.y -= (float) (advance * Math.sin(nextAngle * Math.PI / 180));
        } else {
            tmpPoint.x += (float) (advance * Math.cos(nextAngle * Math.PI / 180));
            tmpPoint.y += (float) (advance * Math.sin(nextAngle * Math.PI / 180));
        }
    }

    @Override
    public void fitScale(float vectorDistance) {
        // Example: vectorDistance 30, cell width -10, char spacing 1.5 and alpha 1 give scale 30 /
        // 15 = 2.
        scale = vectorDistance / (Math.abs(font.getCellWidth()) * host.getCharSpacing() * host.getAlpha());
    }
}
