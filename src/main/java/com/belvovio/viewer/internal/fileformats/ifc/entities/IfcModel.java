package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.common.lib.cad.system.collections.sorted.ItemList;

import java.util.Iterator;

/**
 * Contains model data.
 */
public class IfcModel implements IfcEntityStore {

    /**
     * Filled by indexEntity with every stored IfcRelatingEntity, in the order they were set.
     */
    private IfcCollection<IfcRelatingEntity> products;

    /**
     * Maps representation entity labels to layer names; backs getIdentifiers.
     */
    private IDictionary<Integer, String> identifiers;

    /**
     * Layer names, in the order their named entities were indexed.
     */
    private IndexedTermList<String> layers;

    /**
     * Holds the last IfcPlacementEntity indexed; null until one is set.
     */
    private IfcPlacementEntity project;

    /**
     * Primary store keyed by entity ID; the other fields are indexes derived from it.
     */
    private IDictionary<Integer, IIfcEntity> entities;

    /**
     * Creates an empty model.
     */
    public IfcModel() {
        // All collections are created here so their getters never return null; only project starts
        // null.
        setProducts(new IfcCollection<>(IfcRelatingEntity.class));
        setLayersByRepsentationEntityLabel(new Dictionary2<Integer, String>());
        setLayers(new ItemList<String>());
        setEntities(new Dictionary2<Integer, IIfcEntity>());
    }

    /**
     * Gets the products.
     *
     * @return The products.
     */
    @Override
    @MemberName(value = "getProducts")
    @OneArgOperation(value = 100)
    public final IfcCollection<IfcRelatingEntity> getSections() {
        return products;
    }


    @MemberName(value = "setProducts")
    @OneArgOperation(value = 101)
    private void setProducts(IfcCollection<IfcRelatingEntity> products) {
        this.products = products;
    }


    /**
     * Gets the layer names by representation entity label.
     *
     * @return The layer names by representation entity label.
     */
    @Override
    @MemberName(value = "getLayersByRepsentationEntityLabel")
    @OneArgOperation(value = 102)
    public final IDictionary<Integer, String> getIdentifiers() {
        return identifiers;
    }


    @MemberName(value = "setLayersByRepsentationEntityLabel")
    @OneArgOperation(value = 103)
    private void setLayersByRepsentationEntityLabel(IDictionary<Integer, String> identifiers) {
        this.identifiers = identifiers;
    }

    /**
     * Gets the layers.
     *
     * @return The layers.
     */
    @Override
    @MemberName(value = "getLayers")
    @OneArgOperation(value = 104)
    public final IndexedTermList<String> getNames() {
        return layers;
    }

    @MemberName(value = "setLayers")
    @OneArgOperation(value = 105)
    private void setLayers(IndexedTermList<String> layers) {
        this.layers = layers;
    }

    /**
     * Gets the project.
     *
     * @return The project.
     */
    @Override
    @MemberName(value = "getProject")
    @OneArgOperation(value = 106)
    public final IfcPlacementEntity getRoot() {
        return project;
    }


    @MemberName(value = "setProject")
    @OneArgOperation(value = 107)
    private void setProject(IfcPlacementEntity project) {
        this.project = project;
    }

    /**
     * Gets the entities by their identifiers.
     *
     * @return The entities by their identifiers.
     */
    @Override
    @MemberName(value = "getEntities")
    @OneArgOperation(value = 500)
    public final IDictionary<Integer, IIfcEntity> getIdIndex() {
        return entities;
    }


    /**
     * Replaces the store without re-indexing, so products, layers and project still reflect
     * earlier setEntity calls.
     */
    @MemberName(value = "setEntities")
    @OneArgOperation(value = 501)
    public final void setEntities(IDictionary<Integer, IIfcEntity> entities) {
        this.entities = entities;
    }

    /**
     * Indexes the internal search structures of IFC model based on data contained in specified model entity reference.
     *
     * @param referenceEntity Model entity reference.
     */
    @OneArgOperation(value = 109)
    private void indexEntity(IIfcEntity referenceEntity) {
        // The checks are independent, so one entity can land in several indexes.
        if (TypeHelper.isInstanceOf(referenceEntity, IfcRelatingEntity.class)) {
            getSections().add((IfcRelatingEntity) referenceEntity);
        }

        if (TypeHelper.isInstanceOf(referenceEntity, IfcNamedEntity.class)) {
            IfcNamedEntity named = (IfcNamedEntity) referenceEntity;
            // The layer name is recorded even when none of its items is a named list.
            getNames().addItem(named.getName());
            Iterator iterator = named.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    // Only values that resolve to an IfcNamedListEntity are mapped to the layer
                    // name.
                    IfcNamedListEntity shape = TypeHelper.asType(((IIfcSelect) iterator.next()).getValue(),
                            IfcNamedListEntity.class);
                    if (shape != null) {
                        getIdentifiers().addItem(shape.getEntityLabel(), named.getName());
                    }
                }
            } finally {
                // Releases the iterator if it is disposable
                if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

        }
        // Each placement entity overwrites the previous one, so the last one indexed wins.
        if (TypeHelper.isInstanceOf(referenceEntity, IfcPlacementEntity.class)) {
            setProject((IfcPlacementEntity) referenceEntity);
        }
    }

    /**
     * Sets entity in the model
     *
     * @param id     ID of entity
     * @param entity Entity to set.
     */
    @Override
    @OneArgOperation(value = 110)
    public final void setEntity(int id, IIfcEntity entity) {
        // Indexing runs only after the store accepts the entity; if addItem throws, no index
        // changes.
        entities.addItem(id, entity);
        indexEntity(entity);
    }

    /**
     * Tries to get entity with specified ID.
     *
     * @param id     ID of entity
     * @param result Where to put found entity.
     * @return Whether entity was found.
     */
    @Override
    @OneArgOperation(value = 112)
    public final boolean tryGetEntities(int id, IIfcEntity[] result) {
        // result is handed to tryGetValue as an out-style holder for the found entity.
        return entities.tryGetValue(id, result);
    }

    /**
     * Gets enumeration of entities of specific type.
     *
     * @param <TIfcEntity> Type of entity.
     * @param ref          Class of entity.
     * @return Collection of entities that share same type.
     */
    @OneArgOperation(value = 113)
    public final <TIfcEntity extends IIfcEntity> IfcCollection<TIfcEntity> getEntitiesOfType(Class<TIfcEntity> ref) {
        // Builds a fresh collection by scanning every stored entity; it is empty when nothing
        // matches.
        IfcCollection<TIfcEntity> result = new IfcCollection<TIfcEntity>(ref);
        Iterator iterator = entities.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                IIfcEntity item = (IIfcEntity) iterator.next();
                if (TypeHelper.isInstanceOf(item, ref)) {
                    result.add((TIfcEntity) item);
                }
            }
        } finally {
            // Releases the iterator if it is disposable
            if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Finds all entities that meet the specified condition.
     *
     * @param <TIfcEntity> Type of entity.
     * @param ref          Class of entity.
     * @param predicate    Predicate to match entities.
     * @return Enumeration of entities that meet the condition.
     */
    @Override
    @OneArgOperation(value = 114)
    public final <TIfcEntity extends IIfcEntity> IfcCollection<TIfcEntity> findAll(Class<TIfcEntity> ref, IfcPredicate<TIfcEntity> predicate) {
        // Filters after the full type scan, so each call walks the whole store.
        return this.<TIfcEntity>getEntitiesOfType(ref).where(predicate);
    }

    /**
     * Finds first of entities that meet specified condition.
     *
     * @param <TIfcEntity> Type of entity.
     * @param ref          Class of entity.
     * @param predicate    Predicate to match entities.
     * @return First of entities that meet specified condition.
     */
    @Override
    @OneArgOperation(value = 115)
    public final <TIfcEntity extends IIfcEntity> TIfcEntity findFirst(Class<TIfcEntity> ref, IfcPredicate<TIfcEntity> predicate) {
        // Also scans the whole store by type before taking the first match.
        return (TIfcEntity) this.<TIfcEntity>getEntitiesOfType(ref).firstOrDefault(predicate);
    }

    /**
     * Returns an iterator over the entities of the model.
     *
     * @return an Iterator.
     */
    @Override
    @OneArgOperation(value = 116)
    public final ChunkIterator<IIfcEntity> iterator() {
        // Yields the stored entities in the store's own value order.
        return entities.getValues().iterator();
    }
}
