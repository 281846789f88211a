/*
 * Declares writeAppearance, which takes an ObjectWriter and two String-keyed PageDestination
 * dictionaries. LinkAnnotation implements it by resolving its destination first and then writing
 * itself.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.converters.pdf.engine.system.collections.Generic.IGenericDictionary;

public interface AppearanceWriter {
    void writeAppearance(ObjectWriter objectWriter, IGenericDictionary<String, PageDestination> namedDestinations, IGenericDictionary<String, PageDestination> resources);
}
