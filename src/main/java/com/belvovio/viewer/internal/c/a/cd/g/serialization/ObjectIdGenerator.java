/*
 * Assigns increasing long ids starting at 1, remembering each object so repeated calls with the
 * same object return its first id. allocateId consumes an id without binding it to an object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.lib.imaging.dotnet.system.collections.AttributeMap;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.collections.HashCodeProvider;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

import java.util.Comparator;

@MarkerAttribute
public class ObjectIdGenerator {
    /**
     * Hashing and equality both come from IdentityComparer rather than the objects' own equals.
     */
    private AttributeMap identityMap = new AttributeMap(identityComparer, identityComparer);
    private long nextId = 1;
    
    /**
     * firstTime[0] reports whether the id was just assigned; for example, the first call for an
     * object gives true and 1, and a later call gives false and 1.
     */
    public long getOrAssignId(Object obj, boolean[] firstTime) {
        if (obj == null) {
            throw new ArgumentNullException2("obj");
        }
        Object id = identityMap.get(obj);
        if (id != null) {
            firstTime[0] = false;
            return (long) id;
        } else {
            firstTime[0] = true;
            identityMap.add(obj, nextId);
            return nextId++;
        }
    }
    
    public long allocateId() {
        return nextId++;
    }
    
    static IdentityComparer identityComparer = new IdentityComparer();
    
    private static class IdentityComparer implements HashCodeProvider, Comparator {
        
        /**
         * Strings are matched by content and everything else by reference, so two equal strings
         * share an id while two equal non-string objects do not; only 0 or 1 is returned, as an
         * equality test.
         */
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof String) {
                return o1.equals(o2) ? 0 : 1;
            }
            return o1 == o2 ? 0 : 1;
        }
        
        @Override
        public int getHashCode(Object t) {
            return t.hashCode();
        }
    }
}
