/*
 * Maps doubles to ints by multiplying by a fixed scale and truncating toward zero, and ints back
 * by dividing; for example, 2.9 at scale 1 gives 2.
 */
package com.belvovio.viewer.internal.shapes;

class ScaleConverter2 implements ValueMapper
    {
        private final double scale;

        public ScaleConverter2(double scale)
        {
            this.scale = scale;
        }

        @Override
        public int mapToInt(double doubleValue)
        {
            return (int)(doubleValue * scale);
        }

        public double toDouble(int intValue)
        {
            return intValue / scale;
        }
    }
