/*
 * Accumulates non-negative counts into their sum and the product of their factorials. getPrototype
 * returns the factorial of the sum divided by that product, which is the multinomial coefficient.
 */
package com.belvovio.viewer.internal.shapes;

class ProductAccumulator extends AbstractWidthResolver {
    private int sum = 0;
    private double product = 1.0D;

    public ProductAccumulator() {
        super(false, true, false);
    }

    @Override
    protected boolean isFitted() {
        return true;
    }

    @Override
    protected Expression fitOverflow() {
        return ResultCodes.INVALID_RESULT;
    }

    @Override
    protected Expression fitByIndex(int index) {
        return ResultCodes.INVALID_RESULT;
    }

    @Override
    protected Expression fitWidth(double width, boolean over) {
        // The width is truncated to an int. A negative count is rejected with INVALID_RESULT.
        int count = (int)width;
        if (count < 0) {
            return ResultCodes.INVALID_RESULT;
        } else {
            this.sum += count;
            this.product *= (double)StatisticsUtils.factorial(count);
            return null;
        }
    }

    @Override
    protected Expression fitWidthByIndex(double width, int index) {
        int count = (int)width;
        if (count < 0) {
            return ResultCodes.INVALID_RESULT;
        } else {
            // An index above 1 adds the count index times, and 0 or 1 adds it once; for example,
            // count 2 with index 3 adds 6 to sum and multiplies product by 8.
            if (index > 1) {
                do {
                    this.sum += count;
                    this.product *= (double)StatisticsUtils.factorial(count);
                } while(--index != 0);
            } else {
                this.sum += count;
                this.product *= (double)StatisticsUtils.factorial(count);
            }

            return null;
        }
    }

    @Override
    public Expression getPrototype() {
        // For counts 2 and 1, sum is 3 and product is 2, giving 6 / 2 = 3.
        return new NumberValue((double)StatisticsUtils.factorial(this.sum) / this.product);
    }
}
