/*
 * Sorts PropertyBase objects by the order() value of the Ordered annotation on each property's
 * getter, or on its setter when there is no getter. If either side lacks Ordered, or either method
 * has no annotations, the two hash codes decide instead. Arguments that are not PropertyBase
 * compare as equal.
 */
package com.belvovio.viewer.internal.c.a.cd.g.stepparser;

import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Comparator;

public class AnnotationOrderComparator implements Comparator {
	@Override
    public final int compare(Object a1, Object a2) {
		PropertyBase m1 = TypeHelper.asType(a1, PropertyBase.class);
		PropertyBase m2 = TypeHelper.asType(a2, PropertyBase.class);
		if (m1 != null && m2 != null) {
			java.lang.annotation.Annotation[] annotations1;
			java.lang.annotation.Annotation[] annotations2;
			annotations1 = (m1.getGetMethod() != null)
					? m1.getGetMethod().getMethod().getAnnotations()
					: m1.getSetMethod().getMethod().getAnnotations();
			annotations2 = (m2.getGetMethod() != null)
					? m2.getGetMethod().getMethod().getAnnotations()
					: m2.getSetMethod().getMethod().getAnnotations();
			if (annotations1 != null && annotations2 != null && annotations1.length > 0 && annotations2.length > 0) {
				Ordered ordered1 = null;
				// Only the first Ordered annotation found is kept, and the loop stops there; null
				// after the loop means the method has no Ordered annotation.
				for (int i = 0; i < annotations1.length; i++) {
					java.lang.annotation.Annotation att = annotations1[i];
					if (TypeHelper.isInstanceOf(att, Ordered.class)) {
						ordered1 = (Ordered) att;
						break;
					}
				}

				Ordered ordered2 = null;
				for (int i = 0; i < annotations2.length; i++) {
					java.lang.annotation.Annotation att = annotations2[i];
					if (TypeHelper.isInstanceOf(att, Ordered.class)) {
						ordered2 = (Ordered) att;
						break;
					}
				}

				// Example: orders 2 and 5 give -3, so the first property sorts earlier. If only
				// one side has Ordered, hash codes decide instead, just as when annotations are
				// missing.
				return (ordered1 != null && ordered2 != null)
						? ordered1.order() - ordered2.order()
						: Integer.compare(m1.hashCode(), m2.hashCode());
			} else {
				// With no annotations on one side, the result depends only on hash codes and has
				// nothing to do with declared order.
				if (m1.hashCode() < m2.hashCode()) {
					return -1;
				} else if (m1.hashCode() > m2.hashCode()) {
					return 1;
				} else {
					return 0;
				}
			}
		} else {
			return 0;
		}
	}
}
