/*
 * Names a dictionary from ObjectId keys to StoredEntry values and adds no members of its own.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.core.formats.note.internal.entries.StoredEntry;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.formats.note.system.collections.Generic.Dictionary;

public class RecordDictionary extends Dictionary<ObjectId, StoredEntry>
{

}
