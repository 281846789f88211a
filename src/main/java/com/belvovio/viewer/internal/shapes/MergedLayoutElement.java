/*
 * Merges two child paths, first and second, through a ClipRegion combiner. Each query asks first,
 * then second. It returns the combiner's cached bounds when the combiner contains first's value or
 * overlaps second's, and otherwise the combiner's start or end. Results are cached in cachedStart,
 * used by getBounds, and in cachedResult. cachedResult is shared by getPathAt, getPathAtIndex,
 * getStartPoint and getEndPoint, so whichever of them fills it first fixes the value the others
 * return. setClosed, setFilled and setEvaluator pass their settings down to the children, and
 * setClosed and setEvaluator also reach the combiner.
 */
package com.belvovio.viewer.internal.shapes;

abstract class MergedLayoutElement extends AbstractShape3 {
   protected final FormulaEvaluator bounds;
   protected boolean rightFirst;
   protected final PathSink second;
   protected boolean simple;
   protected final ClipRegion combiner;
   protected boolean overflowed;
   protected boolean leftFirst;
   protected final PathSink first;
   /**
    * Set once by getBounds and returned unchanged on every later call.
    */
   protected Expression cachedStart;
   /**
    * One object shared by four query methods and by containsPath; once set it is marked
    * unmodifiable because every caller receives the same instance.
    */
   protected Expression cachedResult;
   protected boolean reversed;

   public MergedLayoutElement(PathSink first, PathSink second, ClipRegion combiner, FormulaEvaluator bounds) {
      this.first = first;
      this.second = second;
      this.combiner = combiner;
      this.bounds = bounds;
   }

   @Override
   public PathSink copyPath() {
      return this.transformWith(this.bounds);
   }

   @Override
   public int getPointCount() {
      return this.combiner.getPointCount();
   }

   @Override
   public boolean isEmptyPath() {
      // The merged path counts as empty as soon as either child is empty.
      return this.first.isEmptyPath() || this.second.isEmptyPath();
   }

   @Override
   public Expression getPathAt(int row, int column) {
      Expression firstPath = this.first.getPathAt(row, column);
      // When the combiner contains first's value, second is never queried.
      if (this.combiner.contains(firstPath)) {
         return this.combiner.getCachedBounds();
      } else {
         Expression secondPath = this.second.getPathAt(row, column);
         // The result is cached only when both children accept their values through containsPath;
         // in every other case it is rebuilt on each call.
         if (this.first.containsPath(firstPath) && this.second.containsPath(secondPath)) {
            if (this.cachedResult == null) {
               if (this.combiner.overlaps(secondPath)) {
                  this.cachedResult = this.combiner.getCachedBounds();
               } else {
                  this.cachedResult = this.combiner.getStart();
               }

               this.cachedResult.setModifiable(false);
            }

            return this.cachedResult;
         } else {
            return this.combiner.overlaps(secondPath) ? this.combiner.getCachedBounds() : this.combiner.getStart();
         }
      }
   }

   @Override
   public Expression getPathAtIndex(int index) {
      Expression firstPath = this.first.getPathAtIndex(index);
      if (this.combiner.contains(firstPath)) {
         return this.combiner.getCachedBounds();
      } else {
         Expression secondPath = this.second.getPathAtIndex(index);
         if (this.first.containsPath(firstPath) && this.second.containsPath(secondPath)) {
            if (this.cachedResult == null) {
               if (this.combiner.overlaps(secondPath)) {
                  this.cachedResult = this.combiner.getCachedBounds();
               } else {
                  this.cachedResult = this.combiner.getStart();
               }

               this.cachedResult.setModifiable(false);
            }

            return this.cachedResult;
         } else {
            return this.combiner.overlaps(secondPath) ? this.combiner.getCachedBounds() : this.combiner.getStart();
         }
      }
   }

   @Override
   public void close() {
      this.first.close();
      this.second.close();
      // With leftFirst and rightFirst both true, getBounds compares first's bounds and then
      // second's bounds, never the start points.
      this.reversed = true;
      this.simple = true;
      this.leftFirst = true;
      this.rightFirst = true;
      this.overflowed = false;
   }

   @Override
   public Expression getBounds() {
      if (this.cachedStart != null) {
         return this.cachedStart;
      } else {
         // Example: with leftFirst true and rightFirst false, if first's bounds are not contained,
         // second's start point is tested instead, and a visible combiner sets overflowed.
         if (this.leftFirst) {
            if (this.combiner.contains(this.first.getBounds())) {
               this.cachedStart = this.combiner.getCachedBounds();
               return this.cachedStart;
            }

            if (this.rightFirst) {
               if (this.combiner.overlaps(this.second.getBounds())) {
                  this.cachedStart = this.combiner.getCachedBounds();
                  return this.cachedStart;
               }
            } else if (this.combiner.overlaps(this.second.getStartPoint())) {
               if (this.combiner.isVisible()) {
                  this.overflowed = true;
               }

               this.cachedStart = this.combiner.getCachedBounds();
               return this.cachedStart;
            }
         } else {
            if (this.combiner.contains(this.first.getStartPoint())) {
               if (this.combiner.isVisible()) {
                  this.overflowed = true;
               }

               this.cachedStart = this.combiner.getCachedBounds();
               return this.cachedStart;
            }

            if (this.combiner.overlaps(this.second.getBounds())) {
               this.cachedStart = this.combiner.getCachedBounds();
               return this.cachedStart;
            }
         }

         // Reached when no test matched; the combiner's start becomes the cached bounds.
         this.cachedStart = this.combiner.getStart();
         return this.cachedStart;
      }
   }

   @Override
   public Expression getStartPoint() {
      if (this.cachedResult == null) {
         // Uses getEnd(false), while getEndPoint uses getEnd(true), for the case where neither
         // child matches.
         if (!this.combiner.contains(this.first.getStartPoint()) && !this.combiner.overlaps(this.second.getStartPoint())) {
            this.cachedResult = this.combiner.getEnd(false);
         } else {
            this.cachedResult = this.combiner.getCachedBounds();
         }

         this.cachedResult.setModifiable(false);
      }

      return this.cachedResult;
   }

   @Override
   public Expression getEndPoint() {
      if (this.cachedResult == null) {
         Expression endPoint = this.first.getEndPoint();
         // A null from either child returns null without caching anything, so the next call runs
         // the checks again.
         if (endPoint == null) {
            return null;
         }

         if (this.combiner.contains(endPoint)) {
            this.cachedResult = this.combiner.getCachedBounds();
         } else {
            endPoint = this.second.getEndPoint();
            if (endPoint == null) {
               return null;
            }

            if (this.combiner.overlaps(endPoint)) {
               this.cachedResult = this.combiner.getCachedBounds();
            } else {
               this.cachedResult = this.combiner.getEnd(true);
               if (this.cachedResult == null) {
                  return null;
               }
            }
         }

         this.cachedResult.setModifiable(false);
      }

      return this.cachedResult;
   }

   @Override
   public boolean containsPath(Expression path) {
      // Uses an identity test, so only the exact cached object counts, not an equal one.
      return path == this.cachedResult;
   }

   @Override
   public boolean isAnchored() {
      // True only when the combiner and both children are all anchored.
      if (!this.combiner.isAnchored()) {
         return false;
      } else if (!this.first.isAnchored()) {
         return false;
      } else {
         return this.second.isAnchored();
      }
   }

   @Override
   public void setClosed(boolean closed) {
      this.combiner.setClosed(closed);
      this.first.setClosed(closed);
      this.second.setClosed(closed);
   }

   @Override
   public void setEvaluator(FormulaEvaluator evaluator) {
      // Copies the offsets into this element's own evaluator instead of replacing it. The children
      // and the combiner always receive this.bounds, so passing a different evaluator only shifts
      // the offsets.
      if (this.bounds != evaluator) {
         this.bounds.offsetX = evaluator.offsetX;
         this.bounds.offsetY = evaluator.offsetY;
      }

      this.first.setEvaluator(this.bounds);
      this.second.setEvaluator(this.bounds);
      this.combiner.setEvaluator(this.bounds);
   }

   @Override
   public boolean isSmooth() {
      return this.first.isSmooth();
   }

   @Override
   public boolean isRelative() {
      return this.first.isRelative();
   }

   @Override
   public boolean isEmpty() {
      return false;
   }

   @Override
   public boolean intersectsWith(FormulaEvaluator evaluator, int[] box) {
      // First's box is saved before second overwrites the array, then the two are merged into
      // their union. Example: first gives [0,0,10,10] and second [5,-2,20,8], giving [0,-2,20,10].
      // The method returns true whatever the children return.
      this.first.intersectsWith(evaluator, box);
      int minX = box[0];
      int minY = box[1];
      int maxX = box[2];
      int maxY = box[3];
      this.second.intersectsWith(evaluator, box);
      if (minX < box[0]) {
         box[0] = minX;
      }

      if (minY < box[1]) {
         box[1] = minY;
      }

      if (maxX > box[2]) {
         box[2] = maxX;
      }

      if (maxY > box[3]) {
         box[3] = maxY;
      }

      return true;
   }

   @Override
   public boolean overlapsWith(FormulaEvaluator evaluator, int[] range) {
      // The same union as intersectsWith but on a one-dimensional [min, max] range.
      this.first.overlapsWith(evaluator, range);
      int min = range[0];
      int max = range[1];
      this.second.overlapsWith(evaluator, range);
      if (min < range[0]) {
         range[0] = min;
      }

      if (max > range[1]) {
         range[1] = max;
      }

      return true;
   }

   @Override
   public boolean isSimple() {
      return this.first.isSimple() && this.second.isSimple();
   }

   @Override
   public void setFilled(boolean filled) {
      this.first.setFilled(filled);
      this.second.setFilled(filled);
   }

   @Override
   public boolean isValid() {
      return true;
   }
}
