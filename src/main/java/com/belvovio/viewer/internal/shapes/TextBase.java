/*
 * Keeps a reference-counted table of DrawState2 records. Each record's size is its usage count,
 * and its style is its index in slots. Visible records can also be found by name through keyIndex;
 * hidden records live only in slots. update and removeAt lower the usage count; at zero they null
 * the slot and push its index on freeSlots for insert to reuse. compact renumbers records from
 * caller-supplied usage counts and reports old-to-new indexes through mapping.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.runtime.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class TextBase implements RecordCollection4 {
	private int count;
	/**
	 * Indexed by each record's style value; null marks a free slot.
	 */
	DrawState2[] slots;
	/**
	 * Holds only visible records, keyed by name.
	 */
	private HashMap keyIndex;
	/**
	 * Indexes released by update, removeAt and mergeEntry. insert pops these before it uses the
	 * next slot at count.
	 */
	private IndexTracker freeSlots;

	TextBase()
	{
		count = 0;
		keyIndex = new HashMap();
		slots = new DrawState2[16];
		freeSlots = new IndexTracker();
	}

	TextBase(DrawState2[] slots, HashMap keyIndex, int count, IndexTracker freeSlots)
	{
		this.slots = slots;
		this.keyIndex = keyIndex;
		this.count = count;
		this.freeSlots = freeSlots;
	}

	@Override
	public RecordCollection4 copyCollection() {
		TextBase clone = new TextBase();
		clone.count = this.count;
		clone.keyIndex = new HashMap(this.keyIndex.size());
		clone.slots = new DrawState2[this.slots.length];
		for (int i = 0; i < slots.length; i++) {
			DrawState2 dr = slots[i];
			if (dr != null) {
				// Visible records that share a name collapse into one copy, and each later
				// record's size is added to it. If slots 0 and 1 hold visible "a" with sizes 2 and
				// 3, both clone slots point to one copy grown by 3.
				if (!dr.isVisible()) {
					//Unkeyed records get added to the list, but not to the hashtable.
					clone.slots[i] = dr.copy();
				} else {
					Object item = clone.keyIndex.get(dr.name);
					if (item != null) {
						DrawState2 fr = (DrawState2)item;
						fr.size += dr.size;
						clone.slots[i] = fr;
					} else {
						DrawState2 copy = dr.copy();
						clone.keyIndex.put(copy.name, copy);
						clone.slots[i] = copy;
					}
				}
			}
		}
		clone.freeSlots = new IndexTracker(this.freeSlots.capacity());
		if (this.freeSlots.size() > 0)
			clone.freeSlots.addAll(this.freeSlots.toArray(), 0, this.freeSlots.size());
		return clone;
	}

	@Override
	public DrawState2 getRecord(int index) {
		return slots[index];
	}

	@Override
	public String nameAt(int index) {
		return slots[index].name;
	}

	@Override
	public DrawState2 findByName(String name) {
		return (DrawState2)keyIndex.get(name);
	}

	@Override
	public void insert(DrawState2 newItem) {
		// Usage is raised before placement. The slot is a popped free index if there is one, else
		// the slot at count, growing the array first when it is full.
		newItem.size++;
		if (newItem.isVisible()) {
			keyIndex.put(newItem.name, newItem);
		}
		if (freeSlots.size() != 0) {
			int index = freeSlots.pop();
			slots[index] = newItem;
			newItem.style = index;
		} else if (count < slots.length) {
			slots[count] = newItem;
			newItem.style = count;
		} else {
			ensureCapacity(1);
			slots[count] = newItem;
			newItem.style = count;
		}
		count++;
	}

	@Override
	public void remove(DrawState2 item) {
		if (item.isVisible()) {
			if (slots[item.style] != null) {
				slots[item.style].size++;
			} else {
				ensureCapacity(1);
				keyIndex.put(item.name, item);
				slots[item.style] = item;
				count++;
			}
		} else {
			ensureCapacity(1);
			slots[item.style] = item;
			count++;
		}
	}

	@Override
	public DrawState2 findOther(String name) {
		// An existing visible record gains one use. Otherwise a new record starts at 0 and insert
		// raises it to 1.
		DrawState2 result = (DrawState2)keyIndex.get(name);
		if (result != null) {
			result.size++;
		} else {
			result = new DrawState2(name, 0);
			insert(result);
		}
		return result;
	}

	@Override
	public int size5() {
		// This is the array length, not the number of records; count() gives that.
		return slots.length;
	}

	@Override
	public long capacity() {
		long sum = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				// usage counts are added as unsigned 32-bit values
				sum = (sum & 0xffffffffL) + (slots[i].size & 0xffffffffL);
			}
		}
		return sum;
	}

	@Override
	public int count() {
		return count;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void update(DrawState2 record) {
		// At zero or below the slot is freed and its index queued for reuse.
		record.size--;
		if (record.size <= 0) {
			slots[record.style] = null;
			if (record.isVisible()) {
				keyIndex.remove(record.name);
			}
			count--;
			freeSlots.push(record.style);
		}
	}

	@Override
	public void removeAt(int index) {
		// Requires a record at index; a null slot fails on the next line.
		DrawState2 record = slots[index];
		record.size--;
		if (record.size <= 0) {
			int style = record.style;
			slots[style] = null;
			freeSlots.push(style);
			if (record.isVisible()) {
				keyIndex.remove(record.name);
			}
			count--;
		}
	}

	boolean hasReclaimable() {
		// Reports whether compact would change anything: more than one free slot, a single free
		// slot below count or followed by an occupied slot, a gap before count, or a locked record
		// whose data is empty. For example, count 3 with free slot 1 gives true.
		if (count < 1) {
			return false;
		}

		if (freeSlots.size() > 1) {
			return true;
		}

		if (freeSlots.size() == 1) {
			int index = freeSlots.get(0);
			if (index < count) {
				return true;
			}

			for (int i = index+1; i < slots.length; i++) {
				if (slots[i] != null) {
					return true;
				}
			}
		}

		for (int i = 0; i < slots.length; i++) {
			DrawState2 record = slots[i];
			if (record == null) {
				return i < count;
			} else if (record.isLocked()) {
				if (!((RunData)record).hasData()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * usage[i] is the new usage count for old slot i. mapping receives each live record's new
	 * index, and the return value is the sum of the sizes of moved records. With usage {2,0,5},
	 * slot 0 stays, slot 1 is dropped and unkeyed, and slot 2 moves to 1 with size 5, so 5 is
	 * returned and count becomes 2.
	 */
	int compact(int[] usage, int[] mapping, RecordCollection4 source) {
		count = 0;
		int moves = 0;
		if (source == null || source == this) {
			freeSlots.clear();
			int newIndex = 0;
			for (int i = 0; i < usage.length; i++) {
				DrawState2 record = slots[i];
				// Any slot with positive usage must hold a record, because record.size is written
				// next.
				if (usage[i] > 0) {
					count++;
					record.size = usage[i];
					if (i != newIndex) {
						moves += record.size;
						mapping[i] = newIndex;
						record.style = newIndex;
						slots[newIndex] = record;
						slots[i] = null;
					} else {
						mapping[i] = i;
					}
					newIndex++;
				} else if (record != null) {
					if (record.isVisible()) {
						keyIndex.remove(record.name);
					}
					slots[i] = null;
				}
			}

			if (slots.length > usage.length) {
				// Slots past the end of usage keep their current sizes and are packed after the
				// live entries; mapping must be as long as slots for this loop.
				for (int i = usage.length; i < slots.length; i++) {
					DrawState2 record = slots[i];
					if (record != null) {
						if (i != newIndex) {
							moves += record.size;
						}
						count++;
						mapping[i] = newIndex;
						record.style = newIndex;
						slots[i] = null;
						slots[newIndex] = record;
						newIndex++;
					}
				}
			}
		} else {
			// Rebuilds from another collection, taking only entries with positive usage, and
			// leaves 16 spare slots in the new array.
			keyIndex = new HashMap();
			freeSlots = new IndexTracker();
			ArrayList list = new ArrayList();
			for (int i = 0; i < usage.length; i++) {
				if (usage[i] > 0) {
					DrawState2 record = source.getRecord(i);
					ListUtils.add(list, record);
					if (record.isVisible()) {
						keyIndex.put(record.name, record);
					}
					record.size = usage[i];
					record.style = count;
					mapping[i] = count;
					count++;
					if (count != i) {
						moves += record.size;
					}
				}
			}
			DrawState2[] items = new DrawState2[list.size() + 16];
			ListUtils.toArray(list, items);
			this.slots = items;
		}
		return moves;
	}

	private void ensureCapacity(int count)
	{
		// Doubles the array once the field count plus the requested amount reaches its length. The
		// parameter shadows the field.
		if (this.count + count >= this.slots.length) {
			DrawState2[] newSlots = new DrawState2[this.slots.length * 2];
			for (int i = 0; i < this.slots.length; i++) {
				newSlots[i] = this.slots[i];
			}
			this.slots = newSlots;
		}
	}

	@Override
	public DrawState2 replace(DrawState2 newItem) {
		// Visible items match by name. Hidden items must be RunData and match by a linear scan of
		// locked or dirty records using sameAs. The method returns null when nothing matches.
		if (newItem.isVisible()) {
			DrawState2 found = (DrawState2)keyIndex.get(newItem.name);
			if (found != null) {
				return found;
			}
		} else {
			RunData data = (RunData)newItem;
			for (int i = 0; i < slots.length; i++) {
				DrawState2 record = slots[i];
				if (record != null && (record.isLocked() || record.isDirty())) {
					RunData dd = (RunData)record;
					if (dd.sameAs(data)) {
						return record;
					}
				}
			}
		}
		return null;
	}

	DrawState2 mergeEntry(RunData replacement, int font, RenderContext2 context, int style) {
		RangeMerger.mergeOverlaps(replacement.getRuns(), replacement.name.length(), context.getFormat().getEntry(font), false);
		TextRun2[] fmts = new TextRun2[replacement.getRuns().size()];
		for (int i = 0; i < fmts.length; i++) {
			fmts[i] = (TextRun2)replacement.getRuns().get(i);
		}
		String text = replacement.name;
		int index = replacement.style;

		byte[] data = RangeMerger.buildRunBytes(font, text, fmts, context);
		// When no run bytes are produced, the replacement's slot is freed and the text is looked
		// up or inserted as a plain named record.
		if (data == null) {
			freeSlots.push(index);
			slots[index] = null;
			count--;
			return findOther(text);
		}

		// Only earlier slots are searched. A locked record with the same text and bytes gains one
		// use, and the replacement's slot is freed.
		for (int i = 0; i < index; i++) {
			DrawState2 record = slots[i];
			if (record != null && record.isLocked()) {
				RunData data2 = (RunData)record;
				if (data2.matches(text, data)) {
					record.size++;
					freeSlots.push(index);
					slots[index] = null;
					count--;
					return data2;
				}
			}
		}
		replacement.setData(data);
		replacement.setRuns(null);
		return replacement;
	}

	HashMap getKeyIndex()
	{
		// Returns the live map itself, so changes through it affect this collection.
		return this.keyIndex;
	}
}
