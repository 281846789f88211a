/*
 * Stores one value per member of an enum type in a fixed array, indexed by the key id of a
 * TypeMapping. getOrCreate and put create a MappedValue in an empty slot on first use and reuse it
 * afterwards. The ConvertibleKey methods get their TypeMapping from createTable and convert
 * through toJavaType and toValue. The copy constructor rebuilds the array from the other map's
 * enum type and copies each filled slot.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class SlotMap<TItem, T extends Integer> extends AttributeAccessor<T>
{
	private Class<? extends EnumBase> valueType;

	private int slotCount;
	private Node3[] slots;

	public SlotMap(Class<TItem> type, Class<? extends EnumBase> valueType)
	{
		initType(valueType);
	}

	SlotMap(SlotMap<TItem, T> other)
	{
		if (other == null)
		{
			throw new ArgumentNullException3(EncodedStrings.decode(new byte[] {}));
		}

		initType(other.valueType);
		// The other map's array must match the slot count just computed for its enum type, or
		// copying stops with InvalidOperationException2.
		if (other.slots.length != slotCount)
		{
			throw new InvalidOperationException2(EncodedStrings.decode(new byte[] {}));
		}

		for (int i = 0; i < slots.length; i++)
		{
			Node3 node = other.slots[i];
			if (node != null)
			{
				slots[i] = node.copy();
			}
		}
	}

	final <TValue> void putSlot(ConvertibleKey<TValue, T> key, Node3 node)
	{
		// Any Node3 can be stored here, but getOrCreate and put cast what they find to
		// MappedValue, so a different node type fails there with ClassCastException.
		slots[key.createTable().getKeyId()] = node;
	}

	public final <TValue> TValue getOrCreate(TypeMapping<TValue, T, ?> t)
	{
		// A key id outside 0 to slotCount - 1 throws ArrayIndexOutOfBoundsException.
		int keyId = t.getKeyId();
		Node3 node = slots[keyId];
		if (node == null)
		{
			MappedValue<TValue> v = new MappedValue<TValue>(t.getValueType());
			slots[keyId] = v;
			return v.getValue();
		}
		else
		{
			return ((MappedValue<TValue>)node).getValue();
		}
	}

	public final <TValue> void put(TypeMapping<TValue, T, ?> t, TValue value)
	{
		int keyId = t.getKeyId();
		Node3 node = slots[keyId];
		if (node == null)
		{
			slots[keyId] = new MappedValue<TValue>(value);
		}
		else
		{
			((MappedValue<TValue>)node).setValue(value);
		}
	}

	@Override
	<TValue> TValue getValue(TypeMapping<TValue, T, ?> t)
	{
		return getOrCreate(t);
	}

	@Override
	<TValue> void setValue(TypeMapping<TValue, T, ?> t, TValue value)
	{
		put(t, value);
	}

	public final <TValue> TValue getSlotValue(ConvertibleKey<TValue, T> key)
	{
		TypeMapping t = key.createTable();
		return (TValue)t.toJavaType(getOrCreate(t));
	}

	public final <TValue> void setValueTyped(Class<TValue> type, ConvertibleKey<TValue, T> key, TValue value)
	{
		setSlotValue(key, value);
	}

	public final <TValue> void setSlotValue(ConvertibleKey<TValue, T> key, TValue value)
	{
		TypeMapping t = key.createTable();
		put(t, t.toValue(value));
	}

	public SlotMap(Class<? extends EnumBase> type)
	{
		initType(type);
	}

	// One slot per value defined by the enum type.
	private void initType(Class<? extends EnumBase> type)
	{
		valueType = type;
		slotCount = EnumBase.getValues(TypeHelper.toTypeHelper(type)).getLength();
		slots = new Node3[slotCount];
	}
}
