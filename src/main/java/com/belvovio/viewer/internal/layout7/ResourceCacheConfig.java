/*
 * Progress stage setup with two stages, 1024 and 262144, weighted 70.0 and 30.0, so the first
 * stage carries seven tenths of the total.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ResourceCacheConfig extends ProgressStages {
    ResourceCacheConfig() {
        this.stageIds = new int[]{1024, 262144};
        ArchiveUtil.put(this.stageWeights, 1024, 70.0);
        ArchiveUtil.put(this.stageWeights, 262144, 30.0);
    }
}
