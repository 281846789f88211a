/*
 * Type handler for anonymous objects. bindConstructor gives a member tagged with the shared marker
 * and a fresh AnonymousTypeDescriptor. bindMethod adds uniquely named fields to that descriptor
 * with consecutive integer indexes, and bindProperty looks them up by name. At run time invokeGet
 * tells the constructor (marker index) from a field (Integer index): it either creates an
 * AnonymousObject sized to the descriptor's field count or reads a slot, and invokeSet writes a
 * slot.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class AnonymousObjectType extends StrokeStyleRef {
// --- Type declarations ---

	private static Object marker = new Object();

	// shared instance

	static StrokeStyleRef INSTANCE = new AnonymousObjectType();

// --- Constructors ---

	private AnonymousObjectType() {
	}

// --- Type overrides ---

	@Override
	final Member bindConstructor(Operand[] arguments) {
		// Only a zero-argument constructor binds; any arguments give null.
		if (arguments.length != 0) {
			return null;
		}

		return new Member(this, marker, 1, new AnonymousTypeDescriptor(), AnonymousObject.class);
	}

	@Override
	final Member bindMethod(Object attributes, String name, Operand operand) {
		AnonymousTypeDescriptor descriptor;

		// check if the field was already defined

		descriptor = (AnonymousTypeDescriptor) attributes;

		// A duplicate name throws instead of replacing, so each name keeps the slot it was first
		// given.
		if (descriptor.hasField(name)) {
			throw new StateViolationException(
					StringUtil
							.format("Can not redefine field '{0}' on anonymous type.", name));
		}

		// copy the operand's type when required

		if (operand.needsCopy()) {
			operand = TypeFactory.create(operand.getName(), 
					operand.getOptions(), operand.getFlags());
		}

		// add field and return member

		int index = descriptor.getCount();
		// The index is the field count before adding, so the first field gets slot 0 and the
		// second slot 1, matching the AnonymousObject value array.
		Member member = new Member(this, Integer.valueOf(index), 6, operand);

		descriptor.addField(name, member);
		return member;
	}

	@Override
	final Member bindProperty(Object attributes, String name) {
		AnonymousTypeDescriptor descriptor;

		// get the field from the descriptor

		descriptor = (AnonymousTypeDescriptor) attributes;
		return ObjectUtil.getField(descriptor, name);
	}

	@Override
	final Object invokeGet(Member member, Object index, Object context) {
		// constructor reference

		if (index == marker) {
			// The marker index, compared by identity, marks the constructor member; the new object
			// gets one slot per field bound so far.
			AnonymousTypeDescriptor descriptor = 
					(AnonymousTypeDescriptor)member.getOwner().getAttributes();
			int count = descriptor.getCount();

			return new AnonymousObject(count);
		}

		// field reference

		int fieldIndex = (Integer) index;

		// A non-Integer index makes the cast fail, and the context must be an AnonymousObject with
		// enough slots for the index.
		return ((AnonymousObject) context).getValues()[fieldIndex];
	}

	@Override
	final void invokeSet(Member member, Object index, Object context, Object value) {
		int fieldIndex = (Integer) index;

		((AnonymousObject) context).getValues()[fieldIndex] = value;
	}

	@Override
	public final boolean isSupported(Class type) {
		// The check is exact class identity, so no other class is reported as supported.
		if (type == AnonymousObject.class) {
			return true;
		}

		return false;
	}
}
