/*
 * Reader argument holding an object ID and a page context. getPageContext returns context.copy()
 * on every call, and DEFAULT pairs the empty ID with a copy of the empty context.
 */
package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.PageContext;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ReadArgs extends EmptyToken {

	private final ObjectId objectId;

	private final PageContext pageContext;

	public ReadArgs(ObjectId id, PageContext context) {
		this.objectId = id;
		this.pageContext = context;
	}

	public final ObjectId getObjectId() {
		return this.objectId;
	}

	public final PageContext getPageContext() {
		return this.pageContext.copy();
	}

	public static final ReadArgs DEFAULT = new ReadArgs(ObjectId.EMPTY, PageContext.EMPTY.copy());

}
