/*
 * Looks up six-float parameter arrays by integer key, adjusts copies of them, and derives stroke
 * styles from line caches. getAdjustedShape clones a table entry, overrides its first three values
 * and its fourth, scales its sixth for keys 29 to 37, and may return null for an all-zero result.
 * getBorderFromStyle builds a StrokeStyle2 from the first line cache with a line cap other than
 * -1. getFillFromShape searches SmartArt frames, a background camera and a chain of previous
 * shapes before falling back to that method, and getFillFromFrame passes a frame's cache straight
 * to it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class ShapeTable {
    /**
     * Filled once by the static block below and read by getAdjustedShape and getFillFromShape. It
     * is public and mutable, so changing an entry array here changes the defaults for every later
     * lookup.
     */
    public static final Dictionary2<Integer, float[]> shapeTable = new Dictionary2<Integer, float[]>();

    //fill the table with default values of all shapes
    static {
        // Every entry has six floats. Keys run from 0 to 61 with 16 absent, so a lookup for 16 or
        // for any key outside that range finds nothing.
        shapeTable.addItem(0, new float[]{35.4f, 314.7f, 299.8f, 0f, 0f, 0f});
        shapeTable.addItem(1, new float[]{35.4f, 45.3f, 60.2f, 0f, 0f, 0f});
        shapeTable.addItem(2, new float[]{35f, 45f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(3, new float[]{35f, 45f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(4, new float[]{18f, 64f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(5, new float[]{18f, 334f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(6, new float[]{301.3f, 306.5f, 57.6f, 0f, 0f, 0f});
        shapeTable.addItem(7, new float[]{18f, 26f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(8, new float[]{18f, 296f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(9, new float[]{301.3f, 53.5f, 302.4f, 0f, 0f, 0f});
        shapeTable.addItem(10, new float[]{58.7f, 306.5f, 302.4f, 0f, 0f, 0f});
        shapeTable.addItem(11, new float[]{342f, 64f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(12, new float[]{342f, 334f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(13, new float[]{58.7f, 53.5f, 57.6f, 0f, 0f, 0f});
        shapeTable.addItem(14, new float[]{342f, 26f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(15, new float[]{325f, 315f, 0f, 0f, 0f, 0f});
        //16 index missed
        shapeTable.addItem(17, new float[]{35f, 315f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(18, new float[]{324.6f, 45.3f, 299.8f, 0f, 0f, 0f});
        shapeTable.addItem(19, new float[]{324.6f, 314.7f, 60.2f, 0f, 0f, 0f});
        shapeTable.addItem(20, new float[]{0f, 0f, 0f, 0f, 90f, 0.5f});
        shapeTable.addItem(21, new float[]{0f, 0f, 0f, 0f, 45f, 0.5f});
        shapeTable.addItem(22, new float[]{0f, 0f, 0f, 0f, 135f, 0.5f});
        shapeTable.addItem(23, new float[]{0f, 0f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(24, new float[]{0f, 0f, 0f, 0f, 0f, 0.5f});
        shapeTable.addItem(25, new float[]{0f, 0f, 0f, 0f, 180f, 0.5f});
        shapeTable.addItem(26, new float[]{0f, 0f, 0f, 0f, 270f, 0.5f});
        shapeTable.addItem(27, new float[]{0f, 0f, 0f, 0f, 315f, 0.5f});
        shapeTable.addItem(28, new float[]{0f, 0f, 0f, 0f, 225f, 0.5f});
        shapeTable.addItem(29, new float[]{0f, 0f, 0f, 65f, 90f, 0.3f});
        shapeTable.addItem(30, new float[]{0f, 0f, 0f, 65f, 45f, 0.45f});
        shapeTable.addItem(31, new float[]{0f, 0f, 0f, 65f, 135f, 0.45f});
        shapeTable.addItem(32, new float[]{0f, 0f, 0f, 65f, 0f, 0f});
        shapeTable.addItem(33, new float[]{0f, 0f, 0f, 65f, 0f, 0.3f});
        shapeTable.addItem(34, new float[]{0f, 0f, 0f, 65f, 180f, 0.45f});
        shapeTable.addItem(35, new float[]{0f, 0f, 0f, 65f, 270f, 0.3f});
        shapeTable.addItem(36, new float[]{0f, 0f, 0f, 65f, 315f, 0.45f});
        shapeTable.addItem(37, new float[]{0f, 0f, 0f, 65f, 225f, 0.45f});
        shapeTable.addItem(38, new float[]{0f, 0f, 0f, 0f, 90f, 0.3f});
        shapeTable.addItem(39, new float[]{0f, 0f, 0f, 0f, 45f, 0.3f});
        shapeTable.addItem(40, new float[]{0f, 0f, 0f, 0f, 135f, 0.3f});
        shapeTable.addItem(41, new float[]{0f, 0f, 0f, 0f, 0f, 0.3f});
        shapeTable.addItem(42, new float[]{0f, 0f, 0f, 0f, 180f, 0.3f});
        shapeTable.addItem(43, new float[]{0f, 0f, 0f, 0f, 270f, 0.3f});
        shapeTable.addItem(44, new float[]{0f, 0f, 0f, 0f, 315f, 0.3f});
        shapeTable.addItem(45, new float[]{0f, 0f, 0f, 0f, 225f, 0.3f});
        shapeTable.addItem(46, new float[]{0f, 0f, 0f, 0f, 0f, 0f});
        shapeTable.addItem(47, new float[]{340f, 0f, 0f, 45f, 0f, 0f});
        shapeTable.addItem(48, new float[]{39.3f, 14.3f, 341.1f, 45f, 0f, 0f});
        shapeTable.addItem(49, new float[]{39.3f, 345.7f, 18.9f, 45f, 0f, 0f});
        shapeTable.addItem(50, new float[]{20f, 0f, 0f, 45f, 0f, 0f});
        shapeTable.addItem(51, new float[]{10.4f, 43.9f, 356.4f, 45f, 0f, 0f});
        shapeTable.addItem(52, new float[]{10.4f, 316.1f, 3.6f, 45f, 0f, 0f});
        shapeTable.addItem(53, new float[]{0f, 0f, 0f, 45f, 0f, 0f});
        shapeTable.addItem(54, new float[]{8.1f, 34.5f, 357.1f, 45f, 0f, 0f});
        shapeTable.addItem(55, new float[]{8.1f, 325.5f, 2.9f, 45f, 0f, 0f});
        shapeTable.addItem(56, new float[]{349f, 14.3f, 2.6f, 45f, 0f, 0f});
        shapeTable.addItem(57, new float[]{349f, 345.7f, 357.4f, 45f, 0f, 0f});
        shapeTable.addItem(58, new float[]{0f, 20f, 0f, 45f, 0f, 0f});
        shapeTable.addItem(59, new float[]{309.6f, 0f, 0f, 45f, 0f, 0f});
        shapeTable.addItem(60, new float[]{324.8f, 0f, 0f, 45f, 0f, 0f});
        shapeTable.addItem(61, new float[]{0f, 340f, 0f, 45f, 0f, 0f});
    }

    /**
     * Same as the four-argument form with skipEmpty true, so an all-zero result comes back as
     * null.
     */
    public static float[] getAdjustedShape(int shapeKey, float[] adjustments, float shadowOffset) {
        return getAdjustedShape(shapeKey, adjustments, shadowOffset, true);
    }

    public static float[] getAdjustedShape(int shapeKey, float[] adjustments, float shadowOffset, boolean skipEmpty) {
        float shapeParams[] = null;
        //find default shape with given key
        float[][] tempReferenceParams0 = new float[][]{shapeParams};
        // tryGetValue writes the found array into the one-element holder; a missing key returns
        // null before anything is cloned.
        boolean noneFound = !shapeTable.tryGetValue(shapeKey, tempReferenceParams0);
        shapeParams = tempReferenceParams0[0];
        if (noneFound) {
            return null;
        }

        //we need to clone the shape to avoid changing default parameters
        shapeParams = shapeParams.clone();
        //check if custom adjustments are given
        if (adjustments != null) {
            // Only the first three adjustment values are read, so a non-null array must have at
            // least three elements.
            shapeParams[0] = adjustments[0];
            shapeParams[1] = adjustments[1];
            shapeParams[2] = adjustments[2];
        }
        //check if custom offset was given
        if (shapeParams[3] != 0.0f && !FloatUtil.isNaN(shadowOffset)) {
            // An entry whose fourth value is 0 keeps it at 0 whatever shadowOffset is, and a NaN
            // offset leaves the default. So for key 47 an offset of 30 replaces 45, while for key
            // 20 it is ignored.
            shapeParams[3] = shadowOffset;
        }
        //for shapes 29..37 scale the last parameter by the tangent of half the angle
        if (shapeKey >= 29 && shapeKey <= 37) {
            // For key 29 with the default fourth value of 65, the half angle is 32.5 degrees and
            // its tangent about 0.637, so the sixth value 0.3 becomes about 0.191. A custom offset
            // feeds into this angle because it was applied first.
            float angle = shapeParams[3] / 2f;
            shapeParams[5] *= (float) MathUtils.tan(GeometryUtils.toRadians(angle));
        }
        // An absolute value below Float.MIN_VALUE, the smallest positive float, can only be zero,
        // and the fifth value is not checked. So key 23 or 46 with no adjustments gives null,
        // while key 24 survives through its sixth value.
        if (skipEmpty && MathUtils.absFloat(shapeParams[0]) < Float.MIN_VALUE && MathUtils.absFloat(shapeParams[1]) < Float.MIN_VALUE && MathUtils.absFloat(shapeParams[2]) < Float.MIN_VALUE && MathUtils.absFloat(shapeParams[3]) < Float.MIN_VALUE && MathUtils.absFloat(shapeParams[5]) < Float.MIN_VALUE) {
            return null;
        }

        return shapeParams;

    }

    public static StrokeStyle2 getBorderFromStyle(EffectFormat2 lineCache) {
        StrokeStyle2 resultBorder = null;

        // A line cap other than -1 on the cache's own blend mode marks a custom line, and its dash
        // pattern, width and cap are copied. Otherwise the read-only view is tried the same way,
        // and null is returned when neither has a custom cap.
        if (lineCache.getBlendMode().getLineCap() != -1) {
            //custom line
            resultBorder = new StrokeStyle2();
            resultBorder.setDashPattern(lineCache.getBlendMode().getDashPattern());
            resultBorder.setLineWidth(lineCache.getBlendMode().getLineWidth());
            resultBorder.setLineCap(lineCache.getBlendMode().getLineCap());
        } else {
            ReadOnlyEffectFormat readOnlyCache = lineCache.asReadOnly();

            //cached line is custom line
            if (readOnlyCache.getBlendMode().getLineCap() != -1) {
                //custom line
                resultBorder = new StrokeStyle2();
                resultBorder.setDashPattern(readOnlyCache.getBlendMode().getDashPattern());
                resultBorder.setLineWidth(readOnlyCache.getBlendMode().getLineWidth());
                resultBorder.setLineCap(readOnlyCache.getBlendMode().getLineCap());
            }
        }
        return resultBorder;
    }

    /**
     * Only a placeholder-grouped shape that has a previous shape goes through the search below.
     * Every other shape, and a grouped shape for which the search finds nothing, gets
     * getBorderFromStyle of its own frame cache.
     */
    public static StrokeStyle2 getFillFromShape(PathShape shape) {
        StrokeStyle2 resultBorder = null;
        if (shape.isPlaceholderGrouped()) {
            if (shape.getPreviousShape() != null) {
                if (TypeUtil.isInstance(shape, SmartArtShape2.class)) {
                    SmartArtShape2 smartArt = TypeUtil.cast(shape, SmartArtShape2.class);
                    GroupWrapper wrapper = smartArt.getSourceNode().getOwner().getContext().getGroupWrapper();
                    // The background camera is used only when the wrapper's cache has no custom
                    // cap, the camera's cap is custom, and that cap differs from the SmartArt
                    // cache's cap.
                    if (wrapper.getFrameCacheOfShape().getBlendMode().getLineCap() == -1) {
                        CoverPageBackground background = wrapper.getGroupPart().getDrawing().getCoverPageBackground();
                        if (background.getCamera().getLineCap() != -1) {
                            if (background.getCamera().getLineCap() != smartArt.getFrameCacheOfShape().getBlendMode().getLineCap()) {
                                //custom line
                                resultBorder = new StrokeStyle2();
                                resultBorder.setLineWidth(background.getCamera().getLineWidth());
                                resultBorder.setLineCap(background.getCamera().getLineCap());
                                // With no camera color, the dash pattern takes the first three
                                // floats of the table entry keyed by the camera's line cap, and a
                                // cap with no entry makes the whole method return null. With a
                                // color, it takes the red, green and blue components.
                                if (background.getCamera().getColor() == null) {
                                    float retval[] = null;
                                    float[][] tempReferenceRetval0 = new float[][]{retval};
                                    boolean originalResult
                                            = !shapeTable.tryGetValue(background.getCamera().getLineCap(), tempReferenceRetval0);
                                    retval = tempReferenceRetval0[0];
                                    if (originalResult) {
                                        return null;
                                    }
                                    resultBorder.setDashPattern(new float[3]);
                                    SystemArray.copyReferences(SystemArray.wrap(retval),
                                            SystemArray.wrap(resultBorder.getDashPattern()), 3);
                                } else {
                                    resultBorder.setDashPattern(new float[]
                                            {
                                                    background.getCamera().getColor().getRed(),
                                                    background.getCamera().getColor().getGreen(),
                                                    background.getCamera().getColor().getBlue()
                                            });
                                }

                                return resultBorder;
                            }
                        }
                    }
                    // When the camera path does not apply, the SmartArt shape's own cache is
                    // preferred over the wrapper's cache, and each is used only when its cap is
                    // custom.
                    if (smartArt.getFrameCacheOfShape().getBlendMode().getLineCap() != -1) {
                        return getBorderFromStyle(smartArt.getFrameCacheOfShape());
                    }
                    if (wrapper.getFrameCacheOfShape().getBlendMode().getLineCap() != -1) {
                        return getBorderFromStyle(wrapper.getFrameCacheOfShape());
                    }
                }
                // With a cache key of -1, the chain of previous shapes is walked from the nearest
                // back, and the first one whose cache has a custom cap supplies the border. The
                // loop ends when a previous shape is null.
                if (shape.getFrameCache().getCacheKey() == -1) {
                    TextLine previous = shape.getPreviousShape();
                    do {
                        if (previous == null) {
                            break;
                        }
                        if (previous.getFrameCacheOfShape().getBlendMode().getLineCap() != -1) {
                            return getBorderFromStyle(previous.getFrameCacheOfShape());
                        }
                    }
                    while ((previous = previous.getPreviousShape()) != null);
                }
            }
        }
        resultBorder = getBorderFromStyle(shape.getFrameCache());
        return resultBorder;
    }

    public static StrokeStyle2 getFillFromFrame(TextFrame frame) {
        // Passes the frame format's line cache straight to getBorderFromStyle, so the result is
        // null when neither that cache nor its read-only view has a custom line cap.
        EffectFormat2 lineCache = frame.getFrameFormat().getFrameCacheOfShape();
        return getBorderFromStyle(lineCache);
    }
}
