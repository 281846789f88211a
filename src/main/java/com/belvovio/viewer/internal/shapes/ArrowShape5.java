/*
 * Builds the clip outline of an 11-point shape: a rectangular box at one end, a narrower shaft,
 * and a triangular head whose tip sits at mid-height of the opposite edge. Four adjust values set
 * the geometry: adj11 is the box width, adj13 the distance from the box side to the head's base,
 * adj12 the distance from the top edge to the head's upper corner, and adj14 the same for the
 * shaft's upper edge. Each value has a default in 21600ths of the size, and properties 327 to 330
 * replace these defaults. Orientation 3 or 4 puts the box on the left; 1 or 2 mirrors the shape.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShape5 extends FrameElement
{
  ArrowShape5(DrawingCanvas canvas, float x, float y, Style style)
  {
    super(canvas, x, y, style);
  }

  @Override
  PathBuilder newClip(RectangleF2 bounds)
  {
    // The polygon is placed from startX/startY and the text item's size, not from the bounds
    // argument.
    float x0 = this.startX;
    float y0 = this.startY;
    float w = this.textItem.getSize().getWidth();
    float h = this.textItem.getSize().getHeight();

    float adj3 = 0.0F; float adj4 = 0.0F; float adj5 = 0.0F; float adj6 = 0.0F; float adj7 = 0.0F; float adj8 = 0.0F; float adj9 = 0.0F; float adj10 = 0.0F; float adj11 = 0.0F; float adj12 = 0.0F; float adj13 = 0.0F; float adj14 = 0.0F;
    // adjust values 327..330 replace the default geometry in the given order
    switch (this.textItem.shapeOptions.propertyList.size()) {
    // With no properties, or more than four, the defaults apply; for w = h = 216 they give adj11 =
    // 142.94, adj12 = 52.33, adj13 = 181.06 and adj14 = 79.05.
    default:
      adj11 = 14294.0F * w / 21600.0F;
      adj12 = 5233.0F * h / 21600.0F;
      adj13 = 18106.0F * w / 21600.0F;
      adj14 = 7905.0F * h / 21600.0F;
      break;
    // With one property, its id picks which of the four values is replaced, and the other three
    // keep their defaults.
    case 1:
      if (((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327)
      {
        // Ids 327 and 329 are measured from the far edge: a value of 5400 with w = 216 gives 216 -
        // 216 * 0.25 = 162.
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if (((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 328)
      {
        adj11 = 14294.0F * w / 21600.0F;
        // Ids 328 and 330 scale straight from the top: a value of 5400 with h = 216 gives 54.
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if (((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 329)
      {
        adj11 = 14294.0F * w / 21600.0F;
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if (((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 330)
      {
        adj11 = 14294.0F * w / 21600.0F;
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
      }break;
    // With two properties, the pair is matched only in ascending id order (for example 327 then
    // 329); each matched id replaces its own value and the other two keep their defaults.
    case 2:
      if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 328))
      {
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 329))
      {
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 330))
      {
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 328) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 329))
      {
        adj11 = 14294.0F * w / 21600.0F;
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 328) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 330))
      {
        adj11 = 14294.0F * w / 21600.0F;
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 329) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 330))
      {
        adj11 = 14294.0F * w / 21600.0F;
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
      }

      break;
    // Three properties likewise match only as an ascending run of three of the four ids; the
    // missing id's value keeps its default.
    case 3:
      if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 328) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getPropertyId() == 329))
      {
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getValue())) / 21600.0F;
        adj14 = 7905.0F * h / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 328) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getPropertyId() == 330))
      {
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj13 = 18106.0F * w / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getValue())) / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 327) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 329) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getPropertyId() == 330))
      {
        adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
        adj12 = 5233.0F * h / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getValue())) / 21600.0F;
      }
      else if ((((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getPropertyId() == 328) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getPropertyId() == 329) && (((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getPropertyId() == 330))
      {
        adj11 = 14294.0F * w / 21600.0F;
        adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F;
        adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
        adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getValue())) / 21600.0F;
      }

      break;
    // With four properties, the entries are taken by position as 327, 328, 329 and 330 without
    // reading their ids, so their order must already be ascending.
    case 4:
      adj11 = w - w * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(0)).getValue())) / 21600.0F);
      adj12 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(1)).getValue())) / 21600.0F;
      adj13 = w - w * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(2)).getValue())) / 21600.0F;
      adj14 = h * UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.shapeOptions.propertyList.get(3)).getValue())) / 21600.0F;

      break;
    }

    // dx is the shaft thickness, h minus twice adj14; with h = 216 and adj14 = 79.05 it is 57.9.
    float dx = h - adj14 * 2.0F;
    // dy is the gap from mid-height up to the head's upper corner; dp below turns it back into
    // adj12, for example 108 - 55.67 = 52.33.
    float dy = h / 2.0F - adj12;
    // dz is w minus adj13, the head's base measured from the tip side; the mirrored layout uses it
    // directly.
    float dz = w - adj13;
    float dw = adj11;
    // dq equals adj13 again (w - (w - adj13)) and serves as the head's base in the left-box
    // layout.
    float dq = w - dz;
    float dp = h / 2.0F - dy;
    // dij works out to adj14: with h = 216, 108 - 57.9 / 2 = 79.05, the shaft's upper edge
    // measured from y0.
    float dij = h / 2.0F - dx / 2.0F;
    PathBuilder retClip = new PathBuilder();

    // Both layouts fill all eleven entries before addPolygon, so no null point reaches the
    // builder.
    PointF2[] data = new PointF2[11];
    switch (this.textItem.orientation) {
    // Orientations 1 and 2: the box spans x0 + w - dw to x0 + w, the shaft runs left to x0 + dz,
    // and the tip is at (x0, y0 + h/2); the points start at the box's top-left corner.
    case 1:
    case 2:
      data[0] = new PointF2(x0 + w - dw, y0);
      data[1] = new PointF2(x0 + w, y0);
      data[2] = new PointF2(x0 + w, y0 + h);
      data[3] = new PointF2(x0 + w - dw, y0 + h);
      data[4] = new PointF2(x0 + w - dw, y0 + h - dij);
      data[5] = new PointF2(x0 + dz, y0 + h - dij);
      data[6] = new PointF2(x0 + dz, y0 + h - dp);
      data[7] = new PointF2(x0, y0 + h / 2.0F);
      data[8] = new PointF2(x0 + dz, y0 + dp);
      data[9] = new PointF2(x0 + dz, y0 + dij);
      data[10] = new PointF2(x0 + w - dw, y0 + dij);
      retClip.addPolygon(data);
      break;
    // Orientations 3 and 4: the box ends at x0 + dw, the shaft runs to x0 + dq, and the tip is at
    // (x0 + w, y0 + h/2); with the defaults at a 216 square, the head base is at x = 181.06 and
    // the tip at (216, 108).
    case 3:
    case 4:
      data[0] = new PointF2(x0, y0);
      data[1] = new PointF2(x0 + dw, y0);
      data[2] = new PointF2(x0 + dw, y0 + dij);
      data[3] = new PointF2(x0 + dq, y0 + dij);
      data[4] = new PointF2(x0 + dq, y0 + dp);
      data[5] = new PointF2(x0 + w, y0 + h / 2.0F);
      data[6] = new PointF2(x0 + dq, y0 + h - dp);
      data[7] = new PointF2(x0 + dq, y0 + h - dij);
      data[8] = new PointF2(x0 + dw, y0 + h - dij);
      data[9] = new PointF2(x0 + dw, y0 + h);
      data[10] = new PointF2(x0, y0 + h);
      retClip.addPolygon(data);
    }

    // Any other orientation value returns the builder with no polygon added.
    return retClip;
  }
}
