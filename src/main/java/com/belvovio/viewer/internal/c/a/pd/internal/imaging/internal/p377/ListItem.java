/*
 * Keeps an ordered list of child KeyedResource items in an ItemList and writes them as a type tag,
 * a count and then each child's own serialization. setItems clears the list before adding, so it
 * replaces the whole contents, and passing null leaves the list empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;

public final class ListItem extends KeyedResource {
	public static final int TYPE = 0x6F626A20;

	/**
	 * Final, so this single list instance is reused; setItems only changes its contents.
	 */
	private final ItemList<KeyedResource> items = new ItemList<KeyedResource>();

	public ListItem(DescriptorKey key) {
		super(key);
	}

	@Override
	public int getType() {
		return TYPE;
	}

	public KeyedResource[] getItems() {
		return items.toArray(new KeyedResource[0]);
	}

	public void setItems(final KeyedResource[] value) {
		items.clear();
		if (value != null) {
			items.addRange(ArrayUtils.asList(value));
		}
	}

	@Override
	public int getLength() {
		throw new NotImplementedException();
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		getItems();
		stream.write(NumberConverter.intToBytes(getItems().length));

		// Children are written in list order, each through its own write.
		for (KeyedResource item : getItems()) {
			item.write(stream);
		}

	}
}
