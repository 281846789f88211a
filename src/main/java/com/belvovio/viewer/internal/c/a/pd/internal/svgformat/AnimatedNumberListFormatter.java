/*
 * Joins a sequence of animated numbers into one space-separated string. Each item is turned into
 * text by the serializer the registry returns for its own key, so the item's format depends on
 * that registered serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class AnimatedNumberListFormatter extends AbstractSerializer<Enumerable<SVGAnimatedNumber>> {

	@Override
	public String serialize(Enumerable<SVGAnimatedNumber> numbers, SerializerOptions options) {
		TextBuilder sb = new TextBuilder();
		Enumerator<SVGAnimatedNumber> enumerator = numbers.iterator();
		try {
			// Writing the first item outside the loop puts separators only between items: two
			// items give "x y" with no leading or trailing space, and no items give "".
			if (enumerator.hasNext()) {
				SVGAnimatedNumber animatedNumber = enumerator.next();
				sb.append(SerializerRegistry.find(animatedNumber.getKey()).serialize(animatedNumber));
			}
			while (enumerator.hasNext()) {
				SVGAnimatedNumber animatedNumber = enumerator.next();
				sb.append(" ").append(SerializerRegistry.find(animatedNumber.getKey()).serialize(animatedNumber));
			}
		} finally {
			// Disposal runs in the finally block, so a failing lookup or serialize still releases
			// the enumerator.
			if (enumerator != null) {
				enumerator.dispose();
			}
		}

		return sb.toString();
	}

	@Override
	public TypeKey getTargetType() {
		return TypeKey.ofNullable(SVGAnimatedNumber.class);
	}
}
