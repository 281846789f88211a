package com.belvovio.viewer.internal.c.a.i.internal.boundary;

import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.LayeredContent;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.shapes.RectangleShape;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.shapes.TextElement;
import com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers.ImageBoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers.LayersBoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers.PolylineBoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers.RectangleBoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers.TextBoundaryIdentifier;
import com.belvovio.viewer.internal.engine.rendering.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Defines boundary identifier factory.
 */
public final class BoundaryIdentifierFactory {
    /**
     * Registered {@link IBoundaryIdentifier} class types by specification type.
     */
    public static final Dictionary2<RuntimeType, RuntimeType> identifiers = new Dictionary2<>();

    static {
        // Each spec type maps to the identifier built for it; the generic bound on register ties
        // each identifier to its spec type at compile time.
        register(LayeredContent.class, LayersBoundaryIdentifier.class);
        register(RectangleShape.class, RectangleBoundaryIdentifier.class);
        register(PathGroup.class, PolylineBoundaryIdentifier.class);
        register(ClipState.class, ImageBoundaryIdentifier.class);
        register(TextElement.class, TextBoundaryIdentifier.class);
    }

    /**
     * Gets an instance of the {@link IBoundaryIdentifier} for the specified data.
     *
     * @param <TSpec> The type of the data.
     * @param data The data.
     * @return An instance of the {@link IBoundaryIdentifier} type.
     * @throws NotSupportedException The type of the data is not supported.
     */
    public static <TSpec> IBoundaryIdentifier getIdentifier(TSpec data) {
        RuntimeType[] identifierRef = {null};
        // The lookup is a dictionary hit on the type TypeNames.getType reports for data; no
        // base-type fallback is tried.
        boolean notFound = !identifiers.tryGetValue(TypeNames.getType(data), identifierRef);
        // identifierRef stays null on a miss, but it is only used after the miss has thrown.
        RuntimeType identifierType = identifierRef[0];
        if (notFound) {
            throw new NotSupportedException(StringHelper.format("Type '{0}' is not supported for provide its boundary identifier.",
                    new Object[]{TypeNames.getType(data)}));
        }

        // Each registered identifier needs a constructor taking the spec as its single argument;
        // every call builds a new identifier.
        return (IBoundaryIdentifier) ObjectFactory.createInstance(identifierType, new Object[]{data});
    }

    /**
     * Registers the identifier class TSpec type.
     *
     * @param <TSpec>        The type of the specification.
     * @param <TIdentifier>  The type of the identifier.
     * @param specType       Type of the specification.
     * @param identifierType Type of the corresponding element identifier.
     */
    private static <TSpec, TIdentifier extends BoundaryIdentifier<TSpec>> void register(Class<TSpec> specType, Class<TIdentifier> identifierType) {
        // Called only from the static initializer, so the table is filled once when the class
        // loads.
        identifiers.addItem(TypeHelper.toRuntimeType(specType), TypeHelper.toRuntimeType(identifierType));
    }

    /**
     * Prevents a default instance of the {@link BoundaryIdentifierFactory} class from being created.
     */
    private BoundaryIdentifierFactory() {
    }
}
