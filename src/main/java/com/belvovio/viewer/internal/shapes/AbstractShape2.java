/*
 * Base for shapes built on a FormulaEvaluator surface and a scale; subclasses supply the drawable,
 * an emptiness test, an outline and geometry for given bounds. createLazySurface returns a
 * ShapeSource that starts on the owner's surface and rebuilds it from createDrawable once its exp
 * is gone or disposed. Its finish disposes only those rebuilt surfaces.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.color.RectangleF2;
import java.util.ArrayList;

abstract class AbstractShape2
{
  final FormulaEvaluator surface;
  final double scale;

  protected AbstractShape2(FormulaEvaluator basePath, double scale)
  {
    this.surface = basePath;
    this.scale = scale;
  }

  protected ShapeSource createLazySurface()
  {
    return new Surface2(this);
  }

  abstract BarStyle createDrawable();

  public abstract boolean isEmpty()
    throws Exception;

  public abstract ArrayList computeOutline(RectangleF2 bounds)
    throws Exception;

  public abstract GraphicsState buildGeometry(RectangleF2 bounds, double[] transform, int width, int height)
    throws Exception;

  private class Surface2 implements ShapeSource {
    private final AbstractShape2 owner;
    /**
     * Starts as the owner's surface and is replaced by each surface rebuilt in getPath.
     */
    private FormulaEvaluator currentSurface;

    Surface2(AbstractShape2 owner) {
      this.owner = owner;
      this.currentSurface = owner.surface;
    }

    // reuses the current surface while it is still valid, otherwise builds a new one
    @Override
    public FormulaEvaluator getPath()
    {
      // A null exp counts as invalid too and forces a rebuild.
      if ((this.currentSurface.exp != null) && (!this.currentSurface.exp.isDisposed())) {
        return this.currentSurface;
      }
      LayoutState state = new LayoutState();
      state.enabled = true;
      state.visible = false;
      BarStyle canvas = this.owner.createDrawable();
      FormulaEvaluator cachedPath = new FormulaEvaluator(canvas.context.device, 3, state);
      cachedPath.setSource(canvas);
      // Copying the offsets keeps the rebuilt surface at the same position as the one it replaces.
      cachedPath.offsetX = this.currentSurface.offsetX;
      cachedPath.offsetY = this.currentSurface.offsetY;
      this.currentSurface = cachedPath;
      return cachedPath;
    }

    @Override
    public void finish()
    {
      // The owner's own surface is left open; only surfaces created by getPath are disposed here.
      if (this.currentSurface != this.owner.surface)
        this.currentSurface.dispose();
    }
  }
}
