/*
 * Converts prediction errors between plain and quantised forms for a given modulus and radius, and
 * rebuilds sample values from a predictor and a quantised error. encode quantises an error into
 * steps of 2 * radius + 1, then folds it into a range around zero. reconstruct scales a value back
 * up, adds the predictor, and brings results that fall out of range back through unwrap and wrap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class ModularMapper extends ModularMapperBase
{
    public ModularMapper(int modulus, int radius)
    {
        this(modulus, radius, 64);
    }

    public ModularMapper(int modulus, int radius, int limit)
    {
        this.setModulus(modulus);
        // For modulus 256 and radius 1, levels is (256 + 2) / 3 + 1 = 87, and maxValue becomes 2 *
        // (87 + 87) = 348.
        this.setLevels((modulus + 2 * radius) / (2 * radius + 1) + 1);
        this.setRadius(radius);
        this.setModulusBits(bitsNeeded(modulus()));
        this.setValueBits(bitsNeeded(modulus));
        this.setMaxValue(2 * (this.levels() + MathUtils.max(8, this.levels())));
        this.setLimit(limit);
    }

    @Override
    public int encode(int value)
    {
        return this.normalizeError(this.quantize(value));
    }

    @Override
    public int reconstruct(int predictor, int value)
    {
        return this.unwrap(predictor + this.scaleUp(value));
    }

    @Override
    public boolean isWithinRange(int current, int reference)
    {
        return (MathUtils.abs(current - reference) <= radius());
    }

    @Override
    public int wrap(int value)
    {
        if ((value & this.mask()) == value)
        {
            return value;
        }

        // Out-of-range values are clamped, since value >> 31 is -1 for negatives and 0 otherwise.
        // A negative value gives 0 and a value that is too large gives the mask.
        return ~(value >> 31) & this.mask();
    }

    @Override
    public int normalizeError(int errorValue)
    {
        Logger2.check(MathUtils.abs(errorValue) <= modulus(), "Condition Abs(errorValue) <= RANGE is violated.");

        // Map negative error values.
        if (errorValue < 0)
        {
            errorValue += this.modulus();
        }

        // Map large values to negative numbers near the origin 0.
        if (errorValue >= (this.modulus() + 1) / 2)
        {
            errorValue -= this.modulus();
        }

        Logger2.check(
                (-this.modulus() / 2) <= errorValue && errorValue <= ((this.modulus() / 2) - 1),
                "The error doesn't lie in the range relevant for coding");

        return errorValue;
    }

    private int quantize(int errorValue)
    {
        if (errorValue > 0)
        {
            return (errorValue + this.radius()) / (2 * this.radius() + 1);
        }

        // Division truncates toward zero, so both signs round the same way; with radius 1, 4 gives
        // 1, -4 gives -1 and -1 gives 0.
        return -(this.radius() - errorValue) / (2 * this.radius() + 1);
    }

    private int scaleUp(int errorValue)
    {
        // Scale up the error value according to NEAR.
        return errorValue * (2 * this.radius() + 1);
    }

    private int unwrap(int value)
    {
        // Restore the values, which are out of the [-RADIUS; MASK + RADIUS] zone.
        if (value < -this.radius())
        {
            value += this.modulus() * (2 * this.radius() + 1);
        }
        else if (value > (this.mask() + this.radius()))
        {
            value -= this.modulus() * (2 * this.radius() + 1);
        }

        // Wrap the restored value.
        return this.wrap(value);
    }
}
