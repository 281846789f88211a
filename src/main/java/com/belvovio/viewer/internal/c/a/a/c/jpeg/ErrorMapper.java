package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;

/**
 * Class for encoding errors
 */
public class ErrorMapper extends AbstractDecoder {
    /**
     * Initializes the encoder error
     *
     * @param bitDiff    Max precision.
     * @param error      Max absolute error
     */
    public ErrorMapper(int bitDiff, int error) {
        // Uses a blockSizeL of 64.
        this(bitDiff, error, 64);
    }

    /**
     * Example: with bitDiff 255 and error 2, the width param is (255 + 4) / 5 + 1 = 52.
     */
    public ErrorMapper(int bitDiff, int error, int blockSizeL) {
        this.setBitDepth(bitDiff);
        this.setWidthParam((bitDiff + (2 * error)) / ((2 * error) + 1) + 1);
        this.setHeightParam(error);
        this.setBlockSize(AbstractDecoder.bitsNeeded(this.getWidthParam()));
        this.setSampleParam(AbstractDecoder.bitsNeeded(bitDiff));
        this.setTileParam(2 * (this.getSampleParam() + DoubleMath.max(8, this.getSampleParam())));
        this.setStateParam(blockSizeL);
    }

    /**
     * Quantizes the prediction error and maps it into the coding range.
     *
     * @param delta Prediction error
     * @return The transform value.
     */
    @Override
    public int transformValue(int delta) {
        int predictionError = delta;
        predictionError = quantizeError(predictionError);
        predictionError = normalizeError(predictionError);
        return predictionError;
    }

    @Override
    public int combineValues(int corrected, int predicted) {
        return unscaleError((corrected + scaleError(predicted)));
    }

    @Override
    public boolean isValidPair(int corrected, int predicted) {
        // A pair is valid when corrected and predicted differ by at most the allowed error.
        return DoubleMath.abs(corrected - predicted) <= this.getHeightParam();
    }

    /**
     * Clamps the value to the valid sample range.
     */
    @Override
    public int mapValue(int predictedValue) {
        // The mask test relies on bitDepth being all ones. With 255, values from 0 to 255 pass
        // unchanged.
        if ((predictedValue & this.getBitDepth()) == predictedValue) {
            return predictedValue;
        }
        // Negative values give 0 and values that are too large give bitDepth. For example, -3
        // gives 0 and 300 gives 255.
        return (~(predictedValue >> 31)) & this.getBitDepth();
    }

    /**
     * Normalization Error between negative and positive
     */
    public int normalizeError(int errorVal) {
        DebugLog.checkMessage(DoubleMath.abs(errorVal) <= this.getWidthParam(), "Condition Abs(errorValue) <= RANGE is violated.");
        // Folds the error modulo the width param into a range centred on zero. With 52, -30
        // becomes 22 and 40 becomes -12.
        if (errorVal < 0) {
            errorVal += this.getWidthParam();
        }
        if (errorVal >= (this.getWidthParam() + 1) / 2) {
            errorVal -= this.getWidthParam();
        }
        DebugLog.checkMessage(-this.getWidthParam() / 2 <= errorVal && errorVal <= (this.getWidthParam() / 2 - 1),
                "The error doesn't lie in the range relevant for coding");
        return errorVal;
    }

    /**
     * Quantization is used to obtain a good compression ratio.
     * Needed to set the maximum deviation from the original in the near-lossless mode (when k> 0).
     */
    private int quantizeError(int errorVal) {
        if (errorVal > 0) {
            // Rounds to the nearest step of 2 * error + 1, symmetrically around zero. With error
            // 2, 3 gives 1, 2 gives 0 and -3 gives -1.
            return (errorVal + this.getHeightParam()) / ((2 * this.getHeightParam()) + 1);
        }
        return (this.getHeightParam() - (errorVal)) / ((2 * this.getHeightParam()) + 1) * (-1);
    }

    /**
     * Used when the necessary error value is set.
     */
    private int scaleError(int errorVal) {
        // Multiplies by the same step that quantizeError divides by.
        return (errorVal * ((this.getHeightParam()) * 2 + 1));
    }

    private int unscaleError(int errorVal) {
        // Undoes the wraparound from normalizeError before clamping to the sample range.
        if (errorVal < -this.getHeightParam()) {
            errorVal += this.getWidthParam() * ((this.getHeightParam()) * 2 + 1);
        } else if (errorVal > this.getBitDepth() + this.getHeightParam()) {
            errorVal -= this.getWidthParam() * ((this.getHeightParam()) * 2 + 1);
        }
        return this.mapValue(errorVal);
    }
}
