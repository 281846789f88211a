/*
 * Looks up a COLLADA element by its id. findElement first takes the root item that is an instance
 * of the requested library type. When that library type and the requested element type form one of
 * five fixed pairs (visual scenes, geometries, materials, effects, cameras), it hands the id to
 * the matching private search. Each search scans the library's list in order and returns the first
 * element whose id equals the given id. Every failure, from a null root to an unmatched pair of
 * types, ends in null rather than an exception.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Camera;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Effect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryCameras;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryEffects;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryGeometries;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryMaterials;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryVisualScenes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Material;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.VisualScene;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 Finds element by Id.

 @param <T>
 The return type.
 @param <TV>
 The type of the library element that may contain that element. */
public final class ColladaLookup<T, TV> {
    /**
     Finds element by Id.
     @param <T>
     The return type.
     @param <TV>
     The type of the library element that may contain that element.
     @param elementToFind
     the type of element to find.
     @param sourceCollection
     The type of the library element that may contain that element.
     @param id
     The id of element.
     @param collada
     The root element.
     @return The element identified by <paramref name="id"/>; otherwise <b>null</b>. */
    public static <T, TV> T findElement(java.lang.Class<T> elementToFind, java.lang.Class<TV> sourceCollection, java.lang.String id, Collada collada) {
        // A null root, a null item list or a null or empty id returns null before anything is
        // scanned.
        if ((collada == null) || (collada.getItems() == null) || (Strings.isNullOrEmpty(id)))
            return null;

        java.lang.Object libraryElement = null;
        // Only the first item castable to sourceCollection is kept, because the loop breaks on the
        // first non-null cast. Later libraries of the same type are never searched, so an element
        // that lives only in a second library of that kind is not found.
        for (Object item : collada.getItems()) {
            libraryElement = TypeHelper.tryCast(item, sourceCollection);
            if (libraryElement != null)
                break;
        }

        if (libraryElement == null)
            return null;

        // Both conditions must hold: the found library and the requested element type must form
        // one of the listed pairs. Asking for Geometry with LibraryMaterials as the collection
        // falls through every branch and returns null. The element found is cast to elementToFind
        // once more to give the typed result.
        if (TypeHelper.isInstance(libraryElement, LibraryVisualScenes.class) && TypeHelper.typeKey(elementToFind) == TypeHelper.typeKey(VisualScene.class))
            return TypeHelper.tryCast(findVisualScene(TypeHelper.tryCast(libraryElement, LibraryVisualScenes.class), id), elementToFind);
        else if (TypeHelper.isInstance(libraryElement, LibraryGeometries.class) && TypeHelper.typeKey(elementToFind) == TypeHelper.typeKey(Geometry.class))
            return TypeHelper.tryCast(findGeometry(TypeHelper.tryCast(libraryElement, LibraryGeometries.class), id), elementToFind);
        else if (TypeHelper.isInstance(libraryElement, LibraryMaterials.class) && TypeHelper.typeKey(elementToFind) == TypeHelper.typeKey(Material.class))
            return TypeHelper.tryCast(findMaterial(TypeHelper.tryCast(libraryElement, LibraryMaterials.class), id), elementToFind);
        else if (TypeHelper.isInstance(libraryElement, LibraryEffects.class) && TypeHelper.typeKey(elementToFind) == TypeHelper.typeKey(Effect.class))
            return TypeHelper.tryCast(findEffect(TypeHelper.tryCast(libraryElement, LibraryEffects.class), id), elementToFind);
        else if (TypeHelper.isInstance(libraryElement, LibraryCameras.class) && TypeHelper.typeKey(elementToFind) == TypeHelper.typeKey(Camera.class))
            return TypeHelper.tryCast(findCamera(TypeHelper.tryCast(libraryElement, LibraryCameras.class), id), elementToFind);

        // Reached when the two requested types are not one of the five handled pairs.
        return null;
    }

    private static Camera findCamera(LibraryCameras library, java.lang.String id) {
        // A null library, an absent list or an empty id returns null, so the loop below never
        // iterates over a null list.
        if (((library == null) || (library.getCamera() == null)) || ((Strings.isNullOrEmpty(id))))
            return null;

        // Linear scan in list order. When several elements share an id, the first one listed wins.
        for (Camera visualScene : library.getCamera()) {
            if (Strings.equals(visualScene.getId(), id))
            return visualScene;
        }

        return null;
    }

    private static VisualScene findVisualScene(LibraryVisualScenes library, java.lang.String id) {
        if (((library == null) || (library.getVisualScene() == null)) || ((Strings.isNullOrEmpty(id))))
            return null;

        // Same first-match scan as findCamera, over the visual scene list.
        for (VisualScene visualScene : library.getVisualScene()) {
            if (Strings.equals(visualScene.getId(), id))
                return visualScene;
        }

        return null;
    }

    private static Geometry findGeometry(LibraryGeometries library, java.lang.String id) {
        if (((library == null) || (library.getGeometry() == null)) || ((Strings.isNullOrEmpty(id))))
            return null;

        // Same first-match scan, over the geometry list.
        for (Geometry visualScene : library.getGeometry()) {
            if (Strings.equals(visualScene.getId(), id))
                return visualScene;
        }

        return null;
    }

    private static Material findMaterial(LibraryMaterials library, java.lang.String id) {
        if (((library == null) || (library.getMaterial() == null)) || ((Strings.isNullOrEmpty(id))))
            return null;

        // Same first-match scan, over the material list.
        for (Material visualScene : library.getMaterial()) {
            if (Strings.equals(visualScene.getId(), id))
                return visualScene;
        }

        return null;
    }

    private static Effect findEffect(LibraryEffects library, java.lang.String id) {
        if (((library == null) || (library.getEffect() == null)) || ((Strings.isNullOrEmpty(id))))
            return null;

        // Same first-match scan, over the effect list.
        for (Effect visualScene : library.getEffect()) {
            if (Strings.equals(visualScene.getId(), id))
                return visualScene;
        }

        return null;
    }
}
