package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

/**
 * The ifc entity store.
 *
 */
public interface IfcEntityStore extends ChunkIterable<IIfcEntity> {
    /** Gets the index of the id.
     *
     *
     * @return an index of the id
     */
    IDictionary<Integer, IIfcEntity> getIdIndex();

    /**
     * Gets the root.
     *
     * @return the root.
     */
    IfcPlacementEntity getRoot();

    /**
     * Gets the sections.
     *
     * @return the sections
     */
    IfcCollection<IfcRelatingEntity> getSections();

    /**
     * Gets the names.
     *
     * @return the names.
     */
    IndexedTermList<String> getNames();

    /**
     * Gets the identifiers.
     *
     * @return the identifiers.
     */
    IDictionary<Integer, String> getIdentifiers();

    /**
     * Tries the values.
     *
     * @param id The identifier.
     * @param values the values.
     * @return True if found matching values.
     */
    boolean tryGetEntities(int id, IIfcEntity[] values);

    /**
     * Sets the entity.
     *
     * @param id the id
     * @param entity the entityt.
     */
    void setEntity(int id, IIfcEntity entity);

    /**
    * Finds all.
    *
    * @param <TIfcEntity> the type of the value
    * @param type the type
    * @param predicate the predicate
    * @return a collection
    */
    <TIfcEntity extends IIfcEntity> IfcCollection<TIfcEntity> findAll(Class<TIfcEntity> type, IfcPredicate<TIfcEntity> predicate);

    /**
     * Finds the first one.
     *
     * @param <TIfcEntity> the type of the value
     * @param type the type
     * @param predicate the predicate
     * @return a found value.
     */
    <TIfcEntity extends IIfcEntity> TIfcEntity findFirst(Class<TIfcEntity> type, IfcPredicate<TIfcEntity> predicate);
}
