/*
 * Tracks the smallest width reported through the fit callbacks and exposes it as a number value
 * through getPrototype. It reports zero until the first fit call arrives. Overflow and index-only
 * fits count as width zero, lowering the minimum to zero whenever it is above zero.
 */
package com.belvovio.viewer.internal.shapes;

class MinimumValueTracker extends AbstractWidthResolver {
	  private boolean started;
	  private double minimum;

	  public MinimumValueTracker(boolean allowWraps, boolean allowReindex) {
		  super(allowWraps, false, allowReindex);
	    minimum = 0.0D;

	    // reset ignores its arguments and only clears started, so the stale minimum is replaced by
	    // the next fit.
	    reset(-1, -1);
	  }

	  public void reset(int index, int column) {
	    started = false;
	  }

	  @Override
	  public Expression getPrototype() {
	    if (started) {
	      return new NumberValue(minimum);
	    }
	    return NumberValue.ZERO;
	  }

	  @Override
	  protected boolean isFitted() {
	    return (started) && (minimum <= 0.0D);
	  }

	  @Override
	  protected Expression fitOverflow() {
	    if (started) {
	      if (minimum > 0.0D) {
	        minimum = 0.0D;
	      }
	    }
	    else {
	      started = true;
	      minimum = 0.0D;
	    }
	    return ResultCodes.OK;
	  }

	  @Override
	  protected Expression fitByIndex(int index) {
	    return fitOverflow();
	  }

	  @Override
	  protected Expression fitWidth(double width, boolean inflectionPoint) {
	    // Keeps the smallest width seen: 5, then 3, then 7 leaves 3. A later overflow drops it to
	    // 0, while a minimum that is already negative stays unchanged.
	    if (started) {
	      if (width < minimum) {
	        minimum = width;
	      }
	    }
	    else {
	      started = true;
	      minimum = width;
	    }
	    return ResultCodes.OK;
	  }

	  @Override
	  protected Expression fitWidthByIndex(double width, int index) {
	    return fitWidth(width, false);
	  }
	}
