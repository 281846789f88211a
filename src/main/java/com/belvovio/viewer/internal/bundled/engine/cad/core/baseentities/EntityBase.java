package com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities;

import com.belvovio.viewer.internal.c.a.cd.g.entities.BorderedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ClosedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ColorModel2;
import com.belvovio.viewer.internal.c.a.cd.g.entities.CompositeEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ContainedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.CurveEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DimensionEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DrawableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.EntityFlags;
import com.belvovio.viewer.internal.bundled.engine.cad.core.entities.ExtraEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.FillableEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.GlyphEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.PatternedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.SectionEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.StyledEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities.TransformableEntity;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.EntityStore;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The base class for all IGES entities containing basic common entity information.
 *
 */
public abstract class EntityBase implements DrawableEntity
{
    private EntityStore entityFactory;
    protected FieldDecoder dataReader;
    protected StyledEntity[] associations;
    protected FillableEntity[] subfigures;
    protected TransformableEntity[] associatedGroups;
    protected SectionEntity[] propertyTables;
    protected GlyphEntity[] properties;
    protected CompositeEntity structureRef;
    protected CurveEntity labelDisplay;
    protected BorderedEntity lineWeightRef;
    protected ContainedEntity colorRef;
    protected PatternedEntity viewRef;
    protected DimensionEntity formRef;
    protected ColorModel2 lineFontRef;
    protected EntityFlags levelRef;
    protected int lineFontPattern;
    protected int entityType;
    protected int lineFontIndex;
    protected int lineWeightIndex;
    protected int colorIndex;
    protected int structureIndex;
    protected int levelIndex;
    protected int labelLevelIndex;
    protected int viewIndex;
    protected int transformIndex;
    protected int formNumber;
    protected int entityId;
    protected ItemList<DrawableEntity> linkedEntities = new ItemList<DrawableEntity>();
    protected ItemList<DrawableEntity> childEntities = new ItemList<DrawableEntity>();
    protected boolean parsed;
    protected String label;
    protected DimensionSettings transformMatrix;

    public final int getKind()
    {
        return entityType;
    }

    public final int getPatternIndex()
    {
        return lineFontPattern;
    }

    public final ColorModel2 getColorModel()
    {
        return lineFontRef;
    }

    public final DimensionSettings getUnits()
    {
        return transformMatrix;
    }

    public final EntityFlags getFlags()
    {
        return levelRef;
    }

    /**
     * True once any parent has been registered through setParent with isLinked set.
     */
    public final boolean isHidden()
    {
        return linkedEntities.size() > 0;
    }

    public final int getLinePatternCode()
    {
        return viewIndex;
    }

    public final PatternedEntity getCustomPattern()
    {
        return viewRef;
    }

    public final int getWeight()
    {
        return transformIndex;
    }

    public final int getFormType()
    {
        return levelIndex;
    }

    public final int getLayer()
    {
        return entityId;
    }

    public final int getColorIndex()
    {
        return colorIndex;
    }

    public final CurveEntity getClipping()
    {
        return labelDisplay;
    }

    public final CompositeEntity getComposite()
    {
        return structureRef;
    }

    /**
     * Makes long value from 2 integer values
     */
    public static long combineIndices(int upperBits, int lowerBits)
    {
        // lowerBits is sign-extended before the add, so a negative value borrows from the upper
        // half. combineIndices(1, 5) is 4294967301, but combineIndices(1, -1) is 4294967295, whose
        // upper 32 bits are 0.
        return ((long) upperBits << 32) + lowerBits;
    }

    /**
     * Combines the integer in field 0 (upper 32 bits) with the integer in field 12 (lower 32 bits).
     * An unreadable field 12 counts as 0.
     */
    public static long readFormStatus(IntermediateForm entity, FieldDecoder dataReader)
    {
        // A failure on field 0 is not caught and reaches the caller. Only field 12 falls back to
        // 0.
        long blankStatus = ((long) dataReader.getIntField(entity, 0)) << 32;
        int status = 0;
        try
        {
            status = dataReader.getIntField(entity, 12);
        }
        catch (FormatException2 ex)
        {
        }
        // This is the same sign-extended add as combineIndices, so a negative field 12 lowers the
        // upper half.
        long subordinateStatus = status;

        return blankStatus + subordinateStatus;
    }

    /**
     * Sets the logical relationship between the dependent entity and the parent entity.
     *
     * @param parentEntity The entity which is a parent.
     * @param isLinked     If set to <c>true</c> entity must be set as linked.
     */
    public final void setParent(DrawableEntity parentEntity, boolean isLinked)
    {
        if (parentEntity == null)
            throw new ArgumentNullException2("entity");

        // Linked parents go to linkedEntities, which also makes isHidden true. Other parents go to
        // childEntities.
        ItemList<DrawableEntity> hierarchyList = (isLinked ? linkedEntities : childEntities);
        // A parent already in the list is not added again, so repeated calls leave the list
        // unchanged.
        if (!hierarchyList.containsItem(parentEntity))
        {
            hierarchyList.addItem(parentEntity);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality rests only on the ID returned by getLayer, so any DrawableEntity with the same
        // value counts as equal, whatever its class. Before parse, that ID is 0 for every
        // instance.
        Class<?> entityType = DrawableEntity.class;
        if (TypeHelper.isInstanceOf(obj, entityType))
        {
            DrawableEntity other = (DrawableEntity) obj;
            return IntFormatter.sameValue(entityId, other.getLayer());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same ID that equals compares, which keeps the two consistent.
        return IntFormatter.hashOf(entityId);
    }

    /**
     * Reads the entity from the data reader
     *
     * @param id                  The entity ID.
     * @param primary             The primary data section to read from.
     * @param secondary           The paramater data section containing extra entity properties.
     * @param reader              The document reader object.
     * @param resolver            IGES entity resolver object.
     * @param unitPrecisionMillis IGES global units precision.
     * @return The current entity instance.
     */
    public final DrawableEntity parse(int id, IntermediateForm primary, IntermediateForm secondary,
                                      FieldDecoder reader, EntityStore resolver, DimensionSettings unitPrecisionMillis)
    {
        // An entity is parsed at most once. Later calls return this instance and ignore their
        // arguments.
        if (parsed)
            return this;

        // The flag is set before any field is read. So a call that arrives while this one is still
        // running, or after it threw, also returns at once.
        parsed = true;
        entityId = id;

        // These must be set before the readOptionalRef calls below, which read the reader and
        // resolver from these fields.
        dataReader = reader;
        transformMatrix = unitPrecisionMillis;
        entityFactory = resolver;

        // Empty arrays rather than null, so the getters and the loop over properties work even
        // when the lists are never read, as for AltEntity.
        subfigures = new FillableEntity[0];
        associatedGroups = new TransformableEntity[0];
        propertyTables = new SectionEntity[0];
        properties = new GlyphEntity[0];
        associations = new StyledEntity[0];

        // read pointers

        lineFontIndex = reader.getIntField(primary, 0);

        structureIndex = 0;
        try
        {
            structureIndex = reader.getIntField(primary, 12);
        }
        catch (FormatException2 ex)
        {
            // can be empty
            structureIndex = 0;
        }

        formRef = readOptionalRef(DimensionEntity.class, primary, 2);

        // A negative value is a pointer, resolved through its absolute value. Zero or more is
        // stored as a plain index. A bad field 3 is not caught.
        int ptrViewIndex = reader.getIntField(primary, 3);
        if (ptrViewIndex < 0)
            viewRef = readOptionalRef(PatternedEntity.class, primary, 3);
        else
            viewIndex = ptrViewIndex;

        int ptrLineWeightIndex = 0;
        try
        {
            // The field may be empty.
            ptrLineWeightIndex = reader.getIntField(primary, 4);
        }
        catch (FormatException2 ex)
        {
        }
        // An empty field 4 counts as index 0.
        if (ptrLineWeightIndex < 0)
            lineWeightRef = readOptionalRef(BorderedEntity.class, primary, 4);
        else
            lineWeightIndex = ptrLineWeightIndex;

        structureRef = readOptionalRef(CompositeEntity.class, primary, 5);

        labelDisplay = readOptionalRef(CurveEntity.class, primary, 6);
        colorRef = readOptionalRef(ContainedEntity.class, primary, 7);

        String statusNumber = reader.getStringField(primary, 8);
        String part;

        // The status field is cut into four 2-character parts at offsets 0, 2, 4 and 6.
        part = Strings.substring(statusNumber, 0, 2);
        // Each one-element array starts at 0 and receives whatever value parseInto produces.
        final int[] iObj = new int[1];
        IntFormatter.parseInto(part, iObj);
        entityType = iObj[0];

        part = Strings.substring(statusNumber, 2, 2);
        final int[] a = new int[1];
        IntFormatter.parseInto(part, a);
        colorIndex = a[0];

        part = Strings.substring(statusNumber, 4, 2);
        final int[] b = new int[1];
        IntFormatter.parseInto(part, b);
        labelLevelIndex = b[0];

        part = Strings.substring(statusNumber, 6, 2);
        final int[] c = new int[1];
        IntFormatter.parseInto(part, c);
        levelIndex = c[0];

        transformIndex = reader.getIntField(primary, 9);

        // Same negative-pointer rule as fields 3 and 4.
        int ptrLineFontPattern = reader.getIntField(primary, 10);
        if (ptrLineFontPattern < 0)
            lineFontRef = readOptionalRef(ColorModel2.class, primary, 10);
        else
            lineFontPattern = ptrLineFontPattern;

        label = reader.getStringField(primary, 15);
        formNumber = reader.getIntField(primary, 16);

        // The offset of the lists within the parameter data. DefaultEntity and AltEntity both
        // return 0.
        int ptr = readExtraCount(secondary, reader);

        // possible sub-collections
        ItemList<FillableEntity> tmpSubfigures = new ItemList<FillableEntity>();
        ItemList<SectionEntity> tmpPropertyTables = new ItemList<SectionEntity>();
        ItemList<TransformableEntity> tmpAssociatedGroups = new ItemList<TransformableEntity>();
        ItemList<StyledEntity> tmpAssociations = new ItemList<StyledEntity>();
        ItemList<GlyphEntity> tmpProperties = new ItemList<GlyphEntity>();

        // read display entities and subfigures
        if (!TypeHelper.isInstanceOf(this, AltEntity.class))
        {
            int entityListCount = 0;
            try
            {
                // the count is not read from the parameter data
                entityListCount = 0;
            }
            catch (FormatException2 ex)
            {
                entityListCount = 0;
            }
            // List layout counted from ptr: entity references start at ptr+2, then comes the
            // property count, then the properties. With ptr 0 and two entities, the references sit
            // in fields 2 and 3, the count in field 4, and the properties from field 5.
            for (int i = ptr + 2; i < ptr + 2 + entityListCount; i++)
            {
                DrawableEntity item = readOptionalRef(ClosedEntity.class, secondary, i);
                if (item != null)
                {
                    // The checks are independent, so one item can land in several lists.
                    if (TypeHelper.isInstanceOf(item, FillableEntity.class))
                        tmpSubfigures.addItem((FillableEntity) item);
                    if (TypeHelper.isInstanceOf(item, SectionEntity.class))
                        tmpPropertyTables.addItem((SectionEntity) item);
                    if (TypeHelper.isInstanceOf(item, TransformableEntity.class))
                        tmpAssociatedGroups.addItem((TransformableEntity) item);
                }
            }

            subfigures = tmpSubfigures.toArray(new FillableEntity[0]);
            associatedGroups = tmpAssociatedGroups.toArray(new TransformableEntity[0]);
            propertyTables = tmpPropertyTables.toArray(new SectionEntity[0]);

            // read properties list

            if (entityListCount != 0)
            {
                int propertiesListCount = 0;
                try
                {
                    propertiesListCount = reader.getIntField(secondary, ptr + 1 + entityListCount + 1);
                }
                catch (FormatException2 ex)
                {
                    // can be empty
                    propertiesListCount = 0;
                }

                for (int i = ptr + 2 + entityListCount + 1;
                     i < ptr + 2 + entityListCount + 1 + propertiesListCount; i++)
                {
                    // These checks are also independent, so an item can be both a property and an
                    // association.
                    DrawableEntity item = readOptionalRef(ExtraEntity.class, secondary, i);
                    if (item != null)
                    {
                        if (TypeHelper.isInstanceOf(item, GlyphEntity.class))
                            tmpProperties.addItem((GlyphEntity) item);
                        if (TypeHelper.isInstanceOf(item, StyledEntity.class))
                            tmpAssociations.addItem((StyledEntity) item);
                    }
                }

                properties = tmpProperties.toArray(new GlyphEntity[0]);
                associations = tmpAssociations.toArray(new StyledEntity[0]);
            }

            // If several properties are EntityFlags, the last one wins.
            for (GlyphEntity prop : properties)
            {
                if (TypeHelper.isInstanceOf(prop, EntityFlags.class))
                    levelRef = (EntityFlags) prop;
            }
        }

        // Runs for every subclass, AltEntity included, after all base fields are set.
        readExtraData(secondary);

        return this;
    }

    /**
     * Reads the additional entity data.
     *
     * @param secondary Parameter section containing the additional data.
     */
    protected abstract void readExtraData(IntermediateForm secondary);

    /**
     * Reads the number of additional entity data fields.
     *
     * @param paramData The parameter section containing additional data.
     * @param reader    The document reader object.
     */
    protected abstract int readExtraCount(IntermediateForm paramData, FieldDecoder reader);

    /**
     * Reads the entity reference.
     *
     * @param primary The primary data section containing references.
     * @param field   The entity reference field number.
     * @param <T>     The entity-specific class type.
     * @return The entity-specific class.
     */
    protected final <T extends DrawableEntity> T readRef(Class<T> entityType, IntermediateForm primary, int field)
    {
        // Usable only after parse has set dataReader and entityFactory.
        return resolveRef(entityType, entityFactory, dataReader, primary, field, true);
    }

    /**
     * Reads an optional entity reference.
     *
     * @param primary The primary data section containing references.
     * @param field   The entity reference field number.
     * @param <T>     The entity-specific class type.
     * @return The entity-specific class.
     */
    private <T extends DrawableEntity> T readOptionalRef(Class<T> entityType, IntermediateForm primary, int field)
    {
        return resolveRef(entityType, entityFactory, dataReader, primary, field, false);
    }

    /**
     * Reads the entity reference.
     *
     * @param resolver  The IGES entity resolver object.
     * @param reader    The document reader object.
     * @param primary   The primary data section containing references.
     * @param field     The entity reference field number.
     * @param mandatory Is the reference mandatory or optional.
     * @param <T>       The entity-specific class type.
     * @return The entity-specific class.
     */
    private <T extends DrawableEntity> T resolveRef(Class<T> entityType, EntityStore resolver, FieldDecoder reader,
                                                    IntermediateForm primary, int field, boolean mandatory)
    {
        DrawableEntity result = null;
        // Returns null for an empty or unparseable field, a zero pointer, an unresolved entity, or
        // an entity not of entityType. Callers must handle null.
        if (reader.isFieldEmpty(primary, field, true))
            return null;
        int ptr;
        try
        {
            ptr = reader.getIntField(primary, field);
        }
        catch (FormatException2 ex)
        {
            return null;
        }
        if (ptr != 0)
        {
            // The sign is dropped, so -7 and 7 resolve to the same entity. mandatory is only
            // passed on to the resolver.
            DrawableEntity entity = resolver.getEntity(MathOps.abs(ptr), this, mandatory);
            if (entity != null)
            {
                if (TypeHelper.isInstanceOf(entity, entityType))
                {
                    result = entity;
                }
            }
        }

        // The cast is unchecked, but it holds because result is either null or has passed the
        // entityType check.
        return (T) result;
    }

}
