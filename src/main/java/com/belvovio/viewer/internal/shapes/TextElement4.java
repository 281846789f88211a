/*
 * Holds a text element that belongs to a ChartContext5 owner, pairing a ChartPath text body with a
 * PathCollection geometry, and works out its font, fill color and placement. The font is built
 * lazily from the owner's surface settings on the first getFont or getBaseFont call, and that
 * first build may also pin the fill color to the owner's first frame. applyLayout resets bounds
 * from originalBounds, then sizes and moves them inside the owner's width and height according to
 * type and the fixed-edge flags. getScaledBounds runs that layout and converts the result to
 * layout-scale units, commitBounds pushes bounds into content and geometry, and releaseResources
 * runs its cleanup at most once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.render.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;

class TextElement4 extends ChartStyle2 {
   private ChartContext5 owner;
   private ChartPath content;
   private PathCollection geometry;
   /**
    * While true, getFillColor derives the color from the owner; setFillColor clears it, and
    * nothing in this class sets it back to true.
    */
   private boolean colorInherited;
   /**
    * Unadjusted rectangle that applyLayout copies into bounds at the start of every pass, so
    * repeated passes do not pile offsets on top of each other.
    */
   Rectangle2 originalBounds = Rectangle2.empty();
   private Object source = null;
   /**
    * Read only by applyLayout for type 12 at position 6, where false makes the left edge subtract
    * x() instead of adding it.
    */
   private boolean leftAligned = true;
   /**
    * Set by the first releaseResources call so later calls, from dispose or finalize, do nothing.
    */
   private boolean released = false;

   TextElement4(ChartContext5 owner, Object source, int type, int geometryType) {
      this.owner = owner;
      this.content = new ChartPath(owner, source, type);
      this.geometry = new PathCollection(owner, geometryType);
      this.colorInherited = true;
      // Seeds fillColor, but colorInherited is true, so getFillColor ignores this value until
      // setFillColor is called.
      this.fillColor = owner.getRenderer().getColorScheme().getColor("dk1");
      this.bounds = Rectangle2.empty();
      this.originalBounds = Rectangle2.empty();
      this.source = source;
      this.type = type;
      this.styleState = new StyleState();
   }

   ChartContext5 getOwner() {
      return this.owner;
   }

   @Override
   public ShapeSettings2 getHost() {
      return this.owner;
   }

   Object getSource() {
      return this.source;
   }

   ChartPath getContent() {
      return this.content;
   }

   @Override
   public ChartElementFormat getTextBody() {
      return this.content;
   }

   PathCollection getGeometry() {
      return this.geometry;
   }

   @Override
   public ShapeBase getShapeGeometry() {
      return this.geometry;
   }

   @Override
   public Font2 getFont() {
      // The font is cached in the inherited field, so only the first call builds it; setFont or
      // setBaseFont beforehand skips building entirely.
      if(this.font == null) {
         if(this.type == 0) {
            this.font = MathUtil.createFont("Calibri", 10.0F, 0);
         } else {
            Font2 ownerFont = this.getOwner().getSurfaceSettings();
            switch(this.type) {
            case 8: {
               // OR-ing in bit 1 keeps the owner's existing style bits; type 8 also scales the
               // size, so an owner font of size 10 gives 12.
               int style = ownerFont.getStyle() | 1;
               this.font = MathUtil.createFont(ownerFont.getName(), ownerFont.getSize() * 1.2F, style);
               break;
            }
            case 9: {
               int style = ownerFont.getStyle() | 1;
               this.font = MathUtil.createFont(ownerFont.getName(), ownerFont.getSize(), style);
               break;
            }
            default:
               this.font = MathUtil.createFont(ownerFont.getName(), ownerFont.getSize(), ownerFont.getStyle());
            }

            // Side effect of the first build: setFillColor clears colorInherited, so from then on
            // getFillColor returns the first frame's color instead of a derived one.
            if(!this.owner.isExtendedKind()) {
               this.setFillColor(this.getOwner().getFirstFrame().getFillColor());
            }
         }
      }

      // Superscript or subscript returns a new font at 0.7 of the cached size, e.g. 12 becomes
      // 8.4, leaving the cached font unchanged.
      return !this.getPenSettings().isSuperscript() && !this.getPenSettings().isSubscript()?this.font:new Font2(this.font.getFamily(), 0.7F * this.font.getSize(), this.font.getStyle());
   }

   @Override
   public void setFont(Font2 font) {
      this.font = font;
   }

   @Override
   Font2 getBaseFont() {
      if(this.font == null) {
         if(this.type == 0) {
            this.font = MathUtil.createFont("Calibri", 10.0F, 0);
         } else {
            Font2 ownerFont = this.getOwner().getSurfaceSettings();
            switch(this.type) {
            case 8: {
               int style = ownerFont.getStyle() | 1;
               this.font = MathUtil.createFont(ownerFont.getName(), ownerFont.getSize() * 1.2F, style);
               break;
            }
            case 9: {
               int style = ownerFont.getStyle() | 1;
               this.font = MathUtil.createFont(ownerFont.getName(), ownerFont.getSize(), style);
               break;
            }
            default:
               this.font = MathUtil.createFont(ownerFont.getName(), ownerFont.getSize(), ownerFont.getStyle());
            }

            if(!this.owner.isExtendedKind()) {
               this.setFillColor(this.getOwner().getFirstFrame().getFillColor());
            }
         }
      }

      return this.font;
   }

   void setBaseFont(Font2 font) {
      this.font = font;
   }

   @Override
   public ArgbColor getFillColor() {
      if(this.colorInherited) {
         if(this.owner.isExtendedKind()) {
            // For extended kinds, a non-empty color from CornerFinder wins; an empty one falls
            // through to the scheme color chosen by chart style.
            ArgbColor color = CornerFinder.findColor(this.owner, this);
            if(!color.isEmpty()) {
               return color;
            }
         }

         // dark chart styles get the light theme color
         return this.getOwner().getChartStyle() > 40?this.getOwner().getRenderer().getColorScheme().getColor("lt1"):this.getOwner().getRenderer().getColorScheme().getColor("dk1");
      } else {
         return this.fillColor;
      }
   }

   @Override
   public void setFillColor(ArgbColor color) {
      this.colorInherited = false;
      this.fillColor = color;
   }

   /**
    * Returns 14 for every type except 12; for type 12 the source must be a Series or a
    * CellContext, otherwise the cast throws.
    */
   int getFontSize() {
      int position = 14;
      if(this.type == 12) {
         if(this.source instanceof Series) {
            position = ((Series)this.source).getPosition();
         } else {
            position = ((CellContext)this.source).getFormula().getDataLabels().getPosition();
         }
      }

      return position;
   }

   @Override
   void applyLayout() throws Exception {
      // Each pass starts over from originalBounds, so results do not depend on the previous pass.
      this.bounds.setX(this.originalBounds.getX());
      this.bounds.setY(this.originalBounds.getY());
      this.bounds.setWidth(this.originalBounds.getWidth());
      this.bounds.setHeight(this.originalBounds.getHeight());
      int position = this.getFontSize();
      // Auto-placement below sets widthSet, so later passes skip this sizing and keep the
      // originalBounds size.
      if(!this.widthSet) {
         if(this.type == 10) {
            Size2 size = this.getTextBody2();
            this.bounds.setWidth(size.getWidth());
            this.bounds.setHeight(size.getHeight());
         } else if(this.type == 12) {
            Size2 size = this.getTextBody2();
            this.bounds.setWidth(size.getWidth());
            this.bounds.setHeight(size.getHeight());
            ParagraphFormat comment = ((CellContext)this.getSource()).getCommentHolder();
            if(comment.getSizeMode() == 2) {
               // Shrinks both sides to 72 percent and truncates, e.g. 200 by 100 becomes 144 by
               // 72.
               this.bounds.setWidth((int)((double)this.bounds.getWidth() * 0.72d));
               this.bounds.setHeight((int)((double)this.bounds.getHeight() * 0.72d));
            }

            // Writes the computed size back into the comment holder, so it mirrors these bounds.
            comment.fontSettings.setWidth(this.bounds.getWidth());
            comment.fontSettings.setHeight(this.bounds.getHeight());
         }
      }

      if(!this.leftFixed) {
         // Types 12, 16, 8 and 9 without a custom position are offset from their current X; other
         // types except 1 take x() as an absolute value, and type 1 keeps its X.
         if(this.type == 12 && !this.hasCustomPosition() || this.type == 16 && !this.hasCustomPosition() || this.type == 8 && !this.hasCustomPosition() || this.type == 9 && !this.hasCustomPosition()) {
            boolean autoPlace = true;
            ShapeOptions3 options = null;
            if(this.type == 12) {
               options = ((CellContext)this.getSource()).getCommentHolder().getShapeOptions();
               // For type 12 at positions 6, 7 or 9, auto-placement needs shape options whose
               // version is not 2007; otherwise X stays as copied from originalBounds.
               if(position == 6 || position == 7 || position == 9) {
                  autoPlace = options != null && options.getVersion() != 2007;
               }
            }

            if(autoPlace) {
               int left;
               // An absolute X in the options replaces the offset arithmetic with x() alone.
               if(options != null && options.hasAbsoluteX()) {
                  left = this.x();
               } else {
                  left = this.bounds.getX();
                  if(position == 6 && this.type == 12 && !this.isLeftAligned()) {
                     left -= this.x();
                  } else {
                     left += this.x();
                  }

                  if(options != null && !options.isAutomatic() && options.getLayoutTarget() == 2) {
                     // Adds 16 percent of the width, e.g. 16 for a width of 100.
                     left += (int)((double)this.bounds.getWidth() * 0.16d);
                  }
               }

               // Clamps the left edge to 0, then pulls it back if the right edge overflows; owner
               // width 500, width 120 and X 450 gives right 570, so X becomes 380.
               this.bounds.setX(left >= 0?left:0);
               if(this.bounds.getRight() > this.owner.getWidth()) {
                  this.bounds.setX(this.owner.getWidth() - this.bounds.getWidth());
               }

               this.widthSet = true;
            }
         } else if(this.type != 1) {
            int left = this.x();
            this.bounds.setX(left >= 0?left:0);
            if(this.bounds.getRight() > this.owner.getWidth()) {
               this.bounds.setX(this.owner.getWidth() - this.bounds.getWidth());
            }
         }
      }

      // Mirrors the horizontal logic for Y, with the same type and position conditions.
      if(!this.topFixed) {
         if(this.type == 12 && !this.hasCustomPosition() || this.type == 16 && !this.hasCustomPosition() || this.type == 8 && !this.hasCustomPosition() || this.type == 9 && !this.hasCustomPosition()) {
            boolean autoPlace = true;
            ShapeOptions3 options = null;
            if(this.type == 12) {
               options = ((CellContext)this.getSource()).getCommentHolder().getShapeOptions();
               if(position == 6 || position == 7 || position == 9) {
                  autoPlace = options != null && options.getVersion() != 2007;
               }
            }

            if(autoPlace) {
               int top;
               if(options != null && options.hasAbsoluteY()) {
                  top = this.y();
               } else {
                  top = this.bounds.getY();
                  top += this.y();
                  if(options != null && !options.isAutomatic() && options.getLayoutTarget() == 2) {
                     // Lifts the top by 38 percent of the height, e.g. 19 for a height of 50.
                     top -= (int)((double)this.bounds.getHeight() * 0.38d);
                  }
               }

               this.bounds.setY(top >= 0?top:0);
               // At owner rotation 40 with a width over 300, the box moves down by the text height
               // of the owner's pen settings plus 4; those settings must be a RotatableTextPainter
               // for the cast to succeed.
               if(this.owner.getRotation() == 40 && this.bounds.getWidth() > 300) {
                  this.bounds.setY(this.bounds.getY() + ((RotatableTextPainter)this.owner.getPenSettings()).textSize.getHeight() + 4);
               }

               // Bottom overflow is resolved after the rotation shift, so the shift cannot push
               // the box below the owner.
               if(this.bounds.getBottom() > this.owner.getHeight()) {
                  this.bounds.setY(this.owner.getHeight() - this.bounds.getHeight());
               }
            }
         } else if(this.type != 1) {
            int top = this.y();
            this.bounds.setY(top >= 0?top:0);
            if(this.bounds.getBottom() > this.owner.getHeight()) {
               this.bounds.setY(this.owner.getHeight() - this.bounds.getHeight());
            }
         }
      }

   }

   /**
    * Places the box around an anchor point but writes only the axes whose fixed flag is set, the
    * opposite of applyLayout, which moves only unfixed axes; placement 1 with anchor (100, 50) and
    * size 40 by 20 gives left 80 and top 40.
    */
   void placeAround(PointF2 anchor, int placement, float distance, boolean addGap) {
      float width = (float)this.bounds.getWidth();
      float height = (float)this.bounds.getHeight();
      float left;
      float top;
      switch(placement) {
      case 1:
         left = anchor.getX() - width / 2.0F;
         top = anchor.getY() - height / 2.0F;
         break;
      case 2:
      case 3:
      case 4:
      // Placements 2, 3, 4 and any unknown value put the box to the right of the anchor,
      // vertically centred.
      default:
         left = anchor.getX() + distance;
         top = anchor.getY() - height / 2.0F;
         if(addGap) {
            left += (float)LabelFormatter.gap;
         }
         break;
      case 5:
         left = anchor.getX() - width / 2.0F;
         // Placements 5 and 6 always add the gap, while the side placements add it only when
         // addGap is true.
         top = anchor.getY() - height - distance - LabelFormatter.gap;
         break;
      case 6:
         left = anchor.getX() - width / 2.0F;
         top = anchor.getY() + distance + LabelFormatter.gap;
         break;
      case 7:
         left = anchor.getX() - width - distance;
         top = anchor.getY() - height / 2.0F;
         if(addGap) {
            left -= (float)LabelFormatter.gap;
         }
      }

      if(this.leftFixed) {
         // Float positions are rounded to whole pixels before being stored.
         this.bounds.setX(MathUtil.roundToInt((double)left));
      }

      if(this.topFixed) {
         this.bounds.setY(MathUtil.roundToInt((double)top));
      }

   }

   @Override
   protected int getLayoutWidth() throws Exception {
      // These types are measured against the owner's default bounds; all others use the inherited
      // maxWidth.
      switch(this.type) {
      case 1:
      case 8:
      case 9:
      case 10:
      case 12:
      case 13:
      case 16:
         return this.owner.getDefaultBounds().getWidth();
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 11:
      case 14:
      case 15:
      default:
         return this.maxWidth;
      }
   }

   @Override
   protected int getLayoutHeight() throws Exception {
      switch(this.type) {
      case 1:
      case 8:
      case 9:
      case 10:
      case 12:
      case 13:
      case 16:
         return this.owner.getDefaultBounds().getHeight();
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 11:
      case 14:
      case 15:
      default:
         return this.maxHeight;
      }
   }

   @Override
   protected int getLayoutScale() {
      switch(this.type) {
      case 1:
      case 8:
      case 9:
      case 10:
      case 12:
      case 13:
      case 16:
         // These types use a fixed scale of 4000; the rest use the inherited maxScale.
         return 4000;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 11:
      case 14:
      case 15:
      default:
         return this.maxScale;
      }
   }

   Rectangle2 getScaledBounds() throws Exception {
      // Non-auto layouts return manual bounds, except type 1, which is always laid out.
      if(!this.isAutoLayout() && this.type != 1) {
         return this.getManualBounds();
      } else {
         // Layout mutates bounds, so calling this method also changes the element's own bounds.
         this.applyLayout();
         Rectangle2 scaled = new Rectangle2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
         // Repeats the getFontSize lookup, with the same source requirement for type 12.
         int position = 14;
         if(this.type == 12) {
            if(this.source instanceof Series) {
               position = ((Series)this.source).getPosition();
            } else {
               position = ((CellContext)this.source).getFormula().getDataLabels().getPosition();
            }
         }

         // position 6 swaps the x and y coordinates
         if(this.type == 12) {
            if(position == 6) {
               // Position 6 swaps axes, so X is scaled from Y against the height; scale 4000,
               // layout height 300 and Y 75 give X 1000.
               scaled.setX(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getY() / this.getLayoutHeight()));
            } else {
               scaled.setX(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getX() / this.getLayoutWidth()));
            }
         } else {
            scaled.setX(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getX() / this.getLayoutWidth()));
         }

         if(this.type == 12) {
            if(position == 6) {
               // For position 6, this reads the unscaled X from bounds, since the assignment above
               // has already overwritten it in scaled.
               scaled.setY(MathUtil.roundToInt((double)this.getLayoutScale() * this.bounds.getX() / this.getLayoutWidth()));
            } else {
               scaled.setY(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getY() / this.getLayoutHeight()));
            }
         } else {
            scaled.setY(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getY() / this.getLayoutHeight()));
         }

         // Width and height are scaled without any swap; scale 4000, layout width 400 and width
         // 120 give 1200.
         scaled.setWidth(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getWidth() / this.getLayoutWidth()));
         scaled.setHeight(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getHeight() / this.getLayoutHeight()));
         return scaled;
      }
   }

   Rectangle2 getScaledOriginalBounds() throws Exception {
      // Scales originalBounds directly, with no layout pass and no position 6 swap.
      Rectangle2 scaled = new Rectangle2(this.originalBounds.getX(), this.originalBounds.getY(), this.originalBounds.getWidth(), this.originalBounds.getHeight());
      scaled.setX(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getX() / this.getLayoutWidth()));
      scaled.setY(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getY() / this.getLayoutHeight()));
      scaled.setWidth(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getWidth() / this.getLayoutWidth()));
      scaled.setHeight(MathUtil.roundToInt((double)this.getLayoutScale() * scaled.getHeight() / this.getLayoutHeight()));
      return scaled;
   }

   int getType() {
      return this.type;
   }

   boolean isLeftAligned() {
      return this.leftAligned;
   }

   void setLeftAligned(boolean leftAligned) {
      this.leftAligned = leftAligned;
   }

   void commitBounds() throws Exception {
      if(!this.isLayoutSkipped()) {
         // Bounds reach the text body and geometry only when layout is not skipped.
         this.getContent().setFromRecord(this.bounds);
         this.getGeometry().drawShapeBounds(this.bounds);
      }
   }

   @Override
   protected void finalize() throws Exception {
      // Finalization passes false, so only the released flag is set and the font and content are
      // left alone.
      this.releaseResources(false);
   }

   @Override
   public void dispose() {
      this.releaseResources(true);
      // After an explicit dispose, finalization is suppressed because cleanup has already run.
      Disposer.suppressFinalize(this);
   }

   protected void releaseResources(boolean disposing) {
      if(!this.released) {
         // Only an explicit dispose releases the font and disposes the content.
         if(disposing) {
            if(this.font != null) {
               this.font.release();
            }

            if(this.content != null) {
               this.content.dispose();
            }
         }

         this.released = true;
      }

   }
}
