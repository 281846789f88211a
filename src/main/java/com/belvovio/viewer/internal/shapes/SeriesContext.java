/*
 * Holds the drawing state for one series element: a layout built from the parent node, the parent
 * as axes, and two item collections (series items and label items). Tick counts, grid level,
 * offsets and canvas size are derived from the layout's font size, and most of these return 0 when
 * the layout has no font. dispose releases the layout and every item of both collections once,
 * while finalization only marks the context as disposed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.runtime.Disposer;
import com.belvovio.viewer.internal.color.TextSize;
import java.util.ArrayList;
import java.util.Iterator;

class SeriesContext extends DisplaySettings {
   private ElementLayout settings;
   private ShapeNode axes;
   private PathItemCollection seriesItems;
   private PathItemCollection labelItems;
   ArrayList pendingItems;
   boolean ready;
   private boolean enabled;
   private boolean disposed;

   SeriesContext(ShapeNode parent, Object node, int valueId) {
      this.pendingItems = new ArrayList();
      this.ready = false;
      this.enabled = true;
      this.disposed = false;
      this.settings = new ElementLayout(parent, node, valueId);
      this.axes = parent;
      this.count = 4;
      // Both item collections are built against the same parent node that the layout receives.
      this.labelItems = new PathItemCollection(parent);
      this.seriesItems = new PathItemCollection(parent);
   }

   ShapeNode getAxes() {
      return this.axes;
   }

   ElementLayout getSettings() {
      return this.settings;
   }

   @Override
   public ChartStyle2 getFillBrush() {
      // The layout object also serves as the fill brush, so changes made through getSettings show
      // up here.
      return this.settings;
   }

   @Override
   public PageSource getStrokeStyle() {
      // The stroke style is the label item collection itself, not the series items.
      return this.labelItems;
   }

   PathItemCollection getSeriesItems() {
      return this.seriesItems;
   }

   PathItemCollection getLabelItems() {
      return this.labelItems;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   void setEnabled(boolean value) {
      this.enabled = value;
   }

   int getPointCount() {
      // The count is the font size rounded to an int, so a 12-point size yields 12. With no font
      // it is 0.
      if (this.settings.getFont() != null) {
         return MathUtil.roundToInt((double)this.settings.getFontSize());
      } else {
         return 0;
      }
   }

   int getTickCount() {
      if (this.settings.getFont() != null) {
         // A quarter of the font size, with a floor of 3. Size 20 gives 5, while size 8 gives 2
         // and is raised to 3.
         int ticks = MathUtil.roundToInt((double)(this.settings.getFontSize() * 0.25F));
         if (ticks < 3) {
            ticks = 3;
         }

         return ticks;
      } else {
         return 0;
      }
   }

   int getMinorTickCount() {
      if (this.settings.getFont() != null) {
         // A fifth of the font size, with a floor of 2. Size 20 gives 4, while size 5 gives 1 and
         // is raised to 2.
         int ticks = MathUtil.roundToInt((double)(this.settings.getFontSize() * 0.2F));
         if (ticks < 2) {
            ticks = 2;
         }

         return ticks;
      } else {
         return 0;
      }
   }

   int getGridLevel() {
      int ret = 0;
      float friendlySize = 0.0F;
      // ensureFont is used here, so unlike the other getters there is no no-font path. The bands
      // below go by the font's own size.
      friendlySize = this.settings.ensureFont().getSize();
      if (friendlySize <= 1.0F) {
         ret = 1;
      } else if (friendlySize <= 3.0F) {
         ret = 2;
      } else if (friendlySize <= 4.0F) {
         ret = 3;
      } else if (friendlySize <= 6.0F) {
         ret = 4;
      } else if (friendlySize <= 7.0F) {
         ret = 5;
      } else if (friendlySize <= 8.0F) {
         ret = 6;
      } else {
         // Above 8 the level follows getFontSize instead. A size of 20 gives round(9.3) = 9, and
         // the result is never less than 3.
         ret = MathUtil.roundToInt((double)(this.settings.getFontSize() * 0.465F));
         if (ret < 3) {
            ret = 3;
         }
      }

      return ret;
   }

   int getLabelWidth() {
      // 36 when any series item would draw a visible marker or clip fill, otherwise 27.
      return this.hasRenderableItems() ? 36 : 27;
   }

   TextSize createCanvasSize() {
      return new TextSize(this.getLabelWidth(), this.settings.getFontSize());
   }

   float getOffsetX() {
      float ret = 0.0F;
      if (this.settings.getFont() != null) {
         // For example, font size 12 gives -3. Size 4 gives 1, which is raised to 2, so the result
         // is -2.
         float offsetFact = this.settings.getFontSize() * 0.25F;
         if (offsetFact < 2.0F) {
            offsetFact = 2.0F;
         }

         ret = -offsetFact;
      }

      return ret;
   }

   float getOffsetY() {
      float ret = 0.0F;
      if (this.settings.getFont() != null) {
         float offsetFact;
         // Font sizes up to 6 use factor 0, so they get no vertical offset.
         if (this.settings.getFont().getSize() <= 6.0F) {
            offsetFact = 0.0F;
         } else {
            offsetFact = 0.01F + this.settings.getFont().getSize() * 0.02F;
         }

         // With both sizes at 10, the factor is 0.21, the offset is 2.1 and the result is -2.1. At
         // 25 the offset of 12.75 is capped to 10.
         float offset = this.settings.getFontSize() * offsetFact;
         if (offset > 10.0F) {
            offset = 10.0F;
         }

         ret = -offset;
      }

      return ret;
   }

   private boolean hasRenderableItems() {
      for (PictureSource item : (Iterable<PictureSource>) this.getSeriesItems()) {
         // Items of entry type 1 are judged by their frame's marker and its fill; all other items
         // by their clip's fill. The first item that is not hidden and whose fill type is not 6
         // makes the result true.
         if (item.getEntryType() == 1) {
            Worksheet mark = item.getFrame();
            if (mark != null && !item.isHidden() && mark.hasMarker() && mark.getFillFormat().getFill().getType() != 6) {
               return true;
            }
            continue;
         }

         SeriesData text = item.getClip();
         if (text != null && !item.isHidden() && text.getFormat().getFill().getType() != 6) {
            return true;
         }
      }

      return false;
   }

   void reset() throws Exception {
      // Only the layout and the series items are reset; label items are left as they are.
      this.getSettings().reset();
      this.getSeriesItems().clear();
   }

   @Override
   protected void finalize() throws Exception {
      // Finalization passes false, so it only sets the disposed flag and touches no owned objects.
      this.disposeResources(false);
   }

   @Override
   public void dispose() {
      this.disposeResources(true);
      // Finalization is suppressed after the explicit release, so the owned objects are not
      // visited a second time.
      Disposer.suppressFinalize(this);
   }

   protected void disposeResources(boolean disposing) {
      // The flag makes repeat calls do nothing. It is set whether or not the owned objects were
      // released.
      if (!this.disposed) {
         if (disposing) {
            if (this.settings != null) {
               this.settings.dispose();
            }

            Iterator iterator;
            if (this.seriesItems != null) {
               iterator = this.seriesItems.iterator();

               while(iterator.hasNext()) {
                  PictureSource item = (PictureSource)iterator.next();
                  item.dispose();
               }
            }

            if (this.labelItems != null) {
               iterator = this.labelItems.iterator();

               while(iterator.hasNext()) {
                  PictureSource item = (PictureSource)iterator.next();
                  item.dispose();
               }
            }
         }

         this.disposed = true;
      }

   }
}
