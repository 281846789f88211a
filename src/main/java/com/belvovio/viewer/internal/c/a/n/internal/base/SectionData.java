/*
 * Groups four ObjectId-keyed tables that describe one section. The layout stages write its records
 * and fill nodes through the object writer along with its flags, and they pass its offsets to the
 * record writer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.IGenericDictionary;

public interface SectionData {
    IGenericDictionary<ObjectId, ElementRecord> getRecords();

    IGenericDictionary<ObjectId, ObjectSpaceNode> getFills();

    IGenericDictionary<ObjectId, Byte> getFlags();

    IGenericDictionary<ObjectId, Long> getOffsets();
}
