/*
 * Holds a DocumentSaver's progress delegates and, when constructed, installs a
 * MulticastProgressListener over itself as that saver's progressListener.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.reflection4.DelegateList;

class ProgressListenerList extends DelegateList<ProgressListener>
{
	final DocumentSaver documentSaver;

	ProgressListenerList(final DocumentSaver that) {
		super();
		this.documentSaver = that;
		this.documentSaver.progressListener = new MulticastProgressListener(this);
	}
}
