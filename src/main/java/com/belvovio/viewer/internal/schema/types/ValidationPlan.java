/*
 * Bundles the state for walking one constraint particle: the particle, a cursor created with this
 * plan, a visited list, and a length fixed from the member count at construction. choiceMap is
 * created only when the particle's kind is not 2, and the constructor leaves matchedItems null.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;

public final class ValidationPlan {
    public ConstraintDefinition particle;
    public ParticleCursor cursor;
    public ObjectArrayList visited;
    public Dictionary2 choiceMap;
    public Dictionary2 matchedItems;
    private int length;

    public final int getLength() {
        return this.length;
    }

    public ValidationPlan(final ConstraintDefinition particle) {
        this.particle = particle;
        this.length = particle.getMembers().length;
        this.visited = new ObjectArrayList();
        // The cursor receives this plan while it is still being built, so only the fields assigned
        // above are set when the cursor sees it.
        this.cursor = new ParticleCursor(particle.getKey(), this);
        if (this.particle.getKind() != 2) {
            this.choiceMap = new Dictionary2();
        }
    }
}
