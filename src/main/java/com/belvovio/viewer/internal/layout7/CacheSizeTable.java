/*
 * Configures two progress stages, ids 1024 and 262144, weighted 30 and 70, so the weights total
 * 100.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class CacheSizeTable extends ProgressStages {
    CacheSizeTable() {
        this.stageIds = new int[]{1024, 262144};
        ArchiveUtil.put(this.stageWeights, 1024, 30.0);
        ArchiveUtil.put(this.stageWeights, 262144, 70.0);
    }
}
