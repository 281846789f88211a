package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Represents geometry value
/// </summary>
public class CoordinateValue implements Cloneable {
  private final double coordValue;

    /// <summary>
    /// Initializes a new instance of the <see cref="CoordinateValue"/> class.
    /// </summary>
    /// <param name="value">Value of the coordinate</param>
    public CoordinateValue(double value) {
        // Both limits are inclusive: exactly -51206400 and 51206400 are accepted, anything beyond
        // them throws.
        if (-51206400 >  value || 51206400 < value) {
          throw new ArgumentOutOfRangeException("value", "Value should be between -51206400 and 51206400.");
        }
        coordValue = value;
    }

  public double getCoordValue() {
    return  coordValue;
  }

    /**
     * Copying re-runs the range check, which a stored value always passes.
     */
    public CoordinateValue copy() {
        return new CoordinateValue(coordValue);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
