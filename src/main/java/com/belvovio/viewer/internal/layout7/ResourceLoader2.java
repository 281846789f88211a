/*
 * Resolves a name by having ShapeReader parse a VmlContext built from it.
 */
package com.belvovio.viewer.internal.layout7;

final class ResourceLoader2 implements ResourceResolver {
    
    @Override
    public final AttributeSink resolve(String name)
        throws Exception 
    {
        return ShapeReader.parse(new VmlContext(name));
    }
    
}
