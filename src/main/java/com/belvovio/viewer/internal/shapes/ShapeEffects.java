/*
 * Holds a shape's effect settings: insets, blur, glow, soft edge, size and distance in EMU, colour
 * and outline flag sets, and lazily made transform, preset and condition objects. The inset, glow
 * and soft-edge setters also OR a bit into flags. The size and perspective setters call
 * initDefaults so that the transform and preset exist. hasContent reports whether anything differs
 * from the defaults. copyFrom runs copyStyleData and then copyLayout, and equals requires both
 * equalsLayout and equalsExtended. getOwnerHost resolves owner to the workbook passed to MaskSpec.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.model.system.runtime.StringUtils;

public class ShapeEffects {
   BitFlags outline;
   /**
    * 14 is the default blur; hasBasicData counts any other value as content.
    */
   int blur = 14;
   EffectPreset extra;
   private int leftInset;
   int sizeEmu;
   private int bottomInset;
   /**
    * Bit set recording which inset, glow and soft-edge values were set; addFlag ORs bits in, and
    * nothing here clears them.
    */
   short flags;
   FormatConditionSet conditions;
   String altText;
   String styleName;
   String sourceId;
   String name;
   private int softEdge;
   BitFlags color;
   int kind;
   private int rightInset;
   int distanceEmu;
   private int topInset;
   private int glow;
   ChangeTrackedParams transform;
   private Object owner;

   ShapeEffects(Object owner) {
      super();
      this.rightInset = 0;
      this.glow = 0;
      this.owner = owner;
      this.blur = 14;
   }

   boolean hasContent() {
      // Checks run in order: a non-empty style name, name or alt text, then extended data, then
      // basic data. The first hit returns true.
      if (!StringUtils.isNullOrEmpty(this.styleName)) {
         return true;
      } else if (!StringUtils.isNullOrEmpty(this.name)) {
         return true;
      } else if (!StringUtils.isNullOrEmpty(this.altText)) {
         return true;
      } else if (this.hasExtendedData()) {
         return true;
      } else {
         return this.hasBasicData();
      }
   }

   Workbook2 getOwnerHost() {
      if (this.owner instanceof Workbook2) {
         return (Workbook2)this.owner;
      } else {
         // A ShapeTarget reaches the workbook through its container; any other owner, including
         // null, yields null.
         return this.owner instanceof ShapeTarget ? ((ShapeTarget)this.owner).container : null;
      }
   }

   int getLeftInset() {
      return this.leftInset;
   }

   void setLeftInset(int value) {
      this.leftInset = value;
      this.addFlag(2);
   }

   int getTopInset() {
      return this.topInset;
   }

   void setTopInset(int value) {
      this.topInset = value;
      this.addFlag(4);
   }

   int getRightInset() {
      return this.rightInset;
   }

   void setRightInset(int value) {
      this.rightInset = value;
      this.addFlag(1);
   }

   int getBottomInset() {
      return this.bottomInset;
   }

   void setBottomInset(int value) {
      this.bottomInset = value;
      this.addFlag(32);
   }

   int getSoftEdge() {
      return this.softEdge;
   }

   void setSoftEdge(int value) {
      this.softEdge = value;
      this.addFlag(64);
   }

   int getGlow() {
      return this.glow;
   }

   void setGlow(int value) {
      this.glow = value;
      this.addFlag(16);
   }

   void addFlag(int flag) {
      // Each setter uses its own bit: right 1, left 2, top 4, glow 16, bottom 32, soft edge 64.
      // The result is narrowed back to short after the OR.
      this.flags = (short)(this.flags | (short)flag);
   }

   public int getBlur() {
      return this.blur;
   }

   public MaskSpec getMask() {
      // With no colour set, a new BitFlags holding ARGB black is used. Either way, each call
      // builds a new MaskSpec.
      return this.color == null ? new MaskSpec(this.getOwnerHost(), new BitFlags(false, 2, ArgbColor.black().toArgb())) : new MaskSpec(this.getOwnerHost(), this.color);
   }

   public double getDistance() {
      // The value is stored in EMU and converted to points on read.
      return UnitConverter.emuToPoints(this.distanceEmu);
   }

   public void setSize(double points) {
      // Stored in EMU; initDefaults then makes sure transform and extra exist, with their default
      // values when newly made.
      this.sizeEmu = UnitConverter.pointsToEmu(points);
      this.initDefaults();
   }

   public double getPerspective() {
      // Reads 0 while no transform exists, without creating one; the other perspective getters go
      // through getTransform and so create it.
      return this.transform == null ? 0.0D : UnitConverter.fromUnits(this.transform.getLeft());
   }

   public void setPerspective(double value) {
      // initDefaults runs before getTransform so that a transform created here gets size 46. If
      // the order were reversed, the transform would already exist and keep its constructed size.
      this.initDefaults();
      this.getTransform().setLeft(UnitConverter.toUnits(value));
   }

   public double getPerspectiveRight() {
      return UnitConverter.fromUnits(this.getTransform().getRight());
   }

   public void setPerspectiveRight(double value) {
      // Unlike setPerspective, this skips initDefaults, so a transform created here keeps its
      // constructed size and no preset is made.
      this.getTransform().setRight(UnitConverter.toUnits(value));
   }

   public double getPerspectiveTop() {
      return UnitConverter.fromUnits(this.getTransform().getTop());
   }

   public void setPerspectiveTop(double value) {
      this.getTransform().setTop(UnitConverter.toUnits(value));
   }

   public double getPerspectiveBottom() {
      return UnitConverter.fromUnits(this.getTransform().getBottom());
   }

   public void setPerspectiveBottom(double value) {
      this.getTransform().setBottom(UnitConverter.toUnits(value));
   }

   ChangeTrackedParams getTransform() {
      // Created on first use; hasExtendedData counts it only once its dirtyMask is non-zero.
      if (this.transform == null) {
         this.transform = new ChangeTrackedParams();
      }

      return this.transform;
   }

   EffectPreset getExtra() {
      if (this.extra == null) {
         this.extra = new EffectPreset();
      }

      return this.extra;
   }

   FormatConditionSet getConditions() {
      if (this.conditions == null) {
         this.conditions = new FormatConditionSet();
      }

      return this.conditions;
   }

   void copyLayout(ShapeEffects source, CopyContext context) {
      this.name = source.name;
      // Only when the source's name is null are the remaining layout fields copied; colour and
      // outline are deep-copied into new BitFlags. When the source has a name, those fields keep
      // their current values here.
      if (this.name == null) {
         this.kind = source.kind;
         this.altText = source.altText;
         if (source.color != null) {
            this.color = new BitFlags(true);
            this.color.copyFrom(source.color);
         }

         if (source.outline != null) {
            this.outline = new BitFlags(true);
            this.outline.copyFrom(source.outline);
         }

         this.blur = source.blur;
         this.softEdge = source.softEdge;
         this.glow = source.glow;
         this.bottomInset = source.bottomInset;
         this.topInset = source.topInset;
         this.rightInset = source.rightInset;
         this.leftInset = source.leftInset;
         this.distanceEmu = source.distanceEmu;
         this.sizeEmu = source.sizeEmu;
      }

   }

   boolean hasExtendedData() {
      // A preset counts only when its type is not 27, while conditions count whenever they exist.
      if (this.transform != null && this.transform.dirtyMask != 0) {
         return true;
      } else if (this.extra != null && this.extra.getType() != 27) {
         return true;
      } else {
         return this.conditions != null;
      }
   }

   boolean hasBasicData() {
      // Fields are tested in order, and the first non-default one returns true. The left, top and
      // bottom insets and soft edge are not part of this test.
      if (this.kind != 0) {
         return true;
      } else if (this.sizeEmu != 0) {
         return true;
      } else if (this.distanceEmu != 0) {
         return true;
      } else if (this.getBlur() != 14) {
         return true;
      } else if (this.getGlow() != 0) {
         return true;
      } else if (this.getRightInset() != 0) {
         return true;
      } else if (this.outline != null) {
         return true;
      } else {
         return this.color != null;
      }
   }

   boolean equalsLayout(ShapeEffects other) {
      // Kind, alt text, distance and size must match. Then colour and outline must each be null on
      // both sides or equal by isSameAs, followed by blur, soft edge, glow and the four insets.
      // name is not compared.
      if (this.kind != other.kind) {
         return false;
      } else if (!StringUtils.areEqual(this.altText, other.altText)) {
         return false;
      } else if (this.distanceEmu != other.distanceEmu) {
         return false;
      } else if (this.sizeEmu != other.sizeEmu) {
         return false;
      } else if (this.color == null && other.color == null) {
         if (this.outline == null && other.outline == null) {
            if (this.blur != other.blur) {
               return false;
            } else if (this.softEdge != other.softEdge) {
               return false;
            } else if (this.bottomInset != other.bottomInset) {
               return false;
            } else if (this.glow != other.glow) {
               return false;
            } else if (this.topInset != other.topInset) {
               return false;
            } else if (this.rightInset != other.rightInset) {
               return false;
            } else {
               return this.leftInset == other.leftInset;
            }
         } else if (this.outline != null && other.outline != null) {
            if (!this.outline.isSameAs(other.outline)) {
               return false;
            } else if (this.blur != other.blur) {
               return false;
            } else if (this.softEdge != other.softEdge) {
               return false;
            } else if (this.bottomInset != other.bottomInset) {
               return false;
            } else if (this.glow != other.glow) {
               return false;
            } else if (this.topInset != other.topInset) {
               return false;
            } else if (this.rightInset != other.rightInset) {
               return false;
            } else {
               return this.leftInset == other.leftInset;
            }
         } else {
            return false;
         }
      } else if (this.color != null && other.color != null) {
         if (!this.color.isSameAs(other.color)) {
            return false;
         } else if (this.outline == null && other.outline == null) {
            if (this.blur != other.blur) {
               return false;
            } else if (this.softEdge != other.softEdge) {
               return false;
            } else if (this.bottomInset != other.bottomInset) {
               return false;
            } else if (this.glow != other.glow) {
               return false;
            } else if (this.topInset != other.topInset) {
               return false;
            } else if (this.rightInset != other.rightInset) {
               return false;
            } else {
               return this.leftInset == other.leftInset;
            }
         } else if (this.outline != null && other.outline != null) {
            if (!this.outline.isSameAs(other.outline)) {
               return false;
            } else if (this.blur != other.blur) {
               return false;
            } else if (this.softEdge != other.softEdge) {
               return false;
            } else if (this.bottomInset != other.bottomInset) {
               return false;
            } else if (this.glow != other.glow) {
               return false;
            } else if (this.topInset != other.topInset) {
               return false;
            } else if (this.rightInset != other.rightInset) {
               return false;
            } else {
               return this.leftInset == other.leftInset;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   private void initDefaults() {
      // Only fills in objects that do not exist yet. A new transform gets size 46, and a new
      // preset gets type 25 with subtype 5; existing ones are left as they are.
      if (this.transform == null) {
         this.getTransform().setSize(46);
      }

      if (this.extra == null) {
         this.getExtra().setType(25);
         this.getExtra().setSubtype(5);
      }

   }

   void copyFrom(ShapeEffects source, CopyContext context) {
      // Style data is copied before layout. Each part applies only when the source's styleName or
      // name, respectively, is null.
      this.copyStyleData(source, context);
      this.copyLayout(source, context);
   }

   void copyStyleData(ShapeEffects source, CopyContext context) {
      this.styleName = source.styleName;
      // Each source object that exists is deep-copied into a new one; when the source has none,
      // this instance keeps its own.
      if (this.styleName == null) {
         if (source.conditions != null) {
            this.conditions = new FormatConditionSet();
            this.getConditions().copyFrom(source.conditions);
         }

         if (source.extra != null) {
            this.extra = new EffectPreset();
            this.extra.copyFrom(source.extra);
         }

         if (source.transform != null) {
            this.transform = new ChangeTrackedParams();
            this.transform.copyFrom(source.transform);
         }

         this.sourceId = source.sourceId;
      }

   }

   boolean equalsExtended(ShapeEffects other) {
      // Conditions, preset and transform must each be absent on both sides or present and equal.
      // After that, sourceId must match. styleName is not compared.
      if (this.conditions == null && other.conditions == null) {
         if (this.extra == null && other.extra == null) {
            if (this.transform == null && other.transform == null) {
               return StringUtils.areEqual(this.sourceId, other.sourceId);
            } else if (this.transform != null && other.transform != null) {
               if (!this.transform.equalsParams(other.transform)) {
                  return false;
               } else {
                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }
            } else {
               return false;
            }
         } else if (this.extra != null && other.extra != null) {
            if (!this.extra.isSameAs(other.extra)) {
               return false;
            } else {
               if (this.transform == null && other.transform == null) {
                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }

               if (this.transform != null && other.transform != null) {
                  if (!this.transform.equalsParams(other.transform)) {
                     return false;
                  }

                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }

               return false;
            }
         } else {
            return false;
         }
      } else if (this.conditions != null && other.conditions != null) {
         if (!this.conditions.contentEquals(other.conditions)) {
            return false;
         } else {
            if (this.extra == null && other.extra == null) {
               if (this.transform == null && other.transform == null) {
                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }

               if (this.transform != null && other.transform != null) {
                  if (!this.transform.equalsParams(other.transform)) {
                     return false;
                  }

                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }

               return false;
            }

            if (this.extra != null && other.extra != null) {
               if (!this.extra.isSameAs(other.extra)) {
                  return false;
               }

               if (this.transform == null && other.transform == null) {
                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }

               if (this.transform != null && other.transform != null) {
                  if (!this.transform.equalsParams(other.transform)) {
                     return false;
                  }

                  return StringUtils.areEqual(this.sourceId, other.sourceId);
               }

               return false;
            }

            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return super.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) {

         return false;
      } else {
         ShapeEffects other = (ShapeEffects)obj;
         if (!this.equalsLayout(other)) {
            return false;
         } else if (!this.equalsExtended(other)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
