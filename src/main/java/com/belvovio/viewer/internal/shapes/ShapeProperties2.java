/*
 * Declares the property contract for a drawable shape: placement and size, z-order, flips,
 * visibility and lock state, margins and text formatting flags. It also gives access to the fill,
 * line, text, geometry, anchor and color objects. It only declares methods, every setter returns
 * void, and implementers decide how values are stored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.Drawable;

abstract interface ShapeProperties2
  extends Drawable
{
  /**
   * Z-order, like the name, visibility and scale, can be both set and read through this interface.
   */
  public abstract void setZOrder(int paramInt);
  
  public abstract int getZOrder();
  
  public abstract void setId(int paramInt);
  
  public abstract ShapeProperties6 getFillFormat();
  
  public abstract LineFormat getLineFormat();
  
  /**
   * Text frame and text body share the ValueWriter type.
   */
  public abstract ValueWriter getTextFrame();
  
  public abstract ValueWriter getTextBody();
  
  /**
   * This getter and the shadow, line, outline, effect and back color getters all return ShapeBase.
   */
  public abstract ShapeBase getForeColor();
  
  public abstract ChartElementFormat getGeometry();
  
  public abstract ShapeAnchor getAnchor();
  
  public abstract String getName();
  
  public abstract void setName(String paramString);
  
  public abstract boolean isVisible();
  
  public abstract void setVisible(boolean paramBoolean);
  
  public abstract ItemCollection3 getHyperlink();
  
  public abstract void setLocked(boolean paramBoolean);
  
  public abstract SegmentSource getDataLabels();
  
  public abstract int getIndex();
  
  /**
   * Left, top, width and height can only be set through this interface, and all four take ints.
   */
  public abstract void setLeft(int paramInt);
  
  public abstract void setTop(int paramInt);
  
  public abstract void setHidden(boolean paramBoolean);
  
  public abstract void setWidth(int paramInt);
  
  public abstract void setHeight(int paramInt);
  
  public abstract void setFlipHorizontal(boolean paramBoolean);
  
  public abstract void setFlipVertical(boolean paramBoolean);
  
  public abstract void setAutoSize(boolean paramBoolean);
  
  public abstract ShapeBase getShadowColor();
  
  public abstract ShapeBase getLineColor();
  
  public abstract void setWrapText(boolean paramBoolean);
  
  public abstract ShapeBase getOutlineColor();
  
  /**
   * Shape style and paragraph style share the ChartStyle2 type.
   */
  public abstract ChartStyle2 getStyle();
  
  public abstract ChartStyle2 getParagraphStyle();
  
  public abstract void setMarginLeft(int paramInt);
  
  public abstract void setMarginTop(int paramInt);
  
  public abstract void setMarginRight(int paramInt);
  
  public abstract void setSelected(boolean paramBoolean);
  
  public abstract ShapeBase getEffectColor();
  
  public abstract void setMarginBottom(int paramInt);
  
  public abstract void setEnabled(boolean paramBoolean);
  
  public abstract void setRowIndex(int paramInt);
  
  public abstract void setColumnIndex(int paramInt);
  
  public abstract void setBold(boolean paramBoolean);
  
  public abstract float getScale();
  
  public abstract void setScale(float paramFloat);
  
  public abstract void setOffset(int paramInt);
  
  public abstract void setAngle(double paramDouble);
  
  public abstract void setDashPattern(int[] paramArrayOfInt);
  
  public abstract boolean isEmpty();
  
  public abstract void setItalic(boolean paramBoolean);
  
  public abstract void setOpacity(double paramDouble);
  
  public abstract RecordCollection getBorder();
  
  public abstract void setFillPaint(AttributeSet2 paramAttributeSet2);
  
  public abstract ShapeBase getBackColor();
  
  public abstract void setUnderline(boolean paramBoolean);
  
  public abstract void setIndent(int paramInt);

}
