/*
 * Handles a marker orient attribute whose value is a pair of an animated enumeration and an
 * animated angle, starting from the text 0 with 0 passed to the EnumAngleAttribute base. Applying
 * a value copies both base values from the incoming pair into the pair already held, rather than
 * replacing it. Serializing writes the keyword name when the enumeration is 1 or 0 and otherwise
 * writes the angle, in both cases through the context's ConverterService.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;

import java.util.Iterator;

public class SvgMarkerOrientAttribute extends EnumAngleAttribute  {
	static
	{
		// Assigns the modes field inherited from EnumAngleAttribute, so the table is held in a
		// field declared by the base class rather than one owned here.
		modes = new Dictionary<String, Integer>();
		modes.addItem("auto", Integer.valueOf(1));
		modes.addItem("auto-start-reverse", Integer.valueOf(0));
	}
	public SvgMarkerOrientAttribute(SVGElement svgElement) {
        super(svgElement, "orient", "0", 0);

	}

	@Override
	protected Dictionary<String, Integer> refresh() {
		return modes;
	}

	/**
	 * The enumeration is copied directly and the angle through its string form, so the held
	 * objects keep their identity and only their base values change.
	 */
	protected void copyBaseValues(KeyValuePair<SVGAnimatedEnumeration, SVGAnimatedAngle> value) {
		((SVGAnimatedEnumeration) ((KeyValuePair) getValue()).getKey()).setBaseVal(value.getKey().getBaseVal());
		((SVGAnimatedAngle) ((KeyValuePair) getValue()).getValue()).getBaseVal().setValueAsString(value.getValue().getBaseVal().getValueAsString());
	}

	@Override
	protected String serialize(SerializerOptions options) {
		// Keyword orientations are written by their name, everything else as an angle
		if (((SVGAnimatedEnumeration) ((KeyValuePair) getValue()).getKey()).getBaseVal().intValue() == 1
				|| ((SVGAnimatedEnumeration) ((KeyValuePair) getValue()).getKey()).getBaseVal().intValue() == 0) {
			// Looks for the entry whose code equals the current enumeration value; codes 1 and 0
			// are distinct, so at most one entry matches.
			Iterator iterator = modes.iterator();
			try {
				while (iterator.hasNext()) {
					DictionaryEntry variant = (DictionaryEntry) iterator.next();
					if (((Integer) variant.getValue()).equals(((SVGAnimatedEnumeration) ((KeyValuePair) getValue()).getKey()).getBaseVal())) {
						return getHtmlContext().getService(ConverterService.class)
								.convert(variant.getKey(), TypeKey.of(((String) variant.getKey()).getClass()), options.copy());
					}
				}
			} finally {
				// Disposes the iterator when it supports disposal, whether the loop returned a
				// match or ran to the end.
				if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}

		// Reached for any other enumeration value, or when no entry matched; the angle's base
		// value is converted using a type key built from its runtime class.
		return getHtmlContext().getService(ConverterService.class)
				.convert(((SVGAnimatedAngle) ((KeyValuePair) getValue()).getValue()).getBaseVal(),
				TypeKey.of(((SVGAngle) ((SVGAnimatedAngle) ((KeyValuePair) getValue()).getValue()).getBaseVal()).getClass()),
				options.copy());
	}

	@Override
	protected void applyValue(Object value) {
		// Anything that is not a KeyValuePair fails the cast here, and the types of its key and
		// value are checked when copyBaseValues casts them.
		copyBaseValues((KeyValuePair<SVGAnimatedEnumeration, SVGAnimatedAngle>) value);
	}
}
