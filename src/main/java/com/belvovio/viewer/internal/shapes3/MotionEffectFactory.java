/*
 * Turns an animation property into a playable effect when its single buffered action names one of
 * the motion keys. Each pair of consecutive points in the property's source list becomes a
 * segment. A segment is either an expression-driven FrameUpdater or a ValueInterpolator between a
 * start and an end measurer, and all segments feed one callback. The callback builds a
 * MotionApplier that writes each value back to the shape through the tile renderer. A single
 * segment is returned as is; several are wrapped in a CompositePlayer, each scaled by its share of
 * total time unless all durations are equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class MotionEffectFactory {

   /**
    * Index order matters: applyValue treats each key together with its '#' variant (0-1, 2-3, 4-5,
    * 6-7) and treats index 8 on its own.
    */
   private static final StringIndexMap motionKeys = new StringIndexMap(new String[]{"ppt_x", "#ppt_x", "ppt_y", "#ppt_y", "ppt_w", "#ppt_w", "ppt_h", "#ppt_h", "style.rotation"});

   public static ILineWidthSink buildMotionEffect(TileRenderer tileRenderer, ShapeElement shape, EffectProperty property) {
      // Exactly one buffered action is required; zero or several actions yield null.
      if(property.getBuffer().size() != 1) {
         return null;
      } else {
         IndexAction action = property.getBuffer().get_Item(0);
         Object result = null;
         // Any key in the map (indices 0 to 8) proceeds; any other attribute name returns null.
         switch(motionKeys.indexOf(action.getValue())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               break;
            default:
               return null;
         }

         // Each call builds a fresh MotionApplier from the same captured renderer, shape and
         // attribute name, so every segment writes to the same target.
         MotionEffectFactory.FloatCallback callback = new MotionEffectFactory.FloatCallback() {
            @Override
            public void accept(float value) {
               (new MotionEffectFactory.MotionApplier(tileRenderer, (Shape5)shape, action.getValue())).applyValue(value);
            }
         };
         ShapePropertyCollection items = property.getSource();
         // At least two points are needed to form one segment.
         if(items.getCount() <= 1) {
            return null;
         } else {
            final ItemList list = new ItemList();
            SlideScaler slide = new SlideScaler(shape);

            // Each pass pairs point i-1 with point i, and the segment's duration is their weight
            // difference. For example, weights 0, 0.25 and 1 give deltas 0.25 and 0.75.
            for(int i = 1; i < items.getCount(); ++i) {
               ShapeProperty2 lastItem2 = items.get(i - 1);
               ShapeProperty2 curItem = items.get(i);
               float delta = curItem.getWeight() - lastItem2.getWeight();
               Object aniObj = null;
               // A formula on the start point drives the whole segment by itself, and the end
               // point is not read.
               if(!StringUtil.isEmpty(lastItem2.getLabel())) {
                  Measurer measure = ExpressionParser.parse(lastItem2.getLabel());
                  if(measure != null) {
                     aniObj = new FrameUpdater(slide, measure, callback);
                  }
               } else {
                  // Without a formula, the start comes from the raw value, while the end prefers
                  // its formula over its raw value.
                  Measurer startMeasure = toMeasurer(lastItem2.getValue());
                  Measurer endMeasure;
                  if(!StringUtil.isEmpty(curItem.getLabel())) {
                     endMeasure = ExpressionParser.parse(curItem.getLabel());
                  } else {
                     endMeasure = toMeasurer(curItem.getValue());
                  }

                  if(startMeasure != null && endMeasure != null) {
                     aniObj = new ValueInterpolator(slide, callback, startMeasure, endMeasure);
                  }
               }

               // Segments whose measurers could not be built are dropped. The remaining deltas
               // still come from their own neighbouring points.
               if(aniObj != null) {
                  list.addItem(new KeyValuePair2(Float.valueOf(delta), aniObj));
               }
            }

            // A single segment needs no timing wrapper.
            if(list.size() == 1) {
               return (ILineWidthSink)((KeyValuePair2)list.get_Item(0)).getValue();
            } else if(list.size() > 1) {
               // The first pass sums the durations and checks whether each equals the first one.
               float timeSum = 0.0F;
               boolean eq = true;
               float firstValue = ((Float)((KeyValuePair2)list.get_Item(0)).getKey()).floatValue();
               Iterator aniGroup = list.iterator();

               try {
                  while(aniGroup.hasNext()) {
                     KeyValuePair2 group = (KeyValuePair2)aniGroup.next();
                     timeSum += ((Float)group.getKey()).floatValue();
                     if(((Float)group.getKey()).floatValue() != firstValue) {
                        eq = false;
                     }
                  }
               } finally {
                  // Runs even if the loop throws; only iterators that are Disposable get released.
                  if(TypeUtil.isAssignable(aniGroup, Disposable.class)) {
                     ((Disposable)aniGroup).dispose();
                  }

               }

               CompositePlayer player = new CompositePlayer();
               // With equal durations, the segments are added to the player unwrapped.
               if(eq) {
                  Iterator entries = list.iterator();

                  try {
                     while(entries.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2)entries.next();
                        player.add((ILineWidthSink)entry.getValue());
                     }
                  } finally {
                     if(TypeUtil.isAssignable(entries, Disposable.class)) {
                        ((Disposable)entries).dispose();
                     }

                  }
               } else {
                  Iterator entries = list.iterator();

                  try {
                     while(entries.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2)entries.next();
                        // Each segment gets its share of the total time. For example, deltas 2 and
                        // 6 sum to 8, giving fractions 0.25 and 0.75.
                        float timeFraction = ((Float)entry.getKey()).floatValue() / timeSum;
                        player.add(new Axis((ILineWidthSink)entry.getValue(), timeFraction));
                     }
                  } finally {
                     if(TypeUtil.isAssignable(entries, Disposable.class)) {
                        ((Disposable)entries).dispose();
                     }

                  }
               }

               return player;
            } else {
               // No segment survived, so there is nothing to play.
               return null;
            }
         }
      }
   }

   private static Measurer toMeasurer(Object value) {
      // Strings are parsed as expressions and Float values become constant sources; any other type
      // yields null, which makes the caller skip the segment.
      return (Measurer)(TypeUtil.isInstance(value, String.class)?ExpressionParser.parse((String)value):(TypeUtil.isInstance(value, Float.class)?new ConstantFloatSource(((Float)TypeUtil.unbox(value, Float.TYPE)).floatValue()):null));
   }

   /**
    * Maps one motion key to the renderer or shape call that applies a per-frame value.
    */
   private static class MotionApplier {

      private final TileRenderer slide;
      private final String animationName;
      private final Shape5 shape;


      public MotionApplier(TileRenderer slide, Shape5 shape, String animationName) {
         this.slide = slide;
         this.shape = shape;
         this.animationName = animationName;
      }

      public final void applyValue(float value) {
         // The plain key and its '#' form write the same target.
         switch(MotionEffectFactory.motionKeys.indexOf(this.animationName)) {
            case 0:
            case 1:
               this.slide.setShapeOffset((ShapeElement)this.shape, true, this.computePosition(value, true));
               break;
            case 2:
            case 3:
               this.slide.setShapeOffset((ShapeElement)this.shape, false, this.computePosition(value, false));
               break;
            case 4:
            case 5:
               this.slide.setShapeSize(this.shape, true, this.computeOffset(value, true));
               break;
            case 6:
            case 7:
               this.slide.setShapeSize(this.shape, false, this.computeOffset(value, false));
               break;
            case 8:
               this.shape.setRotation(value);
               break;
            default:
               break;
         }

      }

      /**
       * Converts a fraction of the slide's width or height into the frame's left or top edge,
       * centring the shape on that point. For example, 0.5 on a 960-wide slide with a 100-wide
       * shape gives 480 - 50 = 430.
       */
      private float computePosition(float value, boolean isHorizontal) {
         SizeF2 sz = ((SlideSize2)this.shape.getPresentation().getPropertyCollection()).getDimensions().duplicate();
         Rectangle2 rect = this.shape.getShapeFrame();
         return isHorizontal?value * sz.getWidth() - rect.getWidth() / 2.0F:value * sz.getHeight() - rect.getHeight() / 2.0F;
      }

      /**
       * Scales a fraction by the slide's width or height without centring; for example, 0.25 of a
       * 540-high slide gives 135.
       */
      private float computeOffset(float value, boolean isHorizontal) {
         SizeF2 sz = ((SlideSize2)this.shape.getPresentation().getPropertyCollection()).getDimensions().duplicate();
         return isHorizontal?value * sz.getWidth():value * sz.getHeight();
      }
   }

   /**
    * Receives each per-frame value. The single instance created in buildMotionEffect is shared by
    * every segment.
    */
   public abstract static class FloatCallback extends Delegate {

      public abstract void accept(float value);
   }
}
