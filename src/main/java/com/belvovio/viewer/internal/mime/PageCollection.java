/*
 * Keeps an ordered list of DisposableIterator items and raises inserted, removed, cleared and
 * changed events as it mutates. Setting or inserting an item subscribes a handler to that item's
 * changed event, and onItemChanged re-raises those notifications as the collection's own changed
 * event. The slot objects built in the field initializers fill the event fields, and each raise
 * method notifies only when its field is non-null. After dispose, the mutators declared here throw
 * ObjectDisposedException, while the media-type lookups still run.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;
import com.belvovio.viewer.internal.ext.formats.mime.system.collections.generic.StructuredRenderToken;
import com.belvovio.viewer.internal.ext.formats.mime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.formats.mime.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ext.formats.mime.util.common.TypeHelper;

import java.io.Closeable;
import java.util.Iterator;

public final class PageCollection extends StructuredRenderToken implements Disposable, Closeable {
	EventHandler insertedEvent;
	/**
	 * Each slot's constructor writes a forwarder into the matching event field, so these
	 * initializers run while this object is still under construction.
	 */
	final EventSlot<EventHandler> insertedSlot = new PageCollection$3(this);
	EventHandler clearedEvent;
	final EventSlot<EventHandler> clearedSlot = new PageCollection$1(this);
	EventHandler<StateRef> removedEvent;
	final EventSlot<EventHandler<StateRef>> removedSlot = new PageCollection$2(this);
	EventHandler<PageNameEvent> changedEvent;
	final EventSlot<EventHandler<PageNameEvent>> changedSlot = new PageCollection$5(this);
	/**
	 * Set only at the end of dispose; it guards the mutators and makes a second dispose return
	 * early.
	 */
	private boolean disposed;

	PageCollection() {
	}

	@Override
	public final void dispose() {
		if (disposed) {
			return;
		}

		for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
			DisposableIterator item = (DisposableIterator) iterator.next();
			item.getEvents().changed.remove(new EventHandler() {
				@Override
				public String getDelegateId() {
					return System.identityHashCode(this) + XorStrings.decode(new byte[] {});
				}

				public void dispatch(Object sender, PageNameEvent args) {
					PageCollection.this.onItemChanged(sender, args);
				}

				@Override
				public void notify(Object sender, EventArgs args) {
					dispatch(sender, (PageNameEvent) args);
				}
			});
			item.dispose();
		}

		// Must run before disposed is set, because clear throws once the flag is true; it also
		// raises the cleared event.
		clear();

		disposed = true;
	}

	@Override
	public void close() {
		// Lets try-with-resources dispose the collection.
		dispose();
	}

	@Override
	public void clear() {
		if (disposed) {
			throw new ObjectDisposedException(TypeHelper.getType(this).getName());
		}

		// Only empties the list; unlike dispose, it does not dispose the items.
		super.clear();
		raiseCleared();
	}

	@Override
	public void removeAt(int index) {
		if (disposed) {
			throw new ObjectDisposedException(TypeHelper.getType(this).getName());
		}
		// Read before removal, since afterwards the index points at the next item or past the end;
		// listeners receive this item inside a StateRef.
		DisposableIterator item = (DisposableIterator) get_Item(index);

		super.removeAt(index);
		raiseRemoved(item);
	}

	protected void putItem(int index, DisposableIterator item) {
		if (disposed) {
			throw new ObjectDisposedException(TypeHelper.getType(this).getName());
		}

		// Null is rejected before the list is touched, so a failed call leaves the collection
		// unchanged.
		if (item == null) {
			throw new ArgumentNullException(XorStrings.decode(new byte[] {}));
		}

		// Calls the base setter directly, because this.setItem would route back into putItem and
		// loop.
		super.setItem(index, item);
		// Forward the item's change notifications to this collection's listeners
		item.getEvents().changed.add(new EventHandler() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(this) + XorStrings.decode(new byte[] {});
			}

			public void dispatch(Object sender, PageNameEvent args) {
				PageCollection.this.onItemChanged(sender, args);
			}

			@Override
			public void notify(Object sender, EventArgs args) {
				dispatch(sender, (PageNameEvent) args);
			}
		});
	}

	public void insertSubscribed(int index, DisposableIterator item) {
		if (disposed) {
			throw new ObjectDisposedException(TypeHelper.getType(this).getName());
		}

		if (item == null) {
			throw new ArgumentNullException(XorStrings.decode(new byte[] {}));
		}

		// Inserting shifts later items up, and the inserted event fires only after the new item is
		// subscribed.
		super.insertItem(index, item);
		item.getEvents().changed.add(new EventHandler() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(this) + XorStrings.decode(new byte[] {});
			}

			public void dispatch(Object sender, PageNameEvent args) {
				PageCollection.this.onItemChanged(sender, args);
			}

			@Override
			public void notify(Object sender, EventArgs args) {
				dispatch(sender, (PageNameEvent) args);
			}
		});
		raiseInserted();
	}

	private void onItemChanged(Object sender, PageNameEvent args) {
		// The item that sent the change is dropped: raiseChanged reports this collection as
		// sender, with the item's args passed on unchanged.
		raiseChanged(args);
	}

	final boolean containsMediaType(String mediaType) {
		// Linear scan in list order that stops at the first match; items with no content type are
		// skipped rather than dereferenced.
		for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
			DisposableIterator item = (DisposableIterator) iterator.next();
			if (item.getContentType() != null) {
				if (StringHelper.valueEquals(item.getContentType().getMediaType(), mediaType)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first matching item in list order, or null when no item matches, including when
	 * the list is empty.
	 */
	final DisposableIterator findByMediaType(String mediaType) {
		for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
			DisposableIterator item = (DisposableIterator) iterator.next();
			if (item.getContentType() != null) {
				if (StringHelper.valueEquals(item.getContentType().getMediaType(), mediaType)) {
					return item;
				}
			}
		}
		return null;
	}

	private void raiseChanged(PageNameEvent args) {
		// Each raise method reads its field once into a local, so the null check and the call use
		// the same handler.
		EventHandler changedEvent = this.changedEvent;
		if (changedEvent != null)
			changedEvent.notify(this, args);
	}

	private void raiseCleared() {
		EventHandler clearedEvent = this.clearedEvent;
		if (clearedEvent != null)
			clearedEvent.notify(this, EventArgs.EMPTY);
	}

	private void raiseRemoved(DisposableIterator item) {
		StateRef state = new StateRef(item);
		EventHandler removedEvent = this.removedEvent;
		if (removedEvent != null)
			removedEvent.notify(this, state);
	}

	private void raiseInserted() {
		EventHandler insertedEvent = this.insertedEvent;
		if (insertedEvent != null)
			insertedEvent.notify(this, EventArgs.EMPTY);
	}

	@Override
	protected void setItem(int index, Object item) {
		// Routes the base class's setter through the disposed and null checks and the
		// subscription; an argument that is not a DisposableIterator fails the cast with
		// ClassCastException.
		putItem(index, (DisposableIterator) item);
	}

	@Override
	public void insertItem(int index, Object item) {
		// Routes base-class inserts through insertSubscribed, so each inserted item is checked,
		// subscribed and announced.
		insertSubscribed(index, (DisposableIterator) item);
	}
}
