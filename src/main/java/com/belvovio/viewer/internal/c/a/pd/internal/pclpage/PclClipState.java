/*
 * Graphics state whose surface is a list of Path2 objects, whose device is a RenderNodeList and
 * whose queued objects are GlyphsNode texts. fill copies the device's paths into a new surface
 * list, and stroke appends copies of the surface paths back to the device. clip turns each queued
 * text into an outline path on the device. setAttributes raises the ClippingPath and ClippingText
 * flags, and finish empties the surface and the queued texts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

import java.util.ArrayList;
import java.util.List;

public class PclClipState extends GraphicsState<List<Path2>, RenderNodeList, GlyphsNode> {
  public PclClipState() {
      this.reset();
  }

    @Override
  public void setAttributes(RenderNodeList attributes)
  {
      super.setAttributes(attributes);

      // A null device clears both flags; otherwise each flag is raised only when its list is
      // non-empty and is never lowered here.
      if (this.device == null)
      {
          this.attributes.setFlag(ParameterFlag.ClippingPath.getValue(), false);
          this.attributes.setFlag(ParameterFlag.ClippingText.getValue(), false);
      }
      else
      {
          if (attributes.getPaths().size() > 0)
          {
              this.attributes.setFlag(ParameterFlag.ClippingPath.getValue(), true);
          }

          if (attributes.getTexts().size() > 0)
          {
              this.attributes.setFlag(ParameterFlag.ClippingText.getValue(), true);
          }
      }
  }

    @Override
  public void reset()
  {
      this.device = new RenderNodeList();
  }

  @Override
  public void finish() {
      if (this.surface != null)
  {
      surface.clear();
  }

      if (this.objects != null)
  {
      this.objects.clear();
  }

  }

    @Override
  public boolean isActive() {
      return surface == null || surface.size() == 0;
  }

    @Override
  public void fill() {
      List<Path2> paths = new ArrayList<Path2>();

      // The new list holds the same Path2 objects as the device, whereas stroke adds copies.
      for (Path2 path : ((RenderNodeList)this.device).getPaths())
      {
          paths.add(path);
      }

      this.setSurface(paths);
  }

    @Override
  public void stroke() {
      if (this.surface != null)
      {
          for (Path2 path : this.surface)
          {
              ((RenderNodeList)this.device).getPaths().add(path.copy());
          }
      }
  }

    @Override
  public void clip() {
      if (this.objects != null && this.objects.size() != 0) {
          if (this.device == null) {
              this.reset();
          }

          for (GlyphsNode text : this.objects) {
              // Only the first path built from the text is used; it is offset vertically by minus
              // the font's getPageSize value, and the text's own matrix is passed to its builder.
              Path2 path2 = (Path2) Path2.fromText(text.getTextValue(), text.getFont()).get(0);
              path2.setBuilder(path2.getBuilder());
              path2.setMatrix(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -text.getFont().getPageSize()));
              path2.getBuilder().addPoint(text.getMatrix(), 1);
              ((RenderNodeList)this.device).getPaths().add(path2);
          }
      }
  }

    @Override
  public Object clone() {
      PclClipState attrs = new PclClipState();
      super.copyTo(attrs);

      if (this.surface != null)
      {
          if (this.surface.size() > 0)
          {
              List<Path2> surface = new ArrayList<Path2>();

              for (Path2 glyphPath : this.surface)
              {
                  surface.add(glyphPath.copy());
              }

              attrs.surface = surface;
          }
      }

      // A null device leaves in place the fresh RenderNodeList made by the constructor, and an
      // empty surface list is not copied here.
      if (this.device != null)
      {
          attrs.device = (RenderNodeList)((RenderNodeList)this.device).clone();
      }

      return attrs;
  }
}
