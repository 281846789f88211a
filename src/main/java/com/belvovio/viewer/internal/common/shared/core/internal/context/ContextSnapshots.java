/*
 * Captures interpreter state into a PsSave and writes it back later. createSnapshot walks the
 * state stack first. It then walks the entries of every dictionary on the object stack except the
 * system dictionary. For each array value it stores a clone of its items, and for each dictionary
 * value it stores a duplicate, keyed by the operand. saveSnapshot walks the same places and copies
 * the stored data back into the live operands. It also removes object stack entries whose array or
 * dictionary value has no stored copy. Only direct values are visited; the contents of arrays and
 * dictionaries are not walked further.
 */
package com.belvovio.viewer.internal.common.shared.core.internal.context;

import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action3;
import com.belvovio.viewer.internal.postscript.interpreter.ArraySegment;
import com.belvovio.viewer.internal.postscript.interpreter.PsSave;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.DictionaryStack;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

///<summary>
///Provides static methods that perform operations on [ProcessingContext] objects.
///</summary>
public final class ContextSnapshots {
private ContextSnapshots() {
}

///<summary>
///Creates a snapshot of the state of resources on the current object stack and state stack for the given context.
///</summary>
///<param name="context">The context that identifies the current state.</param>
///<returns>A PsSave that describes the current state.</returns>
///<exception cref="T:System.ArgumentNullException">context is <c>null</c></exception>
public static PsSave createSnapshot(ProcessingContext context) {
	if (context == null) {
		throw new ArgumentNullException("context");
	}

	PsSave result = new PsSave();

	// The state stack is captured before the object stack. If a dictionary appears in both, the
	// second set_Item stores another copy for the same key.
	snapshotGraphicsStack(context, result);
	snapshotObjectValues(context, result);

	return result;
}

///<summary>
///Restores the values in the object stack and state stack of the specified context to the values in the specified save object.
///</summary>
///<param name="context">The context that identifies the current state.</param>
///<param name="snapshot">A PsSave that describes the state to restore.</param>
///<exception cref="T:System.ArgumentNullException">context is <c>null</c></exception>
///<exception cref="T:System.ArgumentNullException">snapshot is <c>null</c></exception>
public static void saveSnapshot(ProcessingContext context, PsSave snapshot) {
	if (context == null) {
		throw new ArgumentNullException("context");
	}

	if (snapshot == null) {
		throw new ArgumentNullException("snapshot");
	}

	// An item on the state stack with no stored copy is kept, because restoreValue discards the
	// removal flag. Only entries reached through the object stack can be removed.
	restoreGraphicsStack(context, snapshot);
	restoreObjectValues(context, snapshot);
}

private static void snapshotGraphicsStack(final ProcessingContext context, final PsSave snapshot) {
	for (Object state : context.getStateStack()) {
		snapshotValue(state, snapshot);
	}
}

private static void snapshotObjectValues(final ProcessingContext context, final PsSave snapshot) {
	// The dictionary and key are passed along but not used when capturing; only the value matters
	// here.
	forEachEntry(context, new Action3<DictionaryOperand, Object, Object>() {
		@Override
		public void invoke(DictionaryOperand dict, Object key, Object value) {
			snapshotValue(value, snapshot);
		}
	});
}

private static void restoreGraphicsStack(final ProcessingContext context, final PsSave snapshot) {
	for (Object state : context.getStateStack()) {
		restoreValue(state, snapshot);
	}
}

private static void restoreObjectValues(final ProcessingContext context, final PsSave snapshot) {
	forEachEntry(context, new Action3<DictionaryOperand, Object, Object>() {
		@Override
		public void invoke(DictionaryOperand dict, Object key, Object value) {
			restoreEntry(snapshot, dict, key, value);
		}
	});
}

/**
 * Values that are neither arrays nor dictionaries are not recorded, and nothing is restored for
 * them later.
 */
private static void snapshotValue(Object value, PsSave snapshot) {
	if (TypeHelper.isInstanceOf(value, ArrayOperand.class)) {
		snapshotArray((ArrayOperand) ((value instanceof ArrayOperand) ? value : null), snapshot);
	} else if (TypeHelper.isInstanceOf(value, DictionaryOperand.class)) {
		snapshotState((DictionaryOperand) ((value instanceof DictionaryOperand) ? value : null), snapshot);
	}
}

private static void snapshotArray(ArrayOperand array, PsSave snapshot) {
	// The stored items are keyed by the array operand, so restoreResource can find them by looking
	// up that same array.
	snapshot.getArraySnapshots().set_Item(array, array.getItems().clone());
}

private static void snapshotState(DictionaryOperand dict, PsSave snapshot) {
	snapshot.getDictionarySnapshots().set_Item(dict, (DictionaryOperand) dict.duplicate());
}

private static void restoreValue(Object value, PsSave snapshot) {
	// The flag is filled in but never read, so state stack items are restored where possible and
	// otherwise left alone.
	boolean[] canRemove = new boolean[1];
	restoreItem(value, snapshot, canRemove);
}

private static void restoreItem(Object value, PsSave snapshot, boolean[] canRemove) {
	// Starts as false, so a plain value such as a number is never removed.
	canRemove[0] = false;

	if (TypeHelper.isInstanceOf(value, ArrayOperand.class)) {
		restoreResource((ArrayOperand) ((value instanceof ArrayOperand) ? value : null), snapshot, canRemove);
	} else if (TypeHelper.isInstanceOf(value, DictionaryOperand.class)) {
		restoreState((DictionaryOperand) ((value instanceof DictionaryOperand) ? value : null), snapshot, canRemove);
	}
}

private static void restoreEntry(PsSave snapshot, DictionaryOperand dict, Object key, Object value) {
	boolean[] canRemove = new boolean[1];
	restoreItem(value, snapshot, canRemove);
	// For example, an array stored in a user dictionary after the snapshot has no stored copy. Its
	// flag comes back true, and its key is deleted from that dictionary.
	if (canRemove[0]) {
		dict.remove(key);
	}
}

private static void restoreResource(ArrayOperand array, PsSave snapshot, boolean[] canRemove) {
	ArraySegment[] values = {null};
	// tryGetValue reports through values[0]; found is false when this array was not seen while the
	// snapshot was taken.
	boolean found = snapshot.getArraySnapshots().tryGetValue(array, values);
	ArraySegment value = values[0];
	if (found) {
		canRemove[0] = false;
		array.setItems(value);
	} else {
		canRemove[0] = true;
	}
}

private static void restoreState(DictionaryOperand dict, PsSave snapshot, boolean[] canRemove) {
	DictionaryOperand[] values = {null};
	boolean found = snapshot.getDictionarySnapshots().tryGetValue(dict, values);
	DictionaryOperand value = values[0];
	if (found) {
		canRemove[0] = false;
		// Clearing first drops keys added after the snapshot, so only the captured entries remain
		// after copyTo.
		dict.clear();
		value.copyTo(dict);
	} else {
		canRemove[0] = true;
	}
}

private static void forEachEntry(ProcessingContext context, final Action3<DictionaryOperand, Object, Object> action) {
	DictionaryStack stack = context.getObjectStack();

	for (Object item : stack) {
		final DictionaryOperand dict = (DictionaryOperand) item;
		// The system dictionary is skipped in both directions, so its entries are never captured,
		// restored or removed.
		if (dict == stack.getSystemDict()) {
			continue;
		}

		dict.forEachEntry(new Action2<Object, Object>() {
			@Override
			public void invoke(Object key, Object value) {
				action.invoke(dict, key, value);
			}
		});
	}
}
}
