/*
 * Keeps a list of MailAddress objects and reports changes to one optional ChangeListener. parseAll
 * walks a comma-separated header value with MailHeaderParser and adds each mailbox it finds. In
 * non-strict mode a parse error adds the whole text as one unvalidated address. A charset set
 * through setEncoding is applied to the addresses already held and to those added later. addRange
 * turns on batchMode so the listener is called once at the end instead of once per item.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;
import com.belvovio.viewer.internal.bundled.mail.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.bundled.mail.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.mail.mime.array.hashtable.objectmodel.ObservableCollection;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.Iterator;

public class MailAddressCollection extends ObservableCollection {
	private final Object lock = new Object();
	private Encoding2 encoding;
	/**
	 * When null, changes go unreported.
	 */
	ChangeListener listener;
	private boolean batchMode;


	/**
	 * The listener is called under the lock and is skipped while batchMode is set.
	 */
	private void notifyChanged() {
		synchronized (this.lock) {
			if (this.listener != null && !this.batchMode) {
				this.listener.onChanged(this);
			}
		}
	}


	/**
	 * Returns null, not an empty collection, for null or empty text, and parses in non-strict
	 * mode.
	 */
	public static MailAddressCollection parseList(String addresses) {
		if (StringHelper.isNullOrEmpty(addresses)) {
			return null;
		}
		MailAddressCollection collection = new MailAddressCollection();
		collection.parseAll(addresses, false);
		return collection;
	}


	@Override
	public String toString() {
		boolean first = true;
		StringBuilderWrapper sb = new StringBuilderWrapper();
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			MailAddress address = (MailAddress) iterator.next();
			if (!first) {
				sb.append(", ");
			}
			sb.append(address.toString());
			first = false;
		}
		return sb.toString();
	}


	/**
	 * The collection's charset is applied before the address is stored, so later addresses match
	 * earlier ones.
	 */
	public final void addAddress(MailAddress address) {
		if (this.encoding != null) {
			address.applyEncoding(this.encoding);
		}
		super.addItem(address);
		notifyChanged();
	}


	/**
	 * Each parsed address already notifies through addAddress, and one more notification follows
	 * at the end.
	 */
	final void addParsed(String addresses, boolean strict) {
		if (addresses == null) {
			throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
		}
		if (StringHelper.valueEquals(addresses, StringHelper.empty)) {
			throw new ArgumentException2(
					StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[]{}),
					XorStrings.decode(new byte[]{}));
		}
		parseAll(addresses, strict);
		notifyChanged();
	}


	/**
	 * Each address is copied. The listener is not carried over, so the copy reports to no one.
	 */
	final MailAddressCollection copy() {
		MailAddressCollection copy = new MailAddressCollection();
		for (int i = 0; i < size(); i++) {
			copy.addAddress(((MailAddress) get_Item(i)).copy());
		}
		return copy;
	}


	final void setEncoding(Encoding2 encoding) {
		this.encoding = encoding;
		for (Iterator iterator = iterator(); iterator.hasNext(); ) {
			MailAddress address = (MailAddress) iterator.next();
			address.applyEncoding(encoding);
		}
	}


	final void parseAndAdd(String addresses) {
		parseAll(addresses, true);
	}


	/**
	 * The one-element array carries the read position through the parser calls. If neither the
	 * token skip nor the separator skip succeeds, the index moves on by one, so the loop always
	 * advances. Addresses added before an error stay in the list in non-strict mode.
	 */
	final void parseAll(String text, boolean strict) {
		Preconditions.requireNonNull(text, XorStrings.decode(new byte[]{}));
		int index = 0;
		try {
			while (index < text.length()) {

				int[] ix = new int[1];
				ix[0] = index;
				MailAddress addr = MailHeaderParser.parseMailboxAddress(text, ix, strict);
				index = ix[0];

				if (addr == null)
					break;
				addAddress(addr);
				boolean skipToNext = MailHeaderParser.skipToToken(text, ix);
				index = ix[0];
				boolean comma = MailHeaderParser.skipListSeparator(text, ix);
				index = ix[0];
				if (!skipToNext && !comma)
					index++;
			}
		} catch (RuntimeException ex) {
			if (strict) {
				throw ex;
			}
			// keep the whole text as a single unvalidated address
			addAddress(new MailAddress(text, true));
		}
	}


	final String toEncodedString() {
		boolean first = true;
		StringBuilderWrapper sb = new StringBuilderWrapper();
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			MailAddress address = (MailAddress) iterator.next();
			if (!first) {
				sb.append(", ");
			}
			sb.append(address.toEncodedString());
			first = false;
		}
		return sb.toString();
	}


	public final void addAllFrom(MailAddressCollection other) {
		addRange(other);
	}


	/**
	 * The finally block resets batchMode even if adding throws. A single notification follows,
	 * even when the argument is null.
	 */
	public final void addRange(Iterable<MailAddress> addresses) {
		this.batchMode = true;
		try {
			if (addresses != null) {
				for (MailAddress address : addresses) {
					addAddress(address);
				}
			}
		} finally {
			this.batchMode = false;
		}
		notifyChanged();
	}


	/**
	 * Rejects null before storing and then notifies.
	 */
	protected void setAddressAt(int index, MailAddress value) {
		if (value == null) {
			throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
		}
		super.setItem(index, value);
		notifyChanged();
	}


	public void insertAddress(int index, MailAddress item) {
		if (item == null) {
			throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
		}
		super.insertItem(index, item);
		notifyChanged();
	}


	protected void clearItems() {
		super.clear();
		notifyChanged();
	}


	protected void removeItem(int index) {
		super.removeAt(index);
		notifyChanged();
	}


	/**
	 * Routes through clearItems so that clearing also notifies.
	 */
	@Override
	public void clear() {
		clearItems();
	}


	@Override
	public void removeAt(int index) {
		removeItem(index);
	}


	@Override
	protected void setItem(int index, Object obj) {
		setAddressAt(index, (MailAddress) obj);
	}


	@Override
	public void insertItem(int index, Object obj) {
		insertAddress(index, (MailAddress) obj);
	}


	/**
	 * Receiver for change notices; onChanged gets the collection that changed.
	 */
	abstract static class ChangeListener extends ImageResourceBase {
		public abstract void onChanged(MailAddressCollection collection);
	}
}
