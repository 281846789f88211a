/*
 * Holds sixteen placement and wrapping values for a floating object, with getters, setters and
 * predicates that sort the integer codes into groups. Every setter calls checkNotFrozen before
 * writing, so the freeze state is checked before any field changes. equals and computeHash read
 * the same sixteen fields. That lets intern resolve equal values to one shared instance, either
 * one of three shared defaults or an entry in the reference maps' intern table. fromReference
 * finds the instance that belongs to a layout object by its runtime type.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class FloaterProperties extends RenderContext8 {
   private int wrapLeft;
   private int wrapTop;
   private int wrapRight;
   private int wrapBottom;
   private int distanceLeft;
   private int distanceTop;
   private int distanceRight;
   private int distanceBottom;
   private int anchorMode;
   private int relativeMode;
   private int verticalAlignment;
   private int horizontalAlignment;
   private int wrapType;
   private int wrapSide;
   private boolean lockAnchor;
   private int zIndex;

   /**
    * With frozen set, the instance is frozen while every field still holds its default of zero or
    * false, and each setter's checkNotFrozen guard applies from then on.
    */
   FloaterProperties(ReferenceMaps referenceMaps, boolean frozen) {
      super(referenceMaps);
      if (frozen) {
         this.freeze();
      }


   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!this.isSameType(obj)) {
         return false;
      } else {
         FloaterProperties other = (FloaterProperties)obj;
         // Compares all sixteen values field by field. It must stay in step with computeHash,
         // because intern looks instances up by value in a table.
         return this.wrapLeft == other.wrapLeft && this.wrapTop == other.wrapTop && this.wrapRight == other.wrapRight && this.wrapBottom == other.wrapBottom && this.distanceLeft == other.distanceLeft && this.distanceTop == other.distanceTop && this.distanceRight == other.distanceRight && this.distanceBottom == other.distanceBottom && this.horizontalAlignment == other.horizontalAlignment && this.verticalAlignment == other.verticalAlignment && this.relativeMode == other.relativeMode && this.anchorMode == other.anchorMode && this.wrapType == other.wrapType && this.wrapSide == other.wrapSide && this.lockAnchor == other.lockAnchor && this.zIndex == other.zIndex;
      }
   }

   @Override
   protected final void computeHash() {
      // Feeds the same fields as equals into the hash, in a fixed order. A field added here but
      // not to equals would let equal instances hash differently.
      this.hashInt(this.wrapLeft);
      this.hashInt(this.wrapTop);
      this.hashInt(this.wrapRight);
      this.hashInt(this.wrapBottom);
      this.hashInt(this.distanceLeft);
      this.hashInt(this.distanceTop);
      this.hashInt(this.distanceRight);
      this.hashInt(this.distanceBottom);
      this.hashInt(this.horizontalAlignment);
      this.hashInt(this.verticalAlignment);
      this.hashInt(this.relativeMode);
      this.hashInt(this.anchorMode);
      this.hashInt(this.wrapType);
      this.hashInt(this.wrapSide);
      this.hashBoolean(this.lockAnchor);
      this.hashInt(this.zIndex);
   }

   final int getWrapLeft() {
      return this.wrapLeft;
   }

   final void setWrapLeft(int value) {
      this.checkNotFrozen();
      this.wrapLeft = value;
   }

   final int getWrapTop() {
      return this.wrapTop;
   }

   final void setWrapTop(int value) {
      this.checkNotFrozen();
      this.wrapTop = value;
   }

   final int getWrapRight() {
      return this.wrapRight;
   }

   final void setWrapRight(int value) {
      this.checkNotFrozen();
      this.wrapRight = value;
   }

   final int getWrapBottom() {
      return this.wrapBottom;
   }

   final void setWrapBottom(int value) {
      this.checkNotFrozen();
      this.wrapBottom = value;
   }

   final int getDistanceLeft() {
      return this.distanceLeft;
   }

   final void setDistanceLeft(int value) {
      this.checkNotFrozen();
      this.distanceLeft = value;
   }

   final int getDistanceTop() {
      return this.distanceTop;
   }

   final void setDistanceTop(int value) {
      this.checkNotFrozen();
      this.distanceTop = value;
   }

   final int getDistanceRight() {
      return this.distanceRight;
   }

   final void setDistanceRight(int value) {
      this.checkNotFrozen();
      this.distanceRight = value;
   }

   final int getDistanceBottom() {
      return this.distanceBottom;
   }

   final void setDistanceBottom(int value) {
      this.checkNotFrozen();
      this.distanceBottom = value;
   }

   final int getZIndex() {
      return this.zIndex;
   }

   final void setZIndex(int value) {
      this.checkNotFrozen();
      this.zIndex = value;
   }

   final int getWrapType() {
      return this.wrapType;
   }

   final void setWrapType(int value) {
      this.checkNotFrozen();
      this.wrapType = value;
   }

   final boolean isFloatingWrap() {
      // True only for wrap type codes 4 and 5, while isWrapTypeAround also accepts 1 and 2.
      return this.wrapType == 4 || this.wrapType == 5;
   }

   final int getHorizontalAlignment() {
      return this.horizontalAlignment;
   }

   final void setHorizontalAlignment(int value) {
      this.checkNotFrozen();
      this.horizontalAlignment = value;
   }

   final int getVerticalAlignment() {
      return this.verticalAlignment;
   }

   final void setVerticalAlignment(int value) {
      this.checkNotFrozen();
      this.verticalAlignment = value;
   }

   final int getRelativeMode() {
      return this.relativeMode;
   }

   final void setRelativeMode(int value) {
      this.checkNotFrozen();
      this.relativeMode = value;
   }

   final boolean isRelativeModeActive() {
      // Codes 1 to 5 count as active, and -1, 0 and any other value do not.
      switch(this.relativeMode) {
      case -1:
      case 0:
         return false;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         return true;
      default:
         return false;
      }
   }

   final int getAnchorMode() {
      return this.anchorMode;
   }

   final void setAnchorMode(int value) {
      this.checkNotFrozen();
      this.anchorMode = value;
   }

   final boolean isAnchorModeVertical() {
      // Only codes 2 and 3 return true, and 0, 1 and unknown codes fall through to false.
      switch(this.anchorMode) {
      case 0:
      case 1:
      default:
         return false;
      case 2:
      case 3:
         return true;
      }
   }

   final int getWrapSide() {
      return this.wrapSide;
   }

   final void setWrapSide(int value) {
      this.checkNotFrozen();
      this.wrapSide = value;
   }

   final boolean isLockAnchor() {
      return this.lockAnchor;
   }

   final void setLockAnchor(boolean value) {
      this.checkNotFrozen();
      this.lockAnchor = value;
   }

   final boolean isWrapEnabled() {
      // Any nonzero code counts, including 3, which hasWrapType rejects.
      return this.wrapType != 0;
   }

   final boolean hasWrapType() {
      return isWrapTypeAround(this.wrapType);
   }

   final boolean isWrapSideActive() {
      // The odd codes 1, 3 and 5 are active, while 0, 2, 4 and other values are not, so 7 returns
      // false.
      switch(this.wrapSide) {
      case 0:
      case 2:
      case 4:
      default:
         return false;
      case 1:
      case 3:
      case 5:
         return true;
      }
   }

   // Returns a shared instance equal to the given one, caching new ones in the reference maps.
   static FloaterProperties intern(FloaterProperties properties) {
      // A null argument is replaced by a new instance built with null reference maps and frozen,
      // so the rest of the method never sees null.
      if (properties == null) {
         properties = new FloaterProperties(null, true);
      }

      // Only an unfrozen instance that has reference maps goes on to be interned, and the other
      // cases come back as they are.
      if (properties.getReferenceMaps() == null) {
         return properties;
      } else if (properties.isFrozen()) {
         return properties;
      } else if (properties.equals(ParagraphProps.defaultFloater)) {
         return ParagraphProps.defaultFloater;
      } else if (properties.equals(TextboxFormat.defaultExtrusion)) {
         return TextboxFormat.defaultExtrusion;
      } else if (properties.equals(ShadingStyle2.defaultFormat)) {
         return ShadingStyle2.defaultFormat;
      } else {
         FloaterProperties cached;
         // On a miss the argument itself is stored as both key and value, so later equal instances
         // resolve to it. It must not be changed afterwards, or lookups by its old value stop
         // matching.
         if ((cached = ArchiveUtil.getValue(properties.getReferenceMaps().internTable, properties)) == null) {
            cached = properties;
            ArchiveUtil.putValue(properties.getReferenceMaps().internTable, properties, properties);
         }

         return cached;
      }
   }

   /**
    * Mode 2 gives 0. Otherwise negative values clamp to 0, mode 0 flips the sign, and the result
    * is scaled by 50. For example, value 3 with mode 0 gives -150, value 3 with mode 1 gives 150,
    * and value -4 with mode 1 gives 0.
    */
   static int computeOffset(int value, int mode) {
      if (mode == 2) {
         return 0;
      } else {
         int offset = Math.max(0, value);
         if (mode == 0) {
            offset = -offset;
         }

         return offset * 50;
      }
   }

   /**
    * Tries the reference's runtime type in the order LayoutBlock, LayoutContext, TextElement5,
    * BlockNode, ImageNode, and throws IllegalArgumentException when none of these casts succeeds.
    */
   static FloaterProperties fromReference(Object reference) {
      LayoutBlock block;
      if ((block = ArchiveUtil.safeCast(reference, LayoutBlock.class)) != null) {
         return block.getShapeFormat().getExtrusion();
      } else {
         LayoutContext context;
         if ((context = ArchiveUtil.safeCast(reference, LayoutContext.class)) != null) {
            return ((ParagraphProps)context.getProps()).getFloaterProperties(true);
         } else {
            TextElement5 textElement;
            if ((textElement = ArchiveUtil.safeCast(reference, TextElement5.class)) != null) {
               return textElement.getStyle().getFormat();
            } else {
               BlockNode blockNode;
               if ((blockNode = ArchiveUtil.safeCast(reference, BlockNode.class)) != null) {
                  // A BlockNode must sit under a LayoutContext whose props are ParagraphProps,
                  // otherwise the casts throw ClassCastException.
                  return ((ParagraphProps)((LayoutContext)blockNode.getParent()).getProps()).getFloaterProperties(true);
               } else {
                  ImageNode imageNode;
                  if ((imageNode = ArchiveUtil.safeCast(reference, ImageNode.class)) != null) {
                     // An ImageNode is expected two levels below a LayoutBlock, with a
                     // ParagraphNode3 between them, and then reads the block's extrusion as the
                     // first branch does.
                     return ((LayoutBlock)((ParagraphNode3)imageNode.getParent()).getParent()).getShapeFormat().getExtrusion();
                  } else {
                     throw new IllegalArgumentException("Cannot get floater properties from the specified reference object.\r\nParameter name: anchor");
                  }
               }
            }
         }
      }
   }

   static boolean isWrapTypeAround(int type) {
      // Codes 1, 2, 4 and 5 return true, while 3 and any other code return false.
      switch(type) {
      case 1:
      case 2:
      case 4:
      case 5:
         return true;
      case 3:
      default:
         return false;
      }
   }
}
