/*
 * Turns a drawable's color and line weight into a pen and an optional brush held in a
 * GraphicsPath, for subclasses that build the geometry. createStyle takes the base color from
 * pickColor, lets the rasterization options override the pen color, and sizes the pen with
 * getStrokeWidth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipGouraudPointSet;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class DrawableStyler implements DrawableConverter {
  protected final GraphicsPath createStyle(
      DwfWhipDrawable drawable, DwfImageRenderer renderer, boolean createBrush) {
    Color2 color = new Color2(pickColor(drawable));

    Color2 effectiveColor;
    // With UseDrawColor the pen uses the configured draw color; any other mode keeps the
    // drawable's color.
    if (renderer.getRasterizationOptions().getDrawType() == CadDrawTypeMode.UseDrawColor) {
      effectiveColor = new Color2(renderer.getRasterizationOptions().getDrawColor().toArgb());
    } else {
      effectiveColor = color;
    }

    float penWidth = getStrokeWidth(drawable);
    GraphicsPath style = new GraphicsPath();
    style.setPen(LineTypeHelper.createStyle(new StyleWeightPair(effectiveColor, penWidth)));
    if (createBrush) {
      // fill with the drawable's own color when it matches the background
      Color2 effectiveBgColor =
          Color2.isEqual(
                  new Color2(255, color), new Color2(255, renderer.getBackgroundColor()))
              ? color
              : effectiveColor;
      style.setBrush(new SolidBrush2(effectiveBgColor));
    }
    return style;
  }

  /**
   * For a Gouraud point set, returns the color of the point with the smallest X; ties keep the
   * earlier point because the test is strict. Points and colors must be non-empty and matched by
   * index. Example: X values 5, 2, 2 give the color at index 1.
   */
  private int pickColor(DwfWhipDrawable drawable) {
    DwfWhipGouraudPointSet gouraudPointSet =
        TypeHelper.cast(drawable, DwfWhipGouraudPointSet.class);
    if (gouraudPointSet == null) {
      return drawable.getArgbColor();
    }
    int color = gouraudPointSet.getColors()[0];
    double minX = gouraudPointSet.getPoints()[0].getX();
    for (int i = 1; i < gouraudPointSet.getPoints().length; i++) {
      if (gouraudPointSet.getPoints()[i].getX() < minX) {
        minX = gouraudPointSet.getPoints()[i].getX();
        color = gouraudPointSet.getColors()[i];
      }
    }
    return color;
  }

  protected static float getStrokeWidth(DwfWhipDrawable drawableObject) {
    // Without a line weight the width is the X scale itself; with one, the weight is divided by
    // the X scale clamped to at least 1, so weight 10 gives 2.5 at scale 4 and stays 10 at scale
    // 0.5.
    if (drawableObject.getLineWeight() == null) {
      return (float) drawableObject.getTransformMatrix().getXScale();
    } else {
      return (float)
          (drawableObject.getLineWeight().getWeight()
              / MathOps.max(1.0, drawableObject.getTransformMatrix().getXScale()));
    }
  }
}
