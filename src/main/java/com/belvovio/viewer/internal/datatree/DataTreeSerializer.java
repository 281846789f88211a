/*
 * Converts between nodes and string-keyed dictionaries in both directions. Serializing walks a
 * node's bindings and writes each non-null value under the binding's name at the node's index,
 * recursing into child nodes and converting strings and lists, then appends the node's attributes.
 * Deserializing creates the target node, picks a naming index from the keys if none is given, and
 * routes each entry to the matching binding's setter after converting it by the binding's declared
 * type. Entries with no matching binding are stored as attributes, and the index chosen at the top
 * is passed down to every nested node.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.engine.text.impl.numeric.CoordinateList;
import com.belvovio.viewer.internal.core.engine.text.impl.numeric.DataElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.pdf.tokens.DictName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Arrays;
import java.util.List;

/**
 * Converts data tree nodes to and from nested dictionaries, with
 * linear sequences expressed via item lists.
 */
public final class DataTreeSerializer {
	public static DocumentNode createDocumentNode(Dictionary2<String, Object> portholes) {
		return createNode(DocumentNode.class, portholes);
	}

	/**
	 * Index -1 makes the naming scheme be detected from the top-level keys; the result is cast to
	 * the requested node type.
	 */
	public static <T extends DataNodeBase> T createNode(Class<T> typeT, Dictionary2<String, Object> portholes) {
		return (T) TypeHelper.asType(deserializeNode(TypeHelper.typeOf(typeT), portholes, null, -1), typeT);
	}

	public static Dictionary2<String, Object> serialize(DataNodeBase node) {
		Dictionary2<String, Object> portholes = new Dictionary2<String, Object>();
		for (PropertyBinding binder : node.getChildArray()) {
			if (binder.getNames().length == 0) {
				continue;
			}

			// The node's index selects the key from the binding's names; for a DocumentNode with
			// index 1, resources are written under "0" and objects under "1".
			String porthole = binder.getNames()[node.getIndex()];
			if (Strings.isNullOrEmpty(porthole)) {
				continue;
			}

			Object value = binder.getValueGetter().get();
			if (value != null) {
				portholes.addItem(porthole, serializeValue(value));
			}
		}

		// Attributes are added after the bound values, so entries kept as unknown during
		// deserialization are written back.
		for (KeyValuePair2<String, Object> porthole : node.getAttributes()) {
			portholes.addItem(porthole.getKey(), porthole.getValue());
		}

		return portholes;
	}

	private static Object deserializeNode(TypeDescriptor typeNode, Dictionary2<String, Object> portholes, TypeDescriptor[] argTypes, int index) {
		// A target typed as Object gets a copy of the dictionary instead of a node; any other type
		// that is not a DataNodeBase subclass yields null.
		if (typeNode == TypeHelper.typeOf(Object.class)) {
			return new Dictionary2<String, Object>(portholes);
		}
		if (!typeNode.isSubclassOf(TypeHelper.typeOf(DataNodeBase.class))) {
			return null;
		}

		DataNodeBase node;
		// The first element type, when present, is the sole constructor argument, matching
		// constructors that take a TypeDescriptor.
		if (argTypes != null && argTypes.length > 0) {
			node = (DataNodeBase) Activator.createInstance(typeNode, new Object[] { argTypes[0] });
		} else {
			node = (DataNodeBase) Activator.createInstance(typeNode, new Object[0]);
		}

		// entries without a matching binding are kept as attributes
		Dictionary2<String, Object> unknown = new Dictionary2<String, Object>();
		final PropertyBinding[] bindings = node.getChildArray();
		
		// Only the outermost call detects the index; nested calls reuse the caller's. If no key
		// matches any name, the index stays -1, nothing is indexed and every entry becomes an
		// attribute.
		if (index == -1) {
			index = findMatchingIndex(portholes.getKeys(), bindings);
		}
		node.setIndex(index);
		Dictionary2<String, PropertyBinding> bindingsByName = indexBindings(bindings, index);
		for (KeyValuePair2<String, Object> porthole : portholes) {
			PropertyBinding[] bindingRef = { null };
			boolean isKnown = bindingsByName.tryGetValue(porthole.getKey(), bindingRef);
			PropertyBinding porthole1 = bindingRef[0];
			if (isKnown) {
				Object value = deserializeValue(porthole.getValue(), porthole1.getReturnType(), porthole1.getArgTypes(), index);
				porthole1.getValueSetter().invoke(value);
			} else {
				unknown.set_Item(porthole.getKey(), porthole.getValue());
			}
		}

		node.setAttributes(unknown);
		return node;
	}

	private static Object deserializeValue(Object value, TypeDescriptor typeDst, TypeDescriptor[] argTypes, int index) {
		if (TypeHelper.isInstanceOf(value, Dictionary2.class)) {
			return deserializeNode(typeDst, (Dictionary2) value, argTypes, index);
		}
		if (TypeHelper.isInstanceOf(value, CoordinateList.class)) {
			return value;
		}
		// Item lists become a CoordinateList of Doubles when the target asks for one; otherwise
		// the target type is instantiated as a List and each element is converted with the first
		// element type, the remaining types describing deeper levels. With element types
		// [ResourceNode, Double], each dictionary element becomes a ResourceNode constructed with
		// Double. Bindings that receive such lists must supply element types.
		if (TypeHelper.isInstanceOf(value, ItemList.class)) {
			ItemList list = (ItemList) value;
			if (typeDst.getJavaClass() == CoordinateList.class) {
				CoordinateList nestedList = new CoordinateList(list.size());
				for (Object nestedValue : list) {
					Double nestedValue1 = (Double) deserializeValue(nestedValue, TypeHelper.typeOf(Double.class), null, index);
					nestedList.add(nestedValue1);
				}
				return nestedList;
			} else {
				List c = (List) Activator.createInstance(typeDst, new Object[0]);
				for (Object value1 : list) {
					c.add(deserializeValue(value1, argTypes[0], Arrays.copyOfRange(argTypes, 1, argTypes.length), index));
				}
				return c;
			}
		}
		if (TypeHelper.isInstanceOf(value, DictName.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, byte[].class)) {
			// Bytes turn back into a string through the default charset when the target is String,
			// mirroring the string-to-bytes step in serializeValue; otherwise they are kept.
			if (typeDst == TypeHelper.typeOf(String.class)) {
				return Charsets.getDefault().getString(TypeHelper.castTo(value, byte[].class));
			}
			// as is
			return value;
		}
		if (TypeHelper.isInstanceOf(value, Integer.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, Double.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, Boolean.class)) {
			return value;
		}
		
		// Any value type not handled above stops deserialization with an
		// UnsupportedOperationException naming the type.
		final String typeName = DelegateUtils.getType(value).getName();
		throw new UnsupportedOperationException("Unknown type: " + typeName);
	}

	private static Dictionary2<String, PropertyBinding> indexBindings(PropertyBinding[] bindings, int index) {
		Dictionary2<String, PropertyBinding> byName = new Dictionary2<String, PropertyBinding>();
		if (index < 0) {
			return byName;
		}
		for (PropertyBinding binder : bindings) {
			byName.set_Item(binder.getNames()[index], binder);
		}

		return byName;
	}

	/**
	 * Recursive counterpart of deserializeValue: nodes become dictionaries, strings become
	 * default-charset bytes, term and coordinate lists become item lists of serialized elements,
	 * and the other handled types pass through.
	 */
	private static Object serializeValue(Object value) {
		if (TypeHelper.isInstanceOf(value, DataNodeBase.class)) {
			return serialize((DataNodeBase) value);
		}
		if (TypeHelper.isInstanceOf(value, byte[].class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, IndexedTermList.class)) {
			IndexedTermList spnlValue = (IndexedTermList) value;
			ItemList<Object> ilist = new ItemList<Object>();
			for (Object item : spnlValue) {
				ilist.addItem(serializeValue(item));
			}
			
			return ilist;
		}
		if (TypeHelper.isInstanceOf(value, CoordinateList.class)) {
			CoordinateList spnlValue = (CoordinateList) value;
			ItemList<Object> ilist = new ItemList<Object>();

			CoordinateList.Cursor cursor = spnlValue.getCursor();
			while (cursor.moveNext()) {
				double item = cursor.getCurrent();
				ilist.addItem(serializeValue((double) item));
			}

			return ilist;
		}
		if (TypeHelper.isInstanceOf(value, DataElement.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, Dictionary2.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, DictName.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, String.class)) {
			return Charsets.getDefault().getBytes((String) value);
		}
		if (TypeHelper.isInstanceOf(value, Integer.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, Double.class)) {
			return value;
		}
		if (TypeHelper.isInstanceOf(value, Boolean.class)) {
			return value;
		}
		
		// Unlike deserialization, an unhandled type is only reported on standard error and
		// returned unchanged.
		final String typeName = DelegateUtils.getType(value).getName();
		System.err.println("Txt2DataTreeSerializer.serializeValue: Unknown type: " + typeName);
		return value;
	}

	/**
	 * Returns the position of the first key found among the binding names, or -1.
	 */
	private static int findMatchingIndex(Dictionary2.DictionaryKeys<String, Object> portholes, PropertyBinding[] bindings) {
		for (PropertyBinding binder : bindings) {
			// Bindings are scanned in registration order and keys in dictionary order, and the
			// first hit decides. For a DocumentNode with keys {"1"}, the first binding's names
			// lack "1" and the second has it at position 1, so 1 is returned.
			for (String porthole : portholes) {
				final int index = ArrayUtils2.indexOf(binder.getNames(), porthole);
				if (index >= 0) {
					return index;
				}
			}
		}

		return -1;
	}
}
