/*
 * Searches the properties of one ObjectSpaceBody, given at construction, for a single property
 * picked by a fixed id value. The search is a linear ProjectionHelper.firstOrDefault pass with an
 * anonymous predicate.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.objectspace;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.core.engine.model.internal.records2.ProjectionHelper;

public class PropertyLookup {
    private final ObjectSpaceBody objectSpaceBody;

    public PropertyLookup(ObjectSpaceBody objectSpaceBody) {
        this.objectSpaceBody = objectSpaceBody;
    }

    // First property of the body whose id value is 7572.
    public final Property findProperty() {
        // The scan runs again on every call and nothing is cached, so changes to the body's
        // property collection show up in later calls.
        return ProjectionHelper.firstOrDefault(this.objectSpaceBody.getProperties(), new DelegatePredicate<Property>() {
            @Override
            public boolean test(Property x) {
                // getId() is dereferenced for each property tested, so a property with a null id
                // stops the search with a NullPointerException.
                return x.getId().getValue() == 7572;
            }
        });
    }
}
