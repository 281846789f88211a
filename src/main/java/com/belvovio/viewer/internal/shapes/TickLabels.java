/*
 * Holds a chart axis's tick-label settings: text or number, rotation, offset, spacing, position
 * and visibility. getFormat builds and caches a font on first use. It copies the workbook font at
 * styleIndex when one is set; otherwise it uses the chart's text defaults overlaid by the style
 * sheet's tick-label font for this axis type. getExplicitFormat and hasFormat read these sources
 * without building the cache. copyFrom copies the source's settings and gives this object its own
 * format built from the source's.
 */
package com.belvovio.viewer.internal.shapes;

public class TickLabels {
   int number;
   private ChartAxis owner;
   String text;
   private int position;
   private int offset;
   private boolean rotationAuto;
   private boolean useDefaultText;
   private boolean rotatedVertical;
   private boolean rotatedStacked;
   boolean autoFont;
   String linkedText;
   boolean deleted;
   String formatCode;
   private boolean visible;
   boolean enabled;
   private int rotation;
   private int spacing;
   boolean autoLayout;
   boolean linkedToSource;
   boolean modified;
   private int styleIndex;
   Bounds5[] bounds;
   FontInfo3 cachedFormat;

   TickLabels(ChartAxis owner) {
      super();
      this.number = 0;
      this.visible = true;
      this.enabled = true;
      this.styleIndex = -1;
      this.spacing = 0;
      this.rotationAuto = true;
      this.useDefaultText = true;
      this.rotatedStacked = false;
      this.rotatedVertical = false;
      this.offset = 100;
      this.deleted = false;
      this.formatCode = null;
      this.linkedText = null;
      this.linkedToSource = false;
      this.autoFont = true;
      this.autoLayout = true;
      this.owner = owner;
      // Initial visibility follows the chart's text defaults when there are any; otherwise it
      // stays true.
      if (owner.getChart().getTextDefaults() != null) {
         this.visible = owner.getChart().getTextDefaults().isVisible();
      }

   }

   public FontInfo3 getFormat() {
      if (this.cachedFormat == null) {
         this.cachedFormat = new FontStyle(this.owner.getChart().getWorkbook(), this.owner.getChart());
         // Size 10 is set before any source font is copied over it.
         this.cachedFormat.setSize(10);
         FontInfo3 font = null;
         if (this.styleIndex != -1) {
            font = this.owner.getChart().getWorkbook().getFonts().getFont(this.styleIndex);
            this.cachedFormat.copyFrom(font, null);
            // With an automatic colour and a chart style above 40, the font colour is taken from
            // the scheme's "lt1" entry.
            if (this.cachedFormat.isAutoColor() && this.owner.getChart().getStyle() > 40) {
               this.cachedFormat.setColor(this.owner.getChart().getColorScheme().getColor("lt1"));
            }

            this.cachedFormat.setStyleApplied(true);
            RectData rect = this.owner.getChart().findRectData(this.styleIndex);
            // The chart's rectangle data for this style index is copied, so the cached font does
            // not share it.
            if (rect != null) {
               RectData rectCopy = new RectData(rect.chart, 0, false);
               rectCopy.copyFrom(rect);
               this.cachedFormat.setRectData(rectCopy);
            }
         } else {
            if (this.owner.getChart().getTextDefaults() != null) {
               font = this.owner.getChart().getTextDefaults().getFormat();
               this.cachedFormat.copyFrom(font, null);
            }
            // The style sheet font is applied after the text defaults, so it is the later of the
            // two copies.
            FontInfo3 defaultFont = this.getDefaultFormat();
            if (defaultFont != null) {
               this.cachedFormat.copyFrom(defaultFont, null);
            }

            if (this.isVisible()) {
               // Only visible labels get a fresh RectData sized from the cached font.
               this.cachedFormat.setRectData(new RectData(this.owner.getChart(), this.cachedFormat.getSize(), true));
            }
         }
      }

      return this.cachedFormat;
   }

   boolean hasFormat() {
      if (this.getExplicitFormat() != null) {
         return true;
      } else {
         return this.getDefaultFormat() != null;
      }
   }

   FontInfo3 getExplicitFormat() {
      // Before getFormat has built the cache, an explicit style index is read straight from the
      // workbook fonts. Otherwise the cache, possibly null, is returned.
      if (this.cachedFormat == null && this.styleIndex != -1) {
         return this.owner.getChart().getWorkbook().getFonts().getFont(this.styleIndex);
      } else {
         return this.cachedFormat;
      }
   }

   FontInfo3 getDefaultFormat() {
      AxisTextStyle style = null;
      // Axis type 0 reads the category-axis style and 1 the value-axis style; any other type has
      // no default and gives null.
      if (this.owner.getAxisType() == 0) {
         style = this.owner.getChart().getStyleSheet().getCategoryAxisStyle().getTickLabelStyle();
      } else if (this.owner.getAxisType() == 1) {
         style = this.owner.getChart().getStyleSheet().getValueAxisStyle().getTickLabelStyle();
      }

      return style != null ? style.getFont() : null;
   }

   int getStyleIndex() {
      return this.styleIndex;
   }

   void setStyleIndex(int value) {
      this.styleIndex = value;
   }

   public boolean isVisible() {
      return this.visible;
   }

   void setVisible(boolean value) {
      this.visible = value;
   }

   public int getSpacing() {
      return this.spacing;
   }

   public void setSpacing(int value) {
      this.spacing = value;
   }

   public int getRotation() {
      return this.rotation;
   }

   public void setRotation(int value) {
      // Accepts -90 to 90 plus 255 and throws FormatException2 for anything else. Either accepted
      // case turns off automatic rotation.
      if (value >= -90 && value <= 90 || value == 255) {
         this.rotation = value;
         this.rotationAuto = false;
      } else {
         throw new FormatException2(0, "Invalid tick labels rotation.");
      }
   }

   void setRotationRaw(int value) {
      // No range check here, so values such as 270, which getRotationKind handles, can be stored.
      this.rotation = value;
      this.rotationAuto = false;
   }

   public boolean isRotationAuto() {
      return this.rotationAuto;
   }

   public void setText(String value) {
      // Custom text resets number to 0 and turns off default text; setUseDefaultText(true) clears
      // the text again.
      this.number = 0;
      this.text = value;
      this.useDefaultText = false;
   }

   public int getNumber() {
      // Numbers outside 0 to 58 read as 0; for example, 59 gives 0 and 12 gives 12.
      return this.number >= 0 && this.number < 59 ? (byte)this.number : 0;
   }

   public boolean isUseDefaultText() {
      return this.useDefaultText;
   }

   public void setUseDefaultText(boolean value) {
      this.useDefaultText = value;
      if (value) {
         this.number = 0;
         this.text = null;
      }

   }

   public int getOffset() {
      return this.offset;
   }

   public void setOffset(int value) {
      // Accepts 0 to 1000 inclusive; the constructor's default is 100.
      if (value >= 0 && value <= 1000) {
         this.offset = value;
      } else {
         throw new IllegalArgumentException("The tick offset must be between 0 and 1000.");
      }
   }

   boolean isRotatedStacked() {
      return this.rotatedStacked;
   }

   void setRotatedStacked(boolean value) {
      this.rotatedStacked = value;
   }

   boolean isRotatedVertical() {
      return this.rotatedVertical;
   }

   void setRotatedVertical(boolean value) {
      this.rotatedVertical = value;
   }

   public int getPosition() {
      return this.position;
   }

   public int getPositionRaw() {
      return this.position;
   }

   public void setPosition(int value) {
      this.position = value;
   }

   // 4 when stacked, 1 when vertical, 2 for -90/270 and 3 for 90 degrees of explicit rotation, else 0.
   public int getRotationKind() {
      // Stacked takes precedence over vertical, and both take precedence over an explicit angle;
      // with automatic rotation the angle is ignored.
      if (this.rotatedStacked) {
         return 4;
      } else if (this.rotatedVertical) {
         return 1;
      } else if (!this.isRotationAuto()) {
         switch(this.rotation) {
         case -90:
         case 270:
            return 2;
         case 90:
            return 3;
         default:
            return 0;
         }
      } else {
         return 0;
      }
   }

   void copyFrom(TickLabels source) {
      this.visible = source.visible;
      // styleIndex is reset because the format is carried in cachedFormat, so this object does not
      // read the source's font index.
      this.styleIndex = -1;
      // source.getFormat builds the source's cached format when it is absent, so this check also
      // fills the source's cache as a side effect.
      if (source.getFormat() == null && source.styleIndex == -1) {
         this.cachedFormat = null;
      } else {
         this.cachedFormat = new FontStyle(this.owner.getChart().getWorkbook(), this.owner.getChart());
         this.cachedFormat.copyFrom(source.getFormat(), null);
         // The rectangle is copied only from a visible source, into a new RectData bound to this
         // object's chart.
         if (source.getFormat().getRectData() != null && source.visible) {
            RectData sourceRect = source.getFormat().getRectData();
            RectData rect = new RectData(this.owner.getChart(), 0, false);
            rect.copyFrom(sourceRect);
            this.cachedFormat.setRectData(rect);
         }
      }

      this.text = source.text;
      this.number = source.number;
      this.useDefaultText = source.useDefaultText;
      this.rotation = source.rotation;
      this.rotationAuto = source.rotationAuto;
      this.offset = source.offset;
      this.spacing = source.spacing;
      this.rotatedVertical = source.rotatedVertical;
      this.rotatedStacked = source.rotatedStacked;
      this.position = source.position;
      this.enabled = source.enabled;
      this.autoLayout = source.autoLayout;
   }
}
