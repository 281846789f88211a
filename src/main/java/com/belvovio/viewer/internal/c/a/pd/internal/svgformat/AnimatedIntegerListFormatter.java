/*
 * Joins a sequence of animated integers into one space-separated string. Each item is serialized
 * by whatever serializer the registry finds for that item's own key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class AnimatedIntegerListFormatter extends AbstractSerializer<Enumerable<SVGAnimatedInteger>> {

	@Override
	public String serialize(Enumerable<SVGAnimatedInteger> integers, SerializerOptions options) {
		TextBuilder sb = new TextBuilder();
		Enumerator<SVGAnimatedInteger> enumerator = integers.iterator();
		try {
			// The first item is written without a leading space and every later one gets one, so
			// three items give "a b c" and an empty sequence gives an empty string.
			if (enumerator.hasNext()) {
				SVGAnimatedInteger ai = (SVGAnimatedInteger) enumerator.next();
				sb.append(SerializerRegistry.find(ai.getKey()).serialize(ai));
			}
			while (enumerator.hasNext()) {
				SVGAnimatedInteger ai = enumerator.next();
				sb.append(" ").append(SerializerRegistry.find(ai.getKey()).serialize(ai));
			}
		} finally {
			// The enumerator is disposed here even when a nested serializer throws.
			if (enumerator != null) {
				enumerator.dispose();
			}
		}

		return sb.toString();
	}

	@Override
	public TypeKey getTargetType() {
		return TypeKey.ofNullable(SVGAnimatedInteger.class);
	}
}
