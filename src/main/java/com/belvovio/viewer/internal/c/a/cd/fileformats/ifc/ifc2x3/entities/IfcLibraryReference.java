/*
 * Works out, on each call, which IfcLibraryInformation entities in the owning model list this
 * reference. The class adds no stored fields. getReferenceIntoLibrary filters the model's library
 * information instances with a predicate that tests membership in each one's libraryReference
 * collection.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.core.api.cad.runtime.reflection2.ParseException2;

public class IfcLibraryReference extends IfcExternalReference
{
	@Ordered(order = 0)
	@MemberName(value = "getReferenceIntoLibrary")
	public final IfcCollection<IfcLibraryInformation> getReferenceIntoLibrary()
	{
		// Nothing is cached, so every call scans the model again and reflects later edits to any
		// library's collection.
		return getModel().findInstances(IfcLibraryInformation.class, new IfcPredicate()
		{
			@MemberName(value = "invoke")
			public boolean matchesLibrary(IfcLibraryInformation information)
			{
				// The && short-circuits, so contains runs only after the null test passes; a
				// library whose collection is null never matches.
				return (!(ParseException2.areSame(information.getLibraryReference(), null))) && information.getLibraryReference().contains(IfcLibraryReference.this);
			}

			@Override
			@MemberName(value = "invoke")
			public boolean invoke(Object obj)
			{
				// The cast assumes each object handed to the predicate is an
				// IfcLibraryInformation; any other type would throw ClassCastException.
				return matchesLibrary((IfcLibraryInformation) obj);
			}
		});
	}
}
