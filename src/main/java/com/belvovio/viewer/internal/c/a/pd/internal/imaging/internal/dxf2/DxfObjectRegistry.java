/*
 * Maps integer type codes and type name strings to creator objects that build CAD entities,
 * non-graphical objects and tables; each lookup finds the matching creator and returns the result
 * of its create() call. Five static maps hold the creators and are filled once by the static
 * initializer through initRegistries. Some lookups refill one or all of the maps when they find a
 * map empty. Name lookups either turn the name into a kind code with EnumBase.parse and then use a
 * code map, or read a name map directly. A lookup with no registered creator returns null, and the
 * type-name lookups also turn any RuntimeException into null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.EntityKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.ObjectKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SubclassMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.AlignedDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.AttributeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.CodedEntityCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.CodedObjectCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.DiametricDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode10Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode11Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode12Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode14Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode15Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode18Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode19Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode20Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode21Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode22Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode24Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode26Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode27Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode28Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode29Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode30Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode31Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode32Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode33Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode34Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode36Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode37Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode38Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode3Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode40Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode41Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode47Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode48Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode49Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode4Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode50Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode51Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode52Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode53Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode54Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode55Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode56Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode57Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode58Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode6Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode7Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode8Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCode9Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.EntityCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.Face3dCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.FaceRecordCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.FactoryMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.LayoutCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.MLeaderCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode10Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode11Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode12Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode13Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode14Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode15Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode17Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode18Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode19Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode1Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode20Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode21Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode22Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode23Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode24Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode25Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode26Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode27Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode28Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode29Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode2Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode30Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode31Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode34Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode35Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode36Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode38Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode39Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode3Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode43Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode44Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode45Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode46Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode47Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode48Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode49Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode50Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode51Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode52Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode53Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode54Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode55Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode58Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode59Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode5Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode60Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode62Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode63Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode64Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode65Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode66Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode67Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode68Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode69Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode6Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode71Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode72Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode73Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode74Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode75Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode77Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode78Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode79Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode7Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode80Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode81Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode82Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode83Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode84Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode85Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode86Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode8Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode93Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode94Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode95Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCode9Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ObjectCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.OrdinateDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PlotSettingsCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PolyFaceMeshCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PolyFaceMeshVertexCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PolygonMeshCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.PolygonMeshVertexCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.Polyline2dCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.Polyline3dCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.Polyline3dVertexCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.RadialDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.RasterImageCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.RotatedDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.Solid3dCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.TableCode1Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.TableCode2Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.TableCode3Creator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.TableCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.ThreePointAngularDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.TwoLineAngularDimensionCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.Vertex2dCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.VertexCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.factories.WipeoutCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * Static-only holder for the creator maps and the lookup functions over them; the maps are public
 * and mutable, so code elsewhere can add, replace or remove creators and change what every later
 * lookup returns.
 */
public final class DxfObjectRegistry {
    /**
     * Entity creators keyed by integer entity code, filled by initEntityRegistry;
     * initNamedEntityRegistry also puts the string key "AcDbVertex" here, so keys are not only
     * integers.
     */
    public static AttributeMap entityFactoriesByCode = new AttributeMap();
    /**
     * Object creators keyed by integer object code, filled by initObjectRegistry; the same number
     * can appear here and in the entity map with an unrelated creator, for example 56, because the
     * two maps are separate.
     */
    public static AttributeMap objectFactoriesByCode = new AttributeMap();
    /**
     * Entity creators keyed by subclass name such as "AcDbRotatedDimension", filled by
     * initNamedEntityRegistry and read by getEntityByName and isKnownName.
     */
    public static AttributeMap entityFactoriesByName = new AttributeMap();
    /**
     * Object creators keyed by subclass name, filled by initNamedObjectRegistry; it also holds the
     * integer keys 45 and 43.
     */
    public static AttributeMap objectFactoriesByName = new AttributeMap();
    /**
     * Table creators keyed by integer table code; only codes 1, 2 and 3 are registered.
     */
    public static AttributeMap tableFactoriesByCode = new AttributeMap();
    /**
     * Type names that getEntityByTypeName maps to a fixed entity code before parsing; their
     * positions 0, 1 and 2 are the switch cases there, so the order of the constructor arguments
     * must stay in step with that switch.
     */
    public static final KeywordTable subclassNames;

    /**
     * Private so the class is never instantiated; all state is static.
     */
    private DxfObjectRegistry() {
    }

    /**
     * Performs no lazy initialization and relies on the static initializer having filled the map;
     * a missing code gives null, and a stored value that is not an EntityCreator makes the cast
     * throw ClassCastException.
     */
    public static CadEntity getEntityByCode(int intCode) {
        if (entityFactoriesByCode.containsKey(intCode)) {
            return ((EntityCreator) entityFactoriesByCode.get(intCode)).create();
        }
        return null;
    }

    /**
     * The helper gets the first chance to build the entity; the registry is consulted only when
     * the helper returns null, so a code the helper handles never reaches the map even if a
     * creator is registered for it.
     */
    public static CadEntity getEntityWithFallback(int intCode) {
        CadEntity tmpCadEntity = DxfEntityHelper.createEntity(intCode);
        if (tmpCadEntity != null) {
            return tmpCadEntity;
        }
        return getEntityByCode(intCode);
    }

    /**
     * Same pattern as getEntityByCode against the object map: containsKey, then a cast to
     * ObjectCreator and create(), or null when the code is absent.
     */
    public static DwgObject2 getObjectByCode(int intCode) {
        if (objectFactoriesByCode.containsKey(intCode)) {
            return ((ObjectCreator) objectFactoriesByCode.get(intCode)).create();
        }
        return null;
    }

    /**
     * Only codes 1, 2 and 3 are registered, so any other code gives null.
     */
    public static CadTable getTableByCode(int objectCode) {
        if (tableFactoriesByCode.containsKey(objectCode)) {
            return ((TableCreator) tableFactoriesByCode.get(objectCode)).create();
        }
        return null;
    }

    /**
     * Resolves a type name to an entity by parsing it as an EntityKind name and then looking up
     * the resulting code; a name that does not parse, or any other RuntimeException on the way,
     * yields null rather than an exception.
     */
    public static CadEntity getEntityByTypeName(String name) {
        try {
            // These type names are replaced by the entity kind names of their codes before parsing
            switch (subclassNames.indexOf(name)) {
                // Example: "3DSOLID" is at index 0, so the name becomes the kind name for code 2,
                // the parse then resolves to 2, and the map gives Solid3dCreator; index 1 leads to
                // code 1 and Face3dCreator, and index 2 to code 25 and MLeaderCreator.
                case 0:
                    name = EnumUtil.formatName(EntityKind.class, 2L);
                    break;
                case 1:
                    name = EnumUtil.formatName(EntityKind.class, 1L);
                    break;
                case 2:
                    name = EnumUtil.formatName(EntityKind.class, 25L);
                    break;
            }

            // Names not in subclassNames fall through the switch unchanged and must already be an
            // EntityKind name for the parse to succeed; the parsed value is narrowed to int before
            // the lookup.
            return getEntityByCode((int) EnumBase.parse(TypeHelper.typeOf(EntityKind.class), name));
        } catch (RuntimeException exc) {
            // Catches everything thrown by the parse, the cast or the creator, so a creator that
            // throws looks the same to the caller as an unknown name.
            return null;
        }
    }

    /**
     * Has no name rewriting: the name must parse directly as an ObjectKind name, and any
     * RuntimeException, including a failed parse, gives null.
     */
    public static DwgObject2 getObjectByTypeName(String name) {
        try {
            return getObjectByCode((int) EnumBase.parse(TypeHelper.typeOf(ObjectKind.class), name));
        } catch (RuntimeException exc) {
            return null;
        }
    }

    /**
     * Looks up a composite string key made of the kind name for the code followed by the given
     * name, with no separator between the two parts.
     */
    public static CadEntity getEntityByCodeAndName(int code, String name) {
        // The empty check refills only the entity code map, not the named maps, by calling
        // initEntityRegistry, which clears the map first.
        if (entityFactoriesByCode.size() == 0) {
            initEntityRegistry();
        }
        // The key is built twice, once for containsKey and once for get; both calls must produce
        // the same string for the lookup to succeed.
        if (entityFactoriesByCode.containsKey(StringUtils.concat(new String[]{EnumUtil.formatName(EntityKind.class, code), name}))) {
            return ((EntityCreator) entityFactoriesByCode.get(StringUtils.concat(new String[]{EnumUtil.formatName(EntityKind.class, code), name}))).create();
        }
        return null;
    }

    /**
     * Returns a fresh SubclassMarker built directly, not through a creator, as long as entity code
     * 2 is registered; otherwise returns null.
     */
    public static SubclassMarker getSubclassMarker() {
        // An empty entity code map triggers initRegistries, which refills all five maps, not just
        // the one checked here.
        if (entityFactoriesByCode.size() == 0) {
            initRegistries();
        }
        // Code 2 is put by initEntityRegistry, so after a refill this is true unless other code
        // has since removed that key from the public map.
        if (entityFactoriesByCode.containsKey(2)) {
            return new SubclassMarker();
        }
        return null;
    }

    /**
     * Returns the create() result of the creator registered under the exact, case-sensitive name,
     * or null when none is registered.
     */
    public static CadEntity getEntityByName(String name) {
        // When the name map is empty, initEntityRegistry is called, which clears and refills the
        // code map before the name lookup runs.
        if (entityFactoriesByName.size() == 0) {
            initEntityRegistry();
        }
        if (entityFactoriesByName.containsKey(name)) {
            return ((EntityCreator) entityFactoriesByName.get(name)).create();
        }
        return null;
    }

    /**
     * No lazy initialization here; relies on the static initializer having filled the named object
     * map.
     */
    public static DwgObject2 getObjectByName(String objectName) {
        if (objectFactoriesByName.containsKey(objectName)) {
            return ((ObjectCreator) objectFactoriesByName.get(objectName)).create();
        }
        return null;
    }

    /**
     * Checks the entity name map first and reads the object name map only if the name is absent
     * there; example: "AcDbLayout" is not an entity key, so the object map is read, finds
     * LayoutCreator, and the result is true.
     */
    public static boolean isKnownName(String name) {
        boolean success = false;
        if (entityFactoriesByName.containsKey(name)) {
            // Once the name is present in the entity map, the result depends only on whether its
            // value is non-null; the object map is not consulted even if this value is null.
            success = entityFactoriesByName.get(name) != null;
        } else  {
            // Reached only for names missing from the entity map; a name in neither map keeps the
            // initial false.
            if (objectFactoriesByName.containsKey(name)) {
                success = objectFactoriesByName.get(name) != null;
            }
        }
        return success;
    }

    /**
     * Fills all five maps; each init method clears its own map first, so calling this again
     * replaces the creators rather than adding to them.
     */
    private static void initRegistries() {
        initEntityRegistry();
        // Must run after initEntityRegistry because it also writes the "AcDbVertex" entry into the
        // entity code map, which the clear in initEntityRegistry would otherwise remove.
        initNamedEntityRegistry();
        initObjectRegistry();
        initNamedObjectRegistry();
        initTableRegistry();
    }

    /**
     * Registers one creator per entity code; put replaces any earlier value for the same key, so a
     * duplicated code would keep only its last creator.
     */
    private static void initEntityRegistry() {
        // Clearing first makes the method safe to repeat from the lazy checks, but it also removes
        // any entry added by initNamedEntityRegistry or by outside code.
        entityFactoriesByCode.clear();
        entityFactoriesByCode.put(49, new EntityCode49Creator());
        entityFactoriesByCode.put(51, new EntityCode51Creator());
        entityFactoriesByCode.put(4, new EntityCode4Creator());
        entityFactoriesByCode.put(7, new EntityCode7Creator());
        entityFactoriesByCode.put(3, new EntityCode3Creator());
        entityFactoriesByCode.put(32, new EntityCode32Creator());
        entityFactoriesByCode.put(24, new EntityCode24Creator());
        // Codes 45, 44 and 43 share one creator class that is given its own code, instead of a
        // separate class per code.
        entityFactoriesByCode.put(45, new CodedEntityCreator(45));
        entityFactoriesByCode.put(44, new CodedEntityCreator(44));
        entityFactoriesByCode.put(43, new CodedEntityCreator(43));
        entityFactoriesByCode.put(48, new EntityCode48Creator());
        entityFactoriesByCode.put(38, new EntityCode38Creator());
        entityFactoriesByCode.put(30, new EntityCode30Creator());
        // VertexCreator is registered under code 46 here and again under the string key
        // "AcDbVertex" in initNamedEntityRegistry.
        entityFactoriesByCode.put(46, new VertexCreator());
        entityFactoriesByCode.put(10, new EntityCode10Creator());
        entityFactoriesByCode.put(41, new EntityCode41Creator());
        entityFactoriesByCode.put(26, new EntityCode26Creator());
        entityFactoriesByCode.put(31, new EntityCode31Creator());
        entityFactoriesByCode.put(33, new EntityCode33Creator());
        entityFactoriesByCode.put(29, new EntityCode29Creator());
        entityFactoriesByCode.put(28, new EntityCode28Creator());
        entityFactoriesByCode.put(50, new EntityCode50Creator());
        entityFactoriesByCode.put(34, new EntityCode34Creator());
        entityFactoriesByCode.put(20, new EntityCode20Creator());
        entityFactoriesByCode.put(19, new EntityCode19Creator());
        entityFactoriesByCode.put(12, new EntityCode12Creator());
        entityFactoriesByCode.put(37, new EntityCode37Creator());
        // Code 2 is the key that getSubclassMarker tests and the code that "3DSOLID" resolves to
        // in getEntityByTypeName.
        entityFactoriesByCode.put(2, new Solid3dCreator());
        entityFactoriesByCode.put(8, new EntityCode8Creator());
        entityFactoriesByCode.put(21, new EntityCode21Creator());
        entityFactoriesByCode.put(9, new EntityCode9Creator());
        entityFactoriesByCode.put(11, new EntityCode11Creator());
        entityFactoriesByCode.put(15, new EntityCode15Creator());
        entityFactoriesByCode.put(22, new EntityCode22Creator());
        entityFactoriesByCode.put(5, new PaintFactory());
        entityFactoriesByCode.put(27, new EntityCode27Creator());
        entityFactoriesByCode.put(6, new EntityCode6Creator());
        entityFactoriesByCode.put(40, new EntityCode40Creator());
        entityFactoriesByCode.put(47, new EntityCode47Creator());
        entityFactoriesByCode.put(1, new Face3dCreator());
        entityFactoriesByCode.put(18, new EntityCode18Creator());
        entityFactoriesByCode.put(25, new MLeaderCreator());
        entityFactoriesByCode.put(54, new EntityCode54Creator());
        entityFactoriesByCode.put(55, new EntityCode55Creator());
        entityFactoriesByCode.put(56, new EntityCode56Creator());
        entityFactoriesByCode.put(58, new EntityCode58Creator());
        entityFactoriesByCode.put(57, new EntityCode57Creator());
        entityFactoriesByCode.put(14, new EntityCode14Creator());
        entityFactoriesByCode.put(36, new EntityCode36Creator());
        entityFactoriesByCode.put(52, new EntityCode52Creator());
        entityFactoriesByCode.put(53, new EntityCode53Creator());
    }

    /**
     * Registers dimension, vertex, polyline, mesh, wipeout and raster image creators by subclass
     * name; clearing first removes earlier name entries so a repeat call does not keep stale
     * creators.
     */
    private static void initNamedEntityRegistry() {
        entityFactoriesByName.clear();
        entityFactoriesByName.put("AcDb2LineAngularDimension", new TwoLineAngularDimensionCreator());
        entityFactoriesByName.put("AcDbAlignedDimension", new AlignedDimensionCreator());
        entityFactoriesByName.put("AcDbRotatedDimension", new RotatedDimensionCreator());
        entityFactoriesByName.put("AcDbRadialDimension", new RadialDimensionCreator());
        entityFactoriesByName.put("AcDbDiametricDimension", new DiametricDimensionCreator());
        entityFactoriesByName.put("AcDbOrdinateDimension", new OrdinateDimensionCreator());
        entityFactoriesByName.put("AcDb3PointAngularDimension", new ThreePointAngularDimensionCreator());
        // This entry goes into the entity code map, not the name map, so it is reachable through
        // entityFactoriesByCode under a string key and not through getEntityByName.
        entityFactoriesByCode.put("AcDbVertex", new VertexCreator());
        entityFactoriesByName.put("AcDb2dVertex", new Vertex2dCreator());
        entityFactoriesByName.put("AcDb3dPolylineVertex", new Polyline3dVertexCreator());
        entityFactoriesByName.put("AcDbPolyFaceMeshVertex", new PolyFaceMeshVertexCreator());
        entityFactoriesByName.put("AcDbFaceRecord", new FaceRecordCreator());
        entityFactoriesByName.put("AcDbPolygonMeshVertex", new PolygonMeshVertexCreator());
        entityFactoriesByName.put("AcDb2dPolyline", new Polyline2dCreator());
        entityFactoriesByName.put("AcDb3dPolyline", new Polyline3dCreator());
        entityFactoriesByName.put("AcDbPolyFaceMesh", new PolyFaceMeshCreator());
        entityFactoriesByName.put("AcDbPolygonMesh", new PolygonMeshCreator());
        entityFactoriesByName.put("AcDbWipeout", new WipeoutCreator());
        entityFactoriesByName.put("AcDbRasterImage", new RasterImageCreator());
    }

    /**
     * Registers one creator per object code; the order of the puts has no effect on the result
     * because every code is distinct.
     */
    private static void initObjectRegistry() {
        objectFactoriesByCode.clear();
        // Codes 56 and 61 use the same creator class, each built with its own code; the named map
        // later registers the same class through its no-argument constructor.
        objectFactoriesByCode.put(56, new PlotSettingsCreator(56));
        objectFactoriesByCode.put(61, new PlotSettingsCreator(61));
        objectFactoriesByCode.put(93, new ObjectCode93Creator());
        objectFactoriesByCode.put(52, new ObjectCode52Creator());
        objectFactoriesByCode.put(53, new ObjectCode53Creator());
        objectFactoriesByCode.put(45, new ObjectCode45Creator());
        objectFactoriesByCode.put(43, new ObjectCode43Creator());
        objectFactoriesByCode.put(44, new ObjectCode44Creator());
        objectFactoriesByCode.put(73, new ObjectCode73Creator());
        objectFactoriesByCode.put(62, new ObjectCode62Creator());
        objectFactoriesByCode.put(85, new ObjectCode85Creator());
        objectFactoriesByCode.put(27, new ObjectCode27Creator());
        objectFactoriesByCode.put(78, new ObjectCode78Creator());
        objectFactoriesByCode.put(58, new ObjectCode58Creator());
        objectFactoriesByCode.put(4, new AttributeFactory());
        objectFactoriesByCode.put(66, new ObjectCode66Creator());
        objectFactoriesByCode.put(59, new ObjectCode59Creator());
        objectFactoriesByCode.put(29, new ObjectCode29Creator());
        objectFactoriesByCode.put(94, new ObjectCode94Creator());
        objectFactoriesByCode.put(95, new ObjectCode95Creator());
        objectFactoriesByCode.put(75, new ObjectCode75Creator());
        objectFactoriesByCode.put(77, new ObjectCode77Creator());
        objectFactoriesByCode.put(86, new ObjectCode86Creator());
        objectFactoriesByCode.put(3, new ObjectCode3Creator());
        objectFactoriesByCode.put(38, new ObjectCode38Creator());
        objectFactoriesByCode.put(67, new ObjectCode67Creator());
        objectFactoriesByCode.put(64, new ObjectCode64Creator());
        objectFactoriesByCode.put(63, new ObjectCode63Creator());
        objectFactoriesByCode.put(65, new ObjectCode65Creator());
        objectFactoriesByCode.put(83, new ObjectCode83Creator());
        objectFactoriesByCode.put(82, new ObjectCode82Creator());
        objectFactoriesByCode.put(84, new ObjectCode84Creator());
        objectFactoriesByCode.put(5, new ObjectCode5Creator());
        objectFactoriesByCode.put(72, new ObjectCode72Creator());
        objectFactoriesByCode.put(49, new ObjectCode49Creator());
        objectFactoriesByCode.put(69, new ObjectCode69Creator());
        objectFactoriesByCode.put(68, new ObjectCode68Creator());
        objectFactoriesByCode.put(81, new ObjectCode81Creator());
        objectFactoriesByCode.put(79, new ObjectCode79Creator());
        // Codes 76, 40, 41 and 42 share a creator class that receives its code, the same pattern
        // used for entity codes 43 to 45.
        objectFactoriesByCode.put(76, new CodedObjectCreator(76));
        objectFactoriesByCode.put(40, new CodedObjectCreator(40));
        objectFactoriesByCode.put(41, new CodedObjectCreator(41));
        objectFactoriesByCode.put(42, new CodedObjectCreator(42));
        objectFactoriesByCode.put(80, new ObjectCode80Creator());
        objectFactoriesByCode.put(7, new ObjectCode7Creator());
        objectFactoriesByCode.put(1, new ObjectCode1Creator());
        objectFactoriesByCode.put(2, new ObjectCode2Creator());
        objectFactoriesByCode.put(74, new ObjectCode74Creator());
        objectFactoriesByCode.put(8, new ObjectCode8Creator());
        objectFactoriesByCode.put(9, new ObjectCode9Creator());
        objectFactoriesByCode.put(47, new ObjectCode47Creator());
        objectFactoriesByCode.put(17, new ObjectCode17Creator());
        objectFactoriesByCode.put(20, new ObjectCode20Creator());
        objectFactoriesByCode.put(14, new ObjectCode14Creator());
        objectFactoriesByCode.put(37, new FactoryMap());
        objectFactoriesByCode.put(36, new ObjectCode36Creator());
        objectFactoriesByCode.put(23, new ObjectCode23Creator());
        objectFactoriesByCode.put(33, new PathBatch());
        objectFactoriesByCode.put(34, new ObjectCode34Creator());
        objectFactoriesByCode.put(22, new ObjectCode22Creator());
        objectFactoriesByCode.put(19, new ObjectCode19Creator());
        objectFactoriesByCode.put(71, new ObjectCode71Creator());
        objectFactoriesByCode.put(60, new ObjectCode60Creator());
        objectFactoriesByCode.put(57, new ContainerElement());
        objectFactoriesByCode.put(55, new ObjectCode55Creator());
        objectFactoriesByCode.put(50, new ObjectCode50Creator());
        objectFactoriesByCode.put(6, new ObjectCode6Creator());
        objectFactoriesByCode.put(21, new ObjectCode21Creator());
        objectFactoriesByCode.put(15, new ObjectCode15Creator());
        objectFactoriesByCode.put(13, new ObjectCode13Creator());
        objectFactoriesByCode.put(32, new BitmapFile());
        objectFactoriesByCode.put(18, new ObjectCode18Creator());
        objectFactoriesByCode.put(35, new ObjectCode35Creator());
        objectFactoriesByCode.put(31, new ObjectCode31Creator());
        objectFactoriesByCode.put(12, new ObjectCode12Creator());
        objectFactoriesByCode.put(16, new PathGroup());
        objectFactoriesByCode.put(46, new ObjectCode46Creator());
        objectFactoriesByCode.put(30, new ObjectCode30Creator());
        objectFactoriesByCode.put(11, new ObjectCode11Creator());
        objectFactoriesByCode.put(28, new ObjectCode28Creator());
        objectFactoriesByCode.put(24, new ObjectCode24Creator());
        objectFactoriesByCode.put(25, new ObjectCode25Creator());
        objectFactoriesByCode.put(26, new ObjectCode26Creator());
        objectFactoriesByCode.put(39, new ObjectCode39Creator());
        objectFactoriesByCode.put(10, new ObjectCode10Creator());
        objectFactoriesByCode.put(48, new ObjectCode48Creator());
        objectFactoriesByCode.put(54, new ObjectCode54Creator());
        objectFactoriesByCode.put(51, new ObjectCode51Creator());
    }

    /**
     * Fills the object name map with two subclass names and two integer codes; the integer codes
     * 45 and 43 map to the same creator classes as in the code map.
     */
    private static void initNamedObjectRegistry() {
        objectFactoriesByName.clear();
        objectFactoriesByName.put("AcDbPlotSettings", new PlotSettingsCreator());
        objectFactoriesByName.put("AcDbLayout", new LayoutCreator());
        // These integer keys sit in a map otherwise keyed by name, so a lookup by code against
        // this map, or by the string form of the code, is a different key.
        objectFactoriesByName.put(45, new ObjectCode45Creator());
        objectFactoriesByName.put(43, new ObjectCode43Creator());
    }

    /**
     * Registers the three table creators; clearing first keeps the map at exactly these codes
     * after a repeat call.
     */
    private static void initTableRegistry() {
        tableFactoriesByCode.clear();
        tableFactoriesByCode.put(1, new TableCode1Creator());
        tableFactoriesByCode.put(2, new TableCode2Creator());
        tableFactoriesByCode.put(3, new TableCode3Creator());
    }

    static {
        // Runs after the map fields are initialized because static initializers run in text order;
        // the init methods do not read subclassNames, so it can still be unset at this point.
        initRegistries();
        // Positions here are the indices matched by the switch in getEntityByTypeName: "3DSOLID"
        // is 0, "3DFACE" is 1 and "MLEADER" is 2.
        subclassNames = new KeywordTable("3DSOLID", "3DFACE", "MLEADER");
    }
}
