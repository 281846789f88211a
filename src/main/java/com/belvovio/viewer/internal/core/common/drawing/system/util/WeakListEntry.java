/*
 * Weak list element that a daemon thread, started when the class loads, removes from its list once
 * the garbage collector clears and enqueues it. The thread blocks on the shared ReferenceQueue and
 * removes each entry while holding that list's monitor. Code using the same list should therefore
 * synchronize on it. The constructor does not add the entry to the list.
 */
package com.belvovio.viewer.internal.core.common.drawing.system.util;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Reference that removes itself from the collection
 * when it is collected.
 */
public class WeakListEntry<T> extends WeakReference<T> {

	static {
		Thread thread = new Thread(new RemoverTask(), "weak-ref-list-remover");
		thread.setDaemon(true);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	private static class RemoverTask implements Runnable {
		
		@Override
		public void run() {
			Thread current = Thread.currentThread();
			while (!current.isInterrupted()) {
				try {
					WeakListEntry<?> entry = (WeakListEntry<?>)queue.remove();
					if (entry != null) {
						synchronized (entry.owner) {
							entry.owner.remove(entry);
						}
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	private final List<WeakReference<T>> owner;
	
	/**
	 * Shared by every entry, so a single thread serves all lists.
	 */
	private static ReferenceQueue<Object> queue = new ReferenceQueue<Object>();
	
	/**
	 * @param referent   The item being stored weakly.
	 * @param list       Reference collection for auto-removal
	 */
	public WeakListEntry(T referent, List<WeakReference<T>> list) {
		super(referent, queue);
		if (list == null) {
			// A list is required because the remover both locks it and removes from it.
			throw new ArgumentException2("list is null");
		}
		owner = list;
	}
}
