/*
 * Keeps graphics objects defined by records in numbered slots and tracks which ones are selected
 * into a GraphicsState. setObject fills a slot, and markObject selects a stored object by marking
 * it and writing its index into the state reference for its kind (brush, color space, palette, pen
 * or font). clearMarks does the same for fixed high-bit indices that have no slot. Selecting
 * unmarks whatever that kind referenced before, removeObject empties a slot, and copyTable yields
 * a deep copy.
 */
package com.belvovio.viewer.internal.graphics.state;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtPen;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogBrush;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogFont;
import com.belvovio.viewer.internal.core.engine.shared.graphics.emf.LogPalette;
import com.belvovio.viewer.internal.core.engine.shared.graphics.emf.PenRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.core.engine.shared.graphics.records.CaretAnnotation;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

public class ObjectTable {
	/**
	 * Pairs a stored object with a flag that is true while the object is selected into a state.
	 */
	public static class Entry {
		public Entry(DeepCopyable obj) {
			object = obj;
			marked = false;
		}

		/**
		 * Deep-copies the object and keeps its mark. If copy throws CloneNotSupportedException,
		 * the error is logged and null is returned, so that slot stays empty in the copied table.
		 */
		public final Entry copyEntry() {
			Entry newObj = null;
			try {
				newObj = new Entry(getObject().copy());
				newObj.setMarked(isMarked());
			} catch (CloneNotSupportedException ex) {
				Diagnostics.writeLog(ex.getMessage());
			}
			return newObj;
		}

		private boolean marked;

		public final boolean isMarked() {
			return marked;
		}

		public final void setMarked(boolean value) {
			marked = value;
		}

		private DeepCopyable object;

		public final DeepCopyable getObject() {
			return object;
		}
	}

	private final Entry[] slots;

	public ObjectTable(int size) {
		// One extra slot, so indices 1 to size are valid. markObject and removeObject reject index
		// 0, so only setObject and getObject reach that slot.
		slots = new Entry[size + 1];
	}

	private ObjectTable(Entry[] data) {
		slots = data;
	}

	public final void setObject(long index, DeepCopyable obj) {

		// The index is read as an unsigned 32-bit value. Once the masked value is below the
		// length, the int cast picks the same slot: 0x100000003L maps to slot 3, while -1L masks
		// to 0xFFFFFFFF and is logged.
		if ((index & 0xFFFFFFFFL) < slots.length) {
			slots[(int) index] = new Entry(obj);
		} else {
			Diagnostics.writeLog(StringUtil.concat("Invalid object index >= object table size. Index=",
					UInt32.formatUnsigned(index)));
		}
	}

	private void clearMarkAt(long index) {
		// Does nothing for 0 (no reference), for out-of-range values such as the high-bit fixed
		// indices, and for empty slots.
		if ((index & 0xFFFFFFFFL) != 0 && (index & 0xFFFFFFFFL) < slots.length && slots[(int) index] != null) {
			slots[(int) index].setMarked(false);
		}
	}

	public final void markObject(long index, GraphicsState state) {
		if ((index & 0xFFFFFFFFL) < slots.length && (index & 0xFFFFFFFFL) > 0 && slots[(int) index] != null) {
			slots[(int) index].setMarked(true);
			DeepCopyable obj = slots[(int) index].getObject();
			if (TypeUtil.isInstance(obj, LogBrush.class) || TypeUtil.isInstance(obj, DibImage.class)) {
				clearMarkAt(state.getBrushRef());
				state.setBrushRef(index);
			} else {
				if (TypeUtil.isInstance(obj, HeaderRecord.class) || TypeUtil.isInstance(obj, CaretAnnotation.class)) {
					clearMarkAt(state.getColorSpaceRef());
					state.setColorSpaceRef(index);
				} else {
					if (TypeUtil.isInstance(obj, LogPalette.class)) {
						clearMarkAt(state.getPaletteRef());
						state.setPaletteRef(index);
					} else {
						if (TypeUtil.isInstance(obj, ExtPen.class)
								|| TypeUtil.isInstance(obj, PenRecord.class)) {
							clearMarkAt(state.getPenRef());
							state.setPenRef(index);
						} else {
							if (TypeUtil.isInstance(obj, LogFont.class)) {
								clearMarkAt(state.getFontRef());
								state.setFontRef(index);
							}
						}
					}
				}
			}
			// The mark is set again because the previous reference may be this same index, in
			// which case clearMarkAt has just cleared this entry's mark.
			slots[(int) index].setMarked(true);
		} else {
			Diagnostics.writeLog(StringUtil.concat("Invalid object index >= object table size. Index=",
					UInt32.formatUnsigned(index)));
		}
	}

	// Selects one of the fixed objects whose index has the high bit set.
	public final void clearMarks(long index, GraphicsState state) {

		// Only the low 32 bits are compared. Any other value, including 0x80000009, leaves the
		// state unchanged.
		switch ((int) index) {
			case (int) 0x80000000:
			case (int) 0x80000001:
			case (int) 0x80000002:
			case (int) 0x80000003:
			case (int) 0x80000004:
			case (int) 0x80000005:
				clearMarkAt(state.getBrushRef());
				// The stored value stays at or above 0x80000000, which no array index can reach,
				// so a later clearMarkAt on it does nothing.
				state.setBrushRef(index & 0xFFFFFFFFL);
				break;
			case (int) 0x80000006:
			case (int) 0x80000007:
			case (int) 0x80000008:
				clearMarkAt(state.getPenRef());
				state.setPenRef(index & 0xFFFFFFFFL);
				break;
			case (int) 0x8000000A:
			case (int) 0x8000000B:
			case (int) 0x8000000C:
			case (int) 0x8000000D:
			case (int) 0x8000000E:
			case (int) 0x80000010:
			case (int) 0x80000011:
				clearMarkAt(state.getFontRef());
				state.setFontRef(index & 0xFFFFFFFFL);
				break;
			case (int) 0x8000000F:
				clearMarkAt(state.getPaletteRef());
				state.setPaletteRef(index & 0xFFFFFFFFL);
				break;
			default:
				break;
		}
	}

	public final void removeObject(long index, GraphicsState state) {
		if ((index & 0xFFFFFFFFL) < slots.length && (index & 0xFFFFFFFFL) > 0) {
			if (slots[(int) index] != null && slots[(int) index].isMarked()) {
				// Only the first reference equal to the index is reset to 0, and only when the
				// entry is marked. The slot is emptied either way.
				if (index == state.getPenRef()) {
					state.setPenRef(0);
				} else if (index == state.getBrushRef()) {
					state.setBrushRef(0);
				} else if (index == state.getFontRef()) {
					state.setFontRef(0);
				} else if (index == state.getPaletteRef()) {
					state.setPaletteRef(0);
				} else if (index == state.getColorSpaceRef()) {
					state.setColorSpaceRef(0);
				}
			}
			slots[(int) index] = null;
		} else {
			Diagnostics.writeLog(StringUtil.concat("Invalid object index >= object table size. Index=",
					UInt32.formatUnsigned(index)));
		}
	}

	public final DeepCopyable getObject(long idx) {
		if ((idx & 0xFFFFFFFFL) < slots.length && slots[(int) idx] != null) {
			return slots[(int) idx].getObject();
		}
		return null;
	}

	public final ObjectTable copyTable() {
		Entry[] newData = new Entry[slots.length];
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				newData[i] = slots[i].copyEntry();
			}
		}
		return new ObjectTable(newData);
	}
}
