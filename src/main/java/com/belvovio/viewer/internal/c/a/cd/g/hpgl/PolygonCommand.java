/*
 * Reads one or two sizes given in points and, on apply, enlarges the paper and the ShapeDrawer
 * figure to at least those sizes in centimetres. When anything grew, it reprocesses the host with
 * the scaled paper. There are two paths. If the figure's quadrant is -1, the sizes first become
 * the plotter's base height and width and are compared with the figure. Otherwise they are
 * compared directly with the paper. The paper and figure only ever grow; a requested size below
 * the current one leaves them unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.drawing.shapes.ShapeDrawer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.imaging.PaperFormat;
import com.belvovio.viewer.internal.imaging.PaperSize;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PolygonCommand extends AbstractToken {
  private float[] values;

  @Override
  public String getText() {
    return "PS";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 2), ", +");
      values = new float[tokenizer.remainingTokens()];

      int index = 0;
      while (tokenizer.hasMoreTokens()) {
        values[index++] = FloatUtils.parseFloat(tokenizer.nextToken(),
            AbstractToken.plainStyle);
      }
      // enabled is set only for a non-empty array, so applyTo can read values[0] without an
      // empty-list case.
      if (values.length > 0)
        enabled = true;
    }

    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    if (enabled) {
      // Only a plotter that is a ShapeDrawer can be resized; any other plotter makes the command
      // do nothing.
      ShapeDrawer figure = TypeHelper.safeCast(host.getPlotter(), ShapeDrawer.class);
      if (figure != null) {
        PaperFormat paper = host.getPaper();
        boolean rebuild = false;
        if (figure.quadrant == -1) {
          float height = 0.0F;
          float width = 0.0F;
          if (values[0] > 0.0F) {
            height = PageLayoutUtils
                .pointsToCentimetres(values[0]);
            host.getPlotter().setBaseHeight(height);
          }
          // Without a positive second value the method returns here. A height given alone
          // therefore updates the base height but never resizes the paper or figure, and it skips
          // the orientation reset at the end.
          if ((values.length <= 1) || (!(values[1] > 0.0F)))
            return;
          width = PageLayoutUtils.pointsToCentimetres(values[1]);
          host.getPlotter().setBaseWidth(width);

          // Swaps the base sizes so the width is never below the height. For example, base height
          // 20 and width 10 become height 10 and width 20.
          if ((values.length > 1)
              && (host.getPlotter().getBaseWidth() < host
                  .getPlotter().getBaseHeight())) {
            width = host.getPlotter().getBaseWidth();
            host.getPlotter().setBaseWidth(host.getPlotter()
                .getBaseHeight());
            host.getPlotter().setBaseHeight(width);
          }
          if (host.getPlotter().getBaseHeight() > 0.0F) {
            // Grows by the difference between the base height and the figure height, adding the
            // same amount to the paper height, inner height and figure height so all three stay in
            // step.
            height = host.getPlotter().getBaseHeight() - figure.getHeight();
            if (height > 0.0F) {
              paper.setHeight(paper.getHeight() + height);
              paper.setInnerHeight(paper.getInnerHeight() + height);
              figure.setHeight(figure.getHeight() + height);
              rebuild = true;
            }
          }
          if (host.getPlotter().getBaseWidth() > 0.0F) {
            width = host.getPlotter().getBaseWidth() - figure.getWidth();
            if (width > 0.0F) {
              paper.setWidth(paper.getWidth() + width);
              paper.setInnerWidth(paper.getInnerWidth() + width);
              figure.setWidth(figure.getWidth() + width);
              rebuild = true;
            }
          }
        } else {
          float height = 0.0F;
          float width = 0.0F;
          // In portrait the larger value comes first
          if (!paper.isLandscape()) {
            // Swaps the raw values in place, so a later toString also prints them larger first.
            // For "PS10,20" on a portrait page, values becomes {20, 10}.
            if ((values.length > 1) && (values[0] < values[1])) {
              height = values[0];
              values[0] = values[1];
              values[1] = height;
            }
          }

          if (values[0] > 0.0F) {
            // The requested height in centimetres minus the current paper height. Only a positive
            // difference grows the paper and figure.
            height = PageLayoutUtils
                .pointsToCentimetres(values[0])
                - paper.getHeight();
            if (height > 0.0F) {
              paper.setHeight(paper.getHeight() + height);
              paper.setInnerHeight(paper.getInnerHeight() + height);
              figure.setHeight(figure.getHeight() + height);
              rebuild = true;
            }
          }
          if ((values.length > 1) && (values[1] > 0.0F)) {
            width = PageLayoutUtils
                .pointsToCentimetres(values[1])
                - paper.getWidth();
            if (width > 0.0F) {
              paper.setWidth(paper.getWidth() + width);
              paper.setInnerWidth(paper.getInnerWidth() + width);
              figure.setWidth(figure.getWidth() + width);
              rebuild = true;
            }
          }
        }
        // The host is reprocessed once, after both dimensions are adjusted, using the paper scaled
        // by the settings' scale.
        if (rebuild) {
          host.tryProcess((PaperSize) paper
              .scale(TypeHelper.unbox(host.getSettings().getScale())));
        }

        figure.setOrientation(1);
        figure.setQuadrant(figure.quadrant);
      }
    }
  }

  @Override
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper("PS");
    if ((enabled) && (values != null)) {
      for (float value : values) {
        sb.append(formatNumber(value, null));
        sb.appendChar(',');
      }
      // Removes the last character only when it is a comma, so the mnemonic itself is never cut.
      if(sb.charAt(sb.length() - 1) == ',') {
        sb.remove(sb.length() - 1, 1);
      }
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
