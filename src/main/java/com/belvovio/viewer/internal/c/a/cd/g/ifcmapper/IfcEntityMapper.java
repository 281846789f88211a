/*
 * Builds IFC entity objects from parsed STEP records and fills their properties by reflection.
 * load keeps the id-to-record dictionary and creates an entity for each record. createEntity asks
 * the schema reader for an object of the record's type, defaults its enum fields, applies the
 * record's attributes and caches the result by record position. applyAttributes walks the object's
 * properties in order and consumes one queued attribute per value-bearing property. applyAttribute
 * converts each token by its kind, recursing for wrapped types, lists and referenced entities. Ids
 * are resolved on demand through the same cache, so load must run before any lookup by id.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifcmapper;

import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.IIfcEntity;
import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.IfcCollection2D;
import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.IfcCollectionA;
import com.belvovio.viewer.internal.components.engines.cad.fileformats.ifc.header.IIfcHeaderItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Observable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Transactional;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Cacheable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.components.engines.cad.core.factoryapi.SchemaReader;
import com.belvovio.viewer.internal.components.engines.cad.core.factoryapi.TypeFactory;
import com.belvovio.viewer.internal.components.engines.cad.core.ifc2x3.Ifc2x3SchemaReader;
import com.belvovio.viewer.internal.c.a.cd.support.ifcregistry.IfcEntityRegistry;
import com.belvovio.viewer.internal.components.engines.cad.core.ifcregistry.Ifc4SchemaReader;
import com.belvovio.viewer.internal.c.a.cd.g.ifcregistry.IfcTypeRegistry;
import com.belvovio.viewer.internal.shared.imaging.cad.core.steplines.DocumentEntry;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcModel;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcEntityStore;
import com.belvovio.viewer.internal.components.engines.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;
import com.belvovio.viewer.internal.components.engines.cad.core.lists.ObjectStack;
import com.belvovio.viewer.internal.components.engines.cad.common.exceptions.InvalidGenericTypeException;
import com.belvovio.viewer.internal.c.a.cd.g.stepparser.AttributeAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.stepparser.IfcStepParser;
import com.belvovio.viewer.internal.c.a.cd.g.stepparser.ValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.attributes.ParsedAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IfcEntityMapper {
    /**
     * Created entities keyed by record position; createEntity returns a cached one instead of
     * building it twice, and applyAttributes hands this store to Observable properties.
     */
    public final IfcEntityStore entityCache = new IfcModel();
    /**
     * Set by load; getEntityById resolves reference ids against it, so it is null until load runs.
     */
    private IDictionary<Integer, DocumentEntry> entityRecords;
    private final AttributeAccessor typeResolver = new AttributeAccessor();



    private SchemaReader schemaReader;
    private TypeFactory typeFactory;

    private static HashMap<String, Class> typeCache = new HashMap<String, Class>();
    private static HashMap<String, Class> selectTypeCache = new HashMap<String, Class>();
    private static HashMap<String, Class> listTypeCache = new HashMap<String, Class>();
    private static HashMap<String, Class> enumTypeCache = new HashMap<String, Class>();

    /**
     * Names looked up by isSupportedVersion.
     */
    private static final StringIndexMap supportedVersions = new StringIndexMap("IFC2X3", "IFC4");
    /**
     * Uses the schema name held in Strings.DEFAULT_SCHEMA.
     */
    public IfcEntityMapper() {
        this(Strings.DEFAULT_SCHEMA);
    }

    /**
     * Picks the schema reader and type factory for the two schema names handled here; any other id
     * leaves both null.
     */
    public IfcEntityMapper(String versionId) {
        if ("IFC2X3".equals(versionId)) {
            this.schemaReader = new Ifc2x3SchemaReader();
            this.typeFactory = new IfcEntityRegistry();
        } else if ("IFC4".equals(versionId)) {
            this.schemaReader = new Ifc4SchemaReader();
            this.typeFactory = new IfcTypeRegistry();
        }
    }

    private Object createInstance(TypeDescriptor type) {
        return Activator.newInstance(type, true);
    }

    /**
     * Passes the item class as the only argument, so the new collection is built for that element
     * type.
     */
    private Object createInstanceOf(TypeDescriptor listType, Class itemType) {
        return Activator.invokeWithArgs(listType, new Object[]{itemType});
    }

    /**
     * The one-element array serves as an out parameter; an unknown id yields null, which
     * addToCollection skips and applyValue receives as-is.
     */
    private IIfcEntity getEntityById(int entityId) {
        DocumentEntry[] tags = {null};
        boolean entryExists = this.entityRecords.tryGetValue(entityId, tags);
        DocumentEntry tag = tags[0];
        if (entryExists) {
            return this.createEntity(tag);
        }
        return null;
    }

    /**
     * Keyed by record position, so one record maps to one object. The entity is cached only after
     * its attributes are applied, and the references it holds are resolved recursively through
     * getEntityById while it is being filled.
     */
    private IIfcEntity createEntity(DocumentEntry schemaTag) {
        int key = schemaTag.getPosition();
        IIfcEntity[] entities = {null};
        boolean found = this.entityCache.tryGetEntities(key, entities);
        IIfcEntity entity = entities[0];

        if (found)
            return entity;

        entity = schemaReader.createEntityOfType(schemaTag.getLabel());
        // Enum fields are defaulted before attributes, so properties the record leaves out with $
        // or * still hold a non-null constant.
        initEnumFields(entity);
        applyAttributes(entity, schemaTag.getEntries(), (int)schemaTag.getPosition());
        this.entityCache.setEntity(key, entity);

        return entity;
    }

    /**
     * Wraps the Java list and applies it with no parent id; used for nested values built inside
     * applyAttribute.
     */
    public final void applyAttributeList(Object obj, List<ParsedAttribute> attributes) {
        applyAttributes(obj, ItemList.fromJava(attributes), null);
    }

    /**
     * Values are dequeued in the order the accessor returns the properties, so the nth
     * value-consuming property receives the nth attribute. For example, properties A
     * (Deprecatable), B (Transactional) and C (Deprecatable) with attributes 'x' and #5 give A the
     * token 'x' and C the token #5, while B consumes nothing.
     */
    public void applyAttributes(Object obj, ItemList<ParsedAttribute> attributes, Integer parentId) {
        PropertyBase[] propertyInfos = this.typeResolver.getProperties(DelegateUtils.getTypeInfo(obj));
        RingQueue<ParsedAttribute> valueQueue = new RingQueue<ParsedAttribute>(attributes);


        Object[] customAttributes;
        // Annotations come from the getter when there is one, otherwise from the setter.
        for (PropertyBase propertyInfo : propertyInfos) {
            if (propertyInfo.getGetMethod() != null) {
                customAttributes = propertyInfo.getGetMethod().getJavaMember().getAnnotations();
            } else
                customAttributes = propertyInfo.getSetMethod().getJavaMember().getAnnotations();

            // Transactional skips the property, Observable receives the entity store, Cacheable
            // receives the parent id and Deprecatable consumes the next attribute.
            boolean isTransaction = false, isList = false, isRef = false, isAtr = false;
            if (customAttributes != null && customAttributes.length > 0) {
                Object customAttribute;
                for (int n=0;n<customAttributes.length;n++) {
                    customAttribute = customAttributes[n];
                    if(TypeHelper.isKindOf(customAttribute, Transactional.class))
                        isTransaction = true;
                    else if(TypeHelper.isKindOf(customAttribute, Observable.class))
                        isList = true;
                    else if(TypeHelper.isKindOf(customAttribute, Cacheable.class))
                        isRef = true;
                    else if(TypeHelper.isKindOf(customAttribute, Deprecatable.class))
                        isAtr = true;
                }
            }

            // Only the last three branches dequeue; a property that matches none of them leaves
            // the queue untouched, so the remaining attributes stay aligned with later properties.
            if (!isTransaction) {
                if (isList) {
                    AttributeAccessor.applyStore(obj, propertyInfo, entityCache);
                } else if (isRef) {
                    // parentId is unboxed here, so this branch needs the record position that
                    // createEntity passes.
                    AttributeAccessor.applyIndex(obj, propertyInfo, (int) parentId);
                } else if (isAtr || TypeHelper.isKindOf(obj, IIfcType.class)) {
                    applyAttribute(obj, propertyInfo, valueQueue.dequeue(), null);
                }
                else if(TypeHelper.isKindOf(obj, IIfcHeaderItem.class)){
                    applyAttribute(obj, propertyInfo, valueQueue.dequeue(), null);
                }
            }
        }
    }

    /**
     * Converts one token by its kind and writes it to the property; a non-null index addresses one
     * element of an indexed property, as used for nested list rows.
     */
    private void applyAttribute(Object obj, PropertyBase propertyInfo, ParsedAttribute propertyValue, Object[] index) {
        String value = propertyValue.getName();
        // These are the STEP markers for an unset value and a derived value; the property keeps
        // what the object already holds, such as an enum defaulted by initEnumFields.
        if ("$".equals(value) || "*".equals(value)) {
            return;
        }

        TypeDescriptor type = propertyInfo.getPropertyType();
        Object instance;
        switch(propertyValue.getIndex()) {
            case 0: // Simple value
                // Tries a direct conversion of the token text to the property type first.
                Object parsedValue = ValueParser.parseValue(value, type);

                if (parsedValue != null)
                    AttributeAccessor.applyValue(obj, propertyInfo, parsedValue, index);
                else {
                    // When direct parsing gives null, the property type is built and, if it is an
                    // IIfcType wrapper, the same token becomes its single attribute; if the type
                    // cannot be built, the property stays unset.
                    try {
                        instance = Activator.newInstance(propertyInfo.getPropertyType(), true);
                        initEnumFields(instance);
                        if (TypeHelper.isKindOf(instance, IIfcType.class)) {
                            AttributeAccessor.applyValue(obj, propertyInfo, instance, index);
                            ItemList<ParsedAttribute> grandChildren = new ItemList<ParsedAttribute>();
                            grandChildren.addItem(propertyValue);
                            applyAttributeList(instance, grandChildren);
                        }
                    } catch (Throwable e) {
                        // The property type could not be instantiated; the property stays unset
                    }
                }
                break;
            case 1: // List
                // A wrapper type whose content is a list gets a fresh kind-1 token with the same
                // children as its only attribute, so the recursive call fills the wrapper's own
                // list property.
                if (TypeHelper.getTypeDescriptor(IIfcType.class).isAssignableFrom(propertyInfo.getPropertyType())) {
                    ItemList<ParsedAttribute> grandChildren = new ItemList<ParsedAttribute>();
                    grandChildren.addItem(new ParsedAttribute(propertyValue.getName(), 1, propertyValue.getChildren()));
                    instance = createInstance(propertyInfo.getPropertyType());
                    AttributeAccessor.applyValue(obj, propertyInfo, instance, index);
                    applyAttributeList(instance, grandChildren);
                    return;
                }

                TypeDescriptor objTypeInfo = DelegateUtils.getTypeInfo(obj);
                boolean isSelect = false, is2D = false;

                // Default item type; a 2D collection's element type or a TypeMapped annotation
                // replaces it.
                Class listType = obj.getClass();

                // Reached while a nested row is filled: obj is then the outer 2D collection, and
                // its element type becomes the item type of the new row.
                if (objTypeInfo.isPointer() && objTypeInfo == TypeHelper.getTypeDescriptor(IfcCollection2D.class)) {
                    listType = ((IfcCollection)obj).getTypeOfT();
                    is2D = true;
                } else {
                    Annotation[] typeProperties;
                    if (propertyInfo.getGetMethod() != null )
                        typeProperties = propertyInfo.getGetMethod().getJavaMember().getAnnotations();
                    else
                        typeProperties = propertyInfo.getSetMethod().getJavaMember().getAnnotations();

                    if (typeProperties != null && typeProperties.length > 0)
                    for (int n=0;n<typeProperties.length;n++){
                        Annotation attrObj = typeProperties[n];
                        // TypeMapped gives the item class of a select list; the first such
                        // annotation wins.
                        if(TypeHelper.isKindOf(attrObj, TypeMapped.class)) {
                            Annotation annotation = TypeHelper.getAnnotation(attrObj, TypeMapped.class);
                            listType = ((TypeMapped)annotation).type();
                            isSelect = true;
                            break;
                        }
                    }
                }

                TypeDescriptor listItemTypeInfo = TypeHelper.getTypeDescriptor(listType);
                // Rows of a 2D collection are built as plain IfcCollection; otherwise the
                // property's own collection type is built. The list is assigned to the property
                // before its items are added.
                IfcCollection list = (IfcCollection) createInstanceOf(is2D ? TypeHelper.getTypeDescriptor(IfcCollection.class) : propertyInfo.getPropertyType(), listType);
                AttributeAccessor.applyValue(obj, propertyInfo, list, index);
                // The collection's Item property lets nested rows be written back through
                // applyAttribute with an element index.
                PropertyBase event = DelegateUtils.getTypeInfo(list).getEvent("Item");
                TypeDescriptor ptr = TypeHelper.getTypeDescriptor(isSelect ? IfcCollection.class : listType);

                // Each child token is converted by the first branch that matches the item type:
                // nested select rows, primitives, strings, entity references, wrapper types.
                for (int i = 0; i < propertyValue.getChildren().size(); i++) {
                    ParsedAttribute token = (ParsedAttribute) propertyValue.getChildren().get_Item(i);

                    // For a select list held in a 2D collection, a placeholder row is appended and
                    // then filled by recursing with the collection itself as obj and the row
                    // position as index.
                    if (isSelect && ptr.isPointer() && TypeHelper.isKindOf(list, IfcCollection2D.class)) {
                        addToCollection(list, createInstanceOf(ptr, listType));
                        applyAttribute(list, event, token, new Object[]{i});
                    } else if (listItemTypeInfo.isPrimitive()) {
                        addToCollection(list, ValueParser.parseValue(token.getName(), listItemTypeInfo));
                    }else if (listItemTypeInfo == TypeHelper.getTypeDescriptor(String.class)) {
                        // Strings are taken directly only inside header items.
                        if(TypeHelper.isKindOf(obj, IIfcHeaderItem.class))
                        {
                            addToCollection(list, ValueParser.parseValue(token.getName(), listItemTypeInfo));
                        }
                        else{
                            throw new RuntimeException("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
                        }
                    } else if (TypeHelper.getTypeDescriptor(IIfcEntity.class).isAssignableFrom(listItemTypeInfo)) {
                        // Child tokens are references such as #12; an id with no record adds
                        // nothing, since addToCollection ignores null.
                        addToCollection(list, getEntityById(IfcStepParser.parseId(token.getName())));
                    } else if (TypeHelper.getTypeDescriptor(IIfcType.class).isAssignableFrom(listItemTypeInfo)) {
                        // simple and complex types
                        instance = createInstance(listItemTypeInfo);
                        // Each item gets its enums defaulted and is appended, then receives the
                        // child token as its single attribute.
                        initEnumFields(instance);
                        addToCollection(list, instance);

                        ItemList<ParsedAttribute> grandChildren = new ItemList<ParsedAttribute>();
                        grandChildren.addItem(token);
                        applyAttributeList(instance , grandChildren);
                    } else {
                        throw new NotImplementedException2();
                    }
                }
                break;
            case 2: // Typed value
                // The type name selects a type through the factory, and the parsed arguments fill
                // that type's properties.
                IIfcType ifcVal = typeFactory.resolveType(IfcStepParser.getEntityTypeName(value));
                this.applyAttributeList(ifcVal, IfcStepParser.parseArguments(value));

                instance = createInstance(propertyInfo.getPropertyType());
                initEnumFields(instance);
                // If the property expects a different wrapper type, the resolved value is placed
                // inside it through IIfcSelect.setValue; otherwise the resolved value is assigned
                // directly.
                if (TypeHelper.isKindOf(instance, IIfcType.class) && DelegateUtils.getTypeInfo(instance) != DelegateUtils.getTypeInfo(ifcVal)) {
                    ((IIfcSelect) instance).setValue(ifcVal);
                    AttributeAccessor.applyValue(obj, propertyInfo, instance, index);
                } else
                    AttributeAccessor.applyValue(obj, propertyInfo, ifcVal, index);
                break;
            case 3: // Entity ID
                // For a non-nullable property type the reference may belong to a wrapper: the
                // wrapper is created and the same token, still of kind 3, is applied to it so its
                // inner property receives the entity.
                if (!type.isNullable()) {
                    instance = Activator.newInstance(propertyInfo.getPropertyType(), true);
                    initEnumFields(instance);
                    if (TypeHelper.isKindOf(instance, IIfcType.class)) {
                        AttributeAccessor.applyValue(obj, propertyInfo, instance, index);
                        ItemList<ParsedAttribute> grandChildren = new ItemList<ParsedAttribute>();
                        grandChildren.addItem(propertyValue);
                        applyAttributeList(instance , grandChildren);
                        return;
                    }
                }
                // Otherwise the id is resolved, which creates the referenced entity on first use;
                // an unknown id assigns null.
                AttributeAccessor.applyValue(obj, propertyInfo, getEntityById(IfcStepParser.parseId(value)), index);
                break;
        }
    }

    /**
     * Null values are dropped silently; a value the collection refuses raises
     * InvalidGenericTypeException with the value's full type name.
     */
    private static void addToCollection(IfcCollectionA list, Object val) {
        if (val != null) {
            boolean success = list.tryAddItemAsObject(val);
            if (!success)
                throw new InvalidGenericTypeException(Strings.format(
                        "The type {0} cannot be used in this generic collection.",
                        new Object[]{DelegateUtils.getTypeInfo(val).getFullName()}
                ));
        }
    }

    /**
     * Collects the declared fields of the class and of each superclass up to Object, private ones
     * included, and sets each enum field that is still null to the enum's first constant. For
     * example, a null field of an enum with constants A and B becomes A, while a field already
     * holding B stays B. An access failure is printed and that field is left as it was.
     */
    private void initEnumFields(Object obj) {
        Class objClass = obj.getClass();
        List<Field> fields = new ObjectStack();

        while (objClass != Object.class) {
            Collections.addAll(fields, objClass.getDeclaredFields());
            objClass = objClass.getSuperclass();
        }

        Object singleEnumValue = null;

        for (Field f : fields) {
            if (f.getType().isEnum()) {
                f.setAccessible(true);
                try {
                    if (f.get(obj) == null)
                        f.set(obj, f.getType().getEnumConstants()[0]);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the dictionary for reference lookups, then creates an entity for each record; a record
     * already built as another entity's reference comes from the cache, so each record yields one
     * object.
     */
    public final void load(IDictionary<Integer, DocumentEntry> schemaTagsById) {
        this.entityRecords = schemaTagsById;
        Iterator<DocumentEntry> iterator = schemaTagsById.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                this.createEntity(iterator.next());
            }
        } finally {
            // Runs even if entity creation throws, and releases the iterator when it is
            // Disposable.
            if (TypeHelper.isInstanceOf(iterator , Disposable.class))
                ((Disposable)iterator).dispose();
        }
    }

    /**
     * Returns true only when the lookup yields index 0 or 1, the positions of the two names the
     * map is built with.
     */
    public static boolean isSupportedVersion(String schemaVersion) {
        switch (supportedVersions.indexOf(schemaVersion))
        {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

}
