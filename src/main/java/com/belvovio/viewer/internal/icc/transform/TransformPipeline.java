/*
 * Wraps one StageChain built over a DefaultBaseStage; apply passes the values through it in place
 * with a null second argument, and LutTransform creates one only when an adaptation tag exists.
 */
package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.common.imaging.core.icc.stages.BaseStage;
import com.belvovio.viewer.internal.common.imaging.core.icc.stages.DefaultBaseStage;
import com.belvovio.viewer.internal.common.imaging.core.icc.stages.Stage;
import com.belvovio.viewer.internal.common.imaging.core.icc.stages.StageChain;

class TransformPipeline {
    private BaseStage baseStage = new DefaultBaseStage();
    private Stage stage = new StageChain(baseStage);

    public TransformPipeline() {
    }

    public final void apply(float[] values) {
        stage.apply(values, null);
    }
}
