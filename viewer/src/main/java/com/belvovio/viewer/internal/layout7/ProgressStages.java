package com.belvovio.viewer.internal.layout7;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for progress descriptors.
 */
class ProgressStages {

    /**
     * Array of stage IDs.
     */
    protected int[] stageIds;

    /**
     * Dictionary of stage IDs and their corresponding weights.
     */
    protected Map<Integer, Double> stageWeights = new HashMap<Integer, Double>();

    protected ProgressStages() {}

    /**
     * Computes the overall progress: the weights of the stages before the
     * given one plus the given stage's share of its own weight.
     */
    final double progressBefore(SampleValue state) {
        // Every stage id needs a weight, because a missing key unboxes null and throws
        // NullPointerException.
        double progress = 0;
        for (int i = 0; i < stageIds.length; i++) {
            int stageId = stageIds[i];
            double weight = this.stageWeights.get(stageId);
            if (stageId == state.getIndex()) {
                // The state's value is a percentage of its stage's weight. With weights 30 and 50
                // and the second stage at 40, the result is 30 + 50 * 40 / 100 = 50.
                progress += state.getValue() * weight / 100;
                break;
            }

            progress += weight;
        }
        // If the state's index matches no stage, the result is the sum of all weights.
        return progress;
    }

    /**
     * Get the index of a progress step by its ID.
     *
     * @param stageId
     * @return the index, or -1 if there is no such stage
     */
    final int indexOfStage(int stageId) {
        for (int i = 0; i < stageIds.length; i++) {
            if (stageId == stageIds[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Get ID of the stage before the stage with the given index.
     */
    final int previousStageId(int stage) {
        // Valid indices run from 1 to length - 1, since index 0 has no predecessor.
        if (stage <= 0) {
            throw new IllegalArgumentException("Progress stage has not previous stages.");
        }

        if (stage > stageIds.length - 1) {
            throw new IllegalArgumentException("There is not a progress stage with specified index.");
        }

        return stageIds[stage - 1];
    }
}
