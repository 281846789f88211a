/*
 * Defines, for a RootSolver, the function whose zero is the x where the F cumulative probability
 * with parameters amplitude and frequency equals verticalOffset.
 */
package com.belvovio.viewer.internal.shapes;

class ShredFill extends RootSolver
{
    private final double amplitude;
    private final double frequency;
    private final double verticalOffset;
    
    public ShredFill(final double amplitude, final double frequency, final double verticalOffset) {
        super();
        this.amplitude = amplitude;
        this.frequency = frequency;
        this.verticalOffset = verticalOffset;
    }
    
    @Override
    protected void evaluateWithDerivative(final double x, final double[] result) {
        result[0] = FDistribution.cumulativeF(x, this.amplitude, this.frequency) - this.verticalOffset;
        result[1] = -FDistribution.densityF(x, this.amplitude, this.frequency);
    }
}
