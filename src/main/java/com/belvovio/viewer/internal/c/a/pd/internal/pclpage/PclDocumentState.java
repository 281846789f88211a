/*
 * Graphics state whose device is a PclContent of path segments and texts and whose surface is a
 * single PclPath. fill gathers the device's segments into a new PclPath surface, and stroke
 * appends a clone of that surface to the device. clip adds each queued PclText to the device's
 * texts unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclContent;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclPath;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclText;

public class PclDocumentState extends GraphicsState<PclPath, PclContent, PclText> {
  public PclDocumentState() {
      this.device = new PclContent();
  }

  @Override
  public void reset()
  {
      this.device = new PclContent();
  }

    @Override
  public void finish()
  {
      // finish drops the surface entirely instead of emptying it, so isActive is true afterwards.
      this.surface = null;

      if (this.objects != null)
      {
          this.objects.clear();
      }
  }

    @Override
  public boolean isActive()
  {
      return this.surface == null || ((PclPath)this.surface).getItems().size() == 0;
  }

    @Override
  public void fill()
  {
      PclPath path = new PclPath();
      for (PathSegment item : ((PclContent)this.device).getItems())
      {
          ((PclPath)path).getItems().add(item);
      }

      this.setSurface(path);
  }

    /**
     * Needs a surface from fill or setSurface; with none, the clone call throws
     * NullPointerException.
     */
    @Override
  public void stroke()
  {
      ((PclContent)this.device).getItems().add((PclPath)this.surface.clone());
  }

    @Override
  public void clip() {
      if (this.objects != null && this.objects.size() != 0) {
          if (this.device == null) {
              this.reset();
          }

          for (PclText face : this.objects) {
              ((PclContent)this.device).getTexts().add(face);
          }
      }
  }

    @Override
  public Object clone()
  {
      PclDocumentState state = new PclDocumentState();
      super.copyTo(state);

      if (this.surface != null)
      {
          state.surface = (PclPath)this.surface.clone();
      }

      if (this.device != null)
      {
          state.device = (PclContent)((PclContent)this.device).clone();
      }

      return state;
  }
}
