/*
 * Single-method contract for appending to a list the records that describe one ObjectSpaceRecord;
 * FileDataRecordBuilderBase implements it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public interface RecordAppender
{
	void write(List<Element2> list, ObjectSpaceRecord record);
}
