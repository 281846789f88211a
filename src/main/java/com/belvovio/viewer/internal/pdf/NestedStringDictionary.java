/*
 * Presents a PDF dictionary, held in bridge, as a map from string keys to Stream2 values. A key
 * names either a top-level entry or, with a dot, an entry inside a nested dictionary, such as
 * "AP.N". Reads resolve through findNode and are memoised in a cache keyed by the full key string.
 * Writes update both the bridge and the cache, while clear and every removal by key discard the
 * whole cache. The Object-typed members cast their arguments and forward to the typed ones.
 * Enumeration walks the top-level bridge entries, and a nested dictionary's first entry stands in
 * for its value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.RenderGate;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class NestedStringDictionary implements Dictionary2 {
	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Flattens the bridge into keys. An entry with a direct value yields its own name, and a
	 * nested dictionary yields "parent.child" for each child. Entries with neither are skipped.
	 * The list is then ordered by PdfDocument.sortEntries against the owning document.
	 */
	@Override
	public IGenericCollection<String> getKeys() {
		IGenericList<String> keys = new GenericList<String>();
		for (String key : bridge.getEntries()) {
			if (bridge.get(key).getDirectValue() != null)
				keys.addItem(key);
			else if (bridge.get(key).getDictionary() != null)
				for (String subKey : bridge.get(key).getDictionary().getEntries()) {
					keys.addItem(StringHelper.format("{0}.{1}", new Object[]{key, subKey}));
				}
		}

		PdfDocument.sortEntries((PdfDocument2) TypeHelper.castTo(bridge, EngineObjectStore.class).getStore().getDocument(), keys);
		return keys;
	}

	/**
	 * Walks the bridge in the same order as getKeys. A direct entry contributes its value, and a
	 * non-direct entry contributes every value in its sub-dictionary. The result is sorted against
	 * the bridge's document.
	 */
	@Override
	public IGenericCollection<Stream2> getValues() {
		IGenericList<Stream2> values = new GenericList<Stream2>();

		for (String key : bridge.getEntries()) {
			if (bridge.get(key).isDirect()) {
				values.addItem(new Stream2(bridge.get(key).getValue()));
			} else {
				for (String val : bridge.get(key).getDictionary().getEntries())
					values.addItem(new Stream2(bridge.get(key).getDictionary().get(val).getValue()));
			}
		}

		PdfDocument.sortEntries((PdfDocument2) bridge.getStore().getDocument(), values);
		return values;
	}

	/**
	 * Counts only top-level bridge entries, so a nested dictionary counts as one however many
	 * dotted keys getKeys lists for it.
	 */
	@Override
	public int size() {
		return bridge.getEntries().size();
	}

	/**
	 * Memo of resolved values keyed by the exact key string passed in. It is replaced wholesale on
	 * clear and on removal rather than edited.
	 */
	private LookupDictionary<String, Stream2> cache = new LookupDictionary<String, Stream2>();
	private Object lock = new Object();
	private static final Logger LOGGER = Diagnostics.createLogger(NestedStringDictionary.class.getName());
	PdfDictionary2 bridge;

	/**
	 * Rejects a null bridge up front, because every member dereferences it.
	 */
	NestedStringDictionary(PdfDictionary2 bridge) {
		if (bridge == null)
			throw new ArgumentException3("Invalid arguments for creating the bridge dictionary");

		this.bridge = bridge;
	}

	/**
	 * Key names are copied into a separate list first, so the bridge is not modified while its
	 * entries are being enumerated.
	 */
	@Override
	public void clear() {
		IGenericList<String> keys = new GenericList<String>();
		for (String key : bridge.getEntries()) {
			keys.addItem(key);
		}

		for (String key : keys)
			bridge.remove(key);
		cache = new LookupDictionary<String, Stream2>();
	}

	@Override
	public Enumerator<DictionaryEntry2<String, Stream2>> iterator() {
		return new BridgeEnumerator(this);
	}

	public Stream2 getItem(String key) {
		return lookupItem(key);
	}

	public void setItem(String key, Stream2 value) {
		putItem(key, value);
	}

	/**
	 * Splits at the first dot only, with substring taking a start and a length. For example,
	 * "AP.N" has its dot at 2, giving parent "AP" and key "N", while "a.b.c" gives parent "a" and
	 * key "b.c". A key with no dot leaves parent null.
	 */
	private static void splitKey(String formRef, String[] parent, String[] key) {
		key[0] = parent[0] = null;
		int dotIndex = StringHelper.indexOf(formRef, '.');

		if (dotIndex != -1) {
			parent[0] = StringHelper.substring(formRef, 0, dotIndex);
			key[0] = StringHelper.substring(formRef, dotIndex + 1, formRef.length() - dotIndex - 1);
		} else
			key[0] = formRef;
	}

	/**
	 * Looks up the parent in the bridge, then the key inside it. Without a parent, the key is
	 * looked up directly in the bridge. Returns null as soon as a step is missing.
	 */
	private PdfObject findNode(String key) {
		String parentKeyName = null;
		String keyName = null;
		String[] tempParentKeyName = { parentKeyName };
		String[] tempKeyName = { keyName };

		splitKey(key, tempParentKeyName, tempKeyName);
		parentKeyName = tempParentKeyName[0];
		keyName = tempKeyName[0];

		PdfObject node = bridge;
		if (parentKeyName != null) {
			if (node.getDictionary().containsKey(parentKeyName)) {
				node = node.getDictionary().get(parentKeyName);
			} else {
				node = null;
			}
		}

		if (node != null) {
			if (node.getDictionary().containsKey(keyName)) {
				node = node.getDictionary().get(keyName);
			} else {
				node = null;
			}
		}

		return node;
	}

	/**
	 * A miss is not cached, so a key that is absent or has a null value is searched again on every
	 * call and returns null.
	 */
	final Stream2 lookupItem(String key) {
		if (!cache.containsKey(key)) {
			PdfObject node = findNode(key);
			if (node != null && node.getValue() != null) {
				try {
					cache.setValue(key, new Stream2(node.getValue()));
				} catch (ArgumentException3 ex) {
					// Wrapping fails with ArgumentException3. The result is null only when the
					// value's owner reports itself invalid, and any other failure is rethrown.
					if (node.getValue().getOwner().isInvalid())
						return null;
					else
						throw ex;
				}
			} else
				return null;
		}

		return cache.getValue(key);
	}

	final void putItem(String key, Stream2 value) {
		String parentKeyName = null;
		String keyName = null;
		String[] tempParentKeyName = { parentKeyName };
		String[] tempKeyName = { keyName };

		splitKey(key, tempParentKeyName, tempKeyName);
		parentKeyName = tempParentKeyName[0];
		keyName = tempKeyName[0];

		putItemAt(parentKeyName, keyName, value);
	}

	/**
	 * Takes the key already split into parts. One part names a top-level entry, two name parent
	 * and child, and any other length throws.
	 */
	final void putItemByPath(String[] path, Stream2 value) {
		String parentKeyName = null;
		String keyName = null;
		if (path.length == 1) {
			keyName = path[0];
		} else if (path.length == 2) {
			parentKeyName = path[0];
			keyName = path[1];
		} else {
			throw new ArgumentException3("Appearance key should contain 1 or 2 components");
		}

		putItemAt(parentKeyName, keyName, value);
	}

	/**
	 * When the parent entry is missing or is not a dictionary, it is replaced with a new empty
	 * dictionary that shares the bridge's object store. The value is then written there and cached
	 * under the dotted key.
	 */
	private void putItemAt(String parentKeyName, String keyName, Stream2 value) {
		String keyEntryName = keyName;
		PdfObject node = bridge;
		if (parentKeyName != null) {
			keyEntryName = StringHelper.concat(new String[]{parentKeyName, ".", keyName});

			if (!node.getDictionary().containsKey(parentKeyName)
					|| node.getDictionary().get(parentKeyName).getDictionary() == null) {
				node.getDictionary().set(parentKeyName, new PdfDictionary(TypeHelper.castTo(bridge, EngineObjectStore.class)));
			}

			node = node.getDictionary().get(parentKeyName);
		}

		node.getDictionary().set(keyName, value.pdfObject);
		cache.setValue(keyEntryName, value);
	}

	public void addItemByKey(String key, Stream2 value) {
		putItem(key, value);
	}

	public boolean containsKey(String key) {
		return findNode(key) != null;
	}

	/**
	 * The result reflects whether the key existed before removal. A dotted key is removed from its
	 * parent only when it was found, whereas a plain key is passed to the bridge's remove either
	 * way.
	 */
	public boolean removeKey(String key) {
		boolean result = containsKey(key);
		String[] parentKeyName = { null };
		String[] keyName = { null };
		splitKey(key, parentKeyName, keyName);
		if (parentKeyName[0] == null)
			bridge.remove(key);
		else if (result)
			bridge.get(parentKeyName[0]).getDictionary().remove(keyName[0]);
		cache = new LookupDictionary<String, Stream2>();
		return result;
	}

	/**
	 * Writes the looked-up value into result[0] and reports whether it was non-null.
	 */
	public boolean tryGetItem(String key, Object[] result) {
		result[0] = lookupItem(key);
		return result[0] != null;
	}

	public void addItem(DictionaryEntry2<String, Stream2> item) {
		putItem(item.getKey(), item.getValue());
	}

	/**
	 * Compares the stored value with the entry's value by reference.
	 */
	public boolean containsItem(DictionaryEntry2<String, Stream2> item) {
		return lookupItem(item.getKey()) == item.getValue();
	}

	/**
	 * Writes entries from arrayIndex onward without a bounds check, so the array must have room
	 * for every entry the enumerator yields.
	 */
	public void copyToTArray(DictionaryEntry2<String, Stream2>[] array, int arrayIndex) {
		Enumerator<DictionaryEntry2<String, Stream2>> entries = iterator();
		while (entries.hasNext()) {
			array[arrayIndex++] = entries.next();
		}
	}

	/**
	 * Removes the key only when the stored value is the same object as the entry's value.
	 */
	public boolean removeItem(DictionaryEntry2<String, Stream2> item) {
		if (containsKey(item.getKey()) && getItem(item.getKey()) == item.getValue()) {
			removeKey(item.getKey());
			return true;
		}

		return false;
	}

	// Explicit Members

	@Override
	public void set_Item(Object key, Object theValue) {
		setItem((String) key, (Stream2) theValue);

	}

	@Override
	public Object get_Item(Object key) {
		return getItem((String) key);
	}

	@Override
	public boolean tryGetValue(Object key, Object[] theValue) {
		return tryGetItem((String) key, theValue);
	}

	@Override
	public boolean removeItemByKey(Object key) {
		return removeKey((String) key);
	}

	@Override
	public boolean containsKey(Object key) {
		return containsKey((String) key);
	}

	@Override
	public void addItem(Object key, Object theValue) {
		addItemByKey((String) key, (Stream2) theValue);
	}

	@Override
	public boolean removeItem(Object item) {
		return removeItem((DictionaryEntry2<String, Stream2>) item);
	}

	@Override
	public void copyToTArray(Object[] array, int arrayIndex) {
		copyToTArray((DictionaryEntry2<String, Stream2>[]) array, arrayIndex);
	}

	@Override
	public boolean containsItem(Object item) {
		return containsItem((DictionaryEntry2<String, Stream2>) item);
	}

	@Override
	public void addItem(Object item) {
		addItem((DictionaryEntry2<String, Stream2>) item);
	}

	/**
	 * Wraps the bridge's own enumerator. The index counts hasNext calls, and a RenderGate check on
	 * that count can end the enumeration early.
	 */
	private static class BridgeEnumerator implements Enumerator {
		private Enumerator<DictionaryEntry2<String, PdfObject>> source;
		private int index = 0;
		private NestedStringDictionary owner;
		private RenderGate cursor = new RenderGate();

		public BridgeEnumerator(NestedStringDictionary owner) {
			source = owner.bridge.iterator();
			this.owner = owner;
		}

		/**
		 * PdfDocument.enforceLicense runs with the current index before each entry is produced.
		 */
		public DictionaryEntry2<String, Stream2> nextEntry() {
			PdfDocument.enforceLicense(TypeHelper.castTo(owner.bridge, EngineObjectStore.class), index);
			PdfObject node = source.next().getValue();

			// For a nested dictionary, the node is replaced by its first child, when there is one,
			// before the value is read.
			if (node.isDictionary()) {
				Dictionary3.KeyCollection.KeyIterator i = node.getDictionary().getEntries().iterator();
				if (i != null && i.hasNext()) {
					node = node.getDictionary().get((String) i.next());
				}
			}

			// The value is null when the node is invalid or has no direct value. Otherwise it
			// wraps the node's value.
			return new DictionaryEntry2<String, Stream2>(source.next().getKey(),
					!node.isInvalid() && node.getDirectValue() != null ? new Stream2(node.getValue()) : null);
		}

		/**
		 * The index is incremented on every call, before the source is asked, so calling hasNext
		 * once per next keeps the index aligned with entries.
		 */
		@Override
		public boolean hasNext() {
			if (cursor.isEnabled(TypeHelper.castTo(owner.bridge, EngineObjectStore.class), index + 1))
				return false;
			index++;
			return source.hasNext();
		}

		@Override
		public void dispose() {
			return;
		}

		@Override
		public void reset() {
			// Resets both the local index and the bridge enumerator, so the gate count starts
			// again from zero.
			index = 0;
			source.reset();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return nextEntry();
		}
	}
}
