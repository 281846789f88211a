/*
 * Maps numeric type codes and DXF class names to factory entries and builds new CAD entity,
 * table-object and DXF-type instances from them on demand. Five static hashtables are filled by
 * the static initializer through initAll. Each public lookup checks one table for its key, asks
 * the stored entry's create() for an instance, and returns null when the key is absent. The alias
 * lookups first turn a string into a code through the ObjectTypeCode or TableTypeCode enum and
 * then use the code tables, while findObjectType asks DxfEntityUtils before the registry. Three
 * lookups rebuild tables when they find objectTypesByCode or objectTypesByName empty.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfio;

import com.belvovio.viewer.internal.dwg.blocks.DxfEntityUtils;
import com.belvovio.viewer.internal.cad.core.impl.internal.dxfconst.TableTypeCode;
import com.belvovio.viewer.internal.cad.core.impl.internal.dxfconst.ObjectTypeCode;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.AlignedDimensionEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.CodedObjectTypeEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.CodedTableEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.DiametricDimensionEntry;
import com.belvovio.viewer.internal.cad.factories.DxfEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.DxfEntry1;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.DxfEntry2;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.DxfEntry3;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.Face3dEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.FaceRecordEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.LayoutEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.MLeaderEntry;
import com.belvovio.viewer.internal.cad.factories.ObjectTypeEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry3;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry4;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry5;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry6;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry7;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry8;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry9;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry10;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry11;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry12;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry14;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry15;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry18;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry19;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry20;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry21;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry22;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry24;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry26;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry27;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry28;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry29;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry30;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry31;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry32;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry33;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry34;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry36;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry37;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry38;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry40;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry41;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry47;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry48;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry49;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry50;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry51;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry52;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry53;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry54;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry55;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry56;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry57;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ObjectTypeEntry58;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.OrdinateDimensionEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.PlotSettingsEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.PolyFaceMeshEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.PolyFaceMeshVertexEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.PolygonMeshEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.PolygonMeshVertexEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.Polyline2dEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.Polyline3dEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.Polyline3dVertexEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.RadialDimensionEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.RasterImageEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.RotatedDimensionEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.Solid3dEntry;
import com.belvovio.viewer.internal.cad.factories.TableEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry1;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry2;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry3;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry4;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry5;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry6;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry7;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry8;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry9;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry10;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry11;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry12;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry13;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry14;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry15;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry16;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry17;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry18;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry19;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry20;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry21;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry22;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry23;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry24;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry25;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry26;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry27;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry28;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry29;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry30;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry31;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry32;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry33;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry34;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry35;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry36;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry37;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry38;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry39;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry43;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry44;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry45;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry46;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry47;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry48;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry49;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry50;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry51;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry52;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry53;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry54;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry55;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry57;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry58;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry59;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry60;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry62;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry63;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry64;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry65;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry66;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry67;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry68;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry69;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry71;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry72;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry73;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry74;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry75;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry77;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry78;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry79;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry80;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry81;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry82;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry83;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry84;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry85;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry86;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry93;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry94;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TableEntry95;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.ThreePointAngularDimensionEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.TwoLineAngularDimensionEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.Vertex2dEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.VertexEntry;
import com.belvovio.viewer.internal.cad.core.impl.internal.factories.WipeoutEntry;
import com.belvovio.viewer.internal.cad.dxf.entities.CadEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.core.impl.internal.entities.Solid3dEntity;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * Static-only registry: every member is static, so all callers in the class loader share the same
 * five tables and see any rebuild one of them triggers.
 */
public final class EntityTypeRegistry
{

  /**
   * Integer object type codes mapped to ObjectTypeEntry factories, read by getObjectType and
   * createSpecialEntity; getObjectTypeByCodeAndName reads it with string keys built from an enum
   * name plus a suffix.
   */
  private static Hashtable2 objectTypesByCode =
        new Hashtable2();
  /**
   * Integer table type codes mapped to TableEntry factories; the codes form their own number
   * space, so 45 here and 45 in objectTypesByCode name different factories.
   */
  private static Hashtable2 tablesByCode = new Hashtable2();
  /**
   * Name-keyed ObjectTypeEntry factories, read by getObjectTypeByDxfName and hasObjectType.
   */
  private static Hashtable2 objectTypesByName = new Hashtable2();
  /**
   * Name-keyed TableEntry factories, read by getTableByDxfName and as the second check in
   * hasObjectType.
   */
  private static Hashtable2 tablesByName = new Hashtable2();
  /**
   * Integer codes mapped to DxfEntry factories, read only by getDxfType.
   */
  private static Hashtable2 dxfTypesByCode = new Hashtable2();
  /**
   * The position of each name matters: getObjectTypeByAlias switches on the index indexOf returns
   * (0, 1 or 2), so reordering these constructor arguments changes which object code each alias is
   * rewritten to.
   */
  public static final StringIndex ignoredTypeNames;

  /**
   * Java runs static initializers in textual order, so the hashtables declared above already exist
   * when initAll runs; moving this block above those declarations would make every init method
   * call clear() on a null field.
   */
  static
  {
    initAll();
    // Assigned after initAll because none of the init methods reads it; it must stay assigned
    // exactly once here since the field is final.
    ignoredTypeNames = new StringIndex("3DSOLID", "3DFACE", "MLEADER");
  }

  /**
   * Returns a new instance from the entry registered under typeCode, or null when the code has no
   * entry; every call invokes create() again rather than reusing an earlier result.
   */
  public static DwgEntity getObjectType(int typeCode)
  {
    if (objectTypesByCode.containsKey(typeCode))
    {
      // The cast holds because only ObjectTypeEntry subclasses are stored under integer keys in
      // this table; storing another kind of value under an integer key would fail here with a
      // ClassCastException.
      return ((ObjectTypeEntry) objectTypesByCode.getItem(typeCode)).create();
    
    }
    return null;
  }
  /**
   * Two-stage lookup: the shared entity factory in DxfEntityUtils gets the first chance, and the
   * registry is only a fallback.
   */
  public static DwgEntity findObjectType(int typeCode)
  {
	  DwgEntity entity = DxfEntityUtils.createEntity(typeCode);
	  
	  // A non-null entity from DxfEntityUtils wins even if the registry also has an entry for this
	  // code, so a code handled in both places never reaches objectTypesByCode.
	  if (entity != null)
	  {
		  return entity;
	  }
	  
	  // Reached only when DxfEntityUtils returned null; may itself return null when the code is
	  // unregistered here too.
	  return getObjectType(typeCode);
  }
  /**
   * Same contract as getObjectType but over tablesByCode; an unregistered code yields null, not an
   * exception.
   */
  public static DwgCompositeObject getTable(int typeCode)
  {
    if (tablesByCode.containsKey(typeCode))
      return ((TableEntry) tablesByCode.getItem(typeCode)).create();
    return null;
  }
  /**
   * Lookup over the three codes put in by initDxfTypes; any other code, including 0 or a negative
   * value, yields null.
   */
  public static CadEntity getDxfType(int typeCode)
  {
    if (dxfTypesByCode.containsKey(typeCode))
      return ((DxfEntry) dxfTypesByCode.getItem(typeCode)).create();
    return null;
  }
  /**
   * Accepts either an ObjectTypeCode constant name or one of the three alias strings held in
   * ignoredTypeNames, and returns null for anything that cannot be resolved.
   */
  public static DwgEntity getObjectTypeByAlias(String name)
  {
    // The try covers the enum parse; a name that is not a constant of ObjectTypeCode, or a failure
    // from TypeHelper, ends in the catch below rather than propagating to the caller.
    try
    {
      // map the aliases onto their object type codes before parsing
      switch (ignoredTypeNames.indexOf(name))
      {
        // Index 0 is "3DSOLID", rewritten to the ObjectTypeCode name of value 2, the code under
        // which Solid3dEntry is registered in initObjectTypes.
        case 0:
            name = EnumUtils.toString(ObjectTypeCode.class, 2);
          break;
        // Index 1 is "3DFACE", rewritten to the name of value 1, the key that carries Face3dEntry.
        case 1:
            name = EnumUtils.toString(ObjectTypeCode.class, 1);
          break;
        // Index 2 is "MLEADER", rewritten to the name of value 25, the key that carries
        // MLeaderEntry; any index other than 0 to 2 leaves name unchanged, so ordinary enum names
        // pass straight through to the parse.
        case 2:
            name = EnumUtils.toString(ObjectTypeCode.class, 25);
          break;
      }
      // The parsed enum value is cast to int and fed to getObjectType, so a name that parses but
      // whose code has no factory still returns null.
      return getObjectType((int) EnumBase.parse(TypeHelper.getType(ObjectTypeCode.class), name));
    }
    catch (RuntimeException ex)
    {
      // Every RuntimeException from the parse or the lookup collapses to null, so callers cannot
      // tell an unknown name from a failing factory.
      return null;
    }
  }
  /**
   * Table counterpart of getObjectTypeByAlias with no alias rewriting: the name must already be a
   * TableTypeCode constant name.
   */
  public static DwgCompositeObject getTableByAlias(String name)
  {
    try
    {
      // Parses against TableTypeCode, not ObjectTypeCode, so the same string can resolve to a
      // different numeric code than it would for objects.
      return getTable((int) EnumBase.parse(TypeHelper.getType(TableTypeCode.class), name));
    }
    catch (RuntimeException ex)
    {
      // As in the object variant, any RuntimeException from parsing or creation becomes a null
      // result.
      return null;
    }
  }
  /**
   * Builds a composite string key from the ObjectTypeCode name of typeCode followed by name, and
   * creates from the entry stored under that key.
   */
  public static DwgEntity getObjectTypeByCodeAndName(int typeCode, String name)
  {
    // An empty code table is taken to mean the registry has not been filled, so it is rebuilt
    // before the lookup; this only refills objectTypesByCode, not the name tables.
    if (objectTypesByCode.size() == 0)
    {
      initObjectTypes();
    }
    // The concatenated key is computed twice, once for containsKey and once for getItem; both
    // calls must build the identical string or the lookup and the fetch would disagree.
    if (objectTypesByCode.containsKey(StringHelper.concat(new String[] {
        EnumUtils.toString(ObjectTypeCode.class, typeCode), name})))
      return ((ObjectTypeEntry) objectTypesByCode.getItem(StringHelper
          .concat(new String[] {EnumUtils.toString(ObjectTypeCode.class, typeCode), name}))).create();
    // Null when no entry sits under the combined key, which includes every case where the table
    // holds only integer keys for this code.
    return null;
  }
  /**
   * Returns a fresh Solid3dEntity built directly with its constructor, not through the
   * Solid3dEntry factory, but only while code 2 is registered.
   */
  public static Solid3dEntity createSpecialEntity()
  {
    // An empty object code table triggers a full initAll, which clears and refills all five
    // tables, not just the object codes.
    if (objectTypesByCode.size() == 0)
    {
      initAll();
    }

    // Key 2 is the code that initObjectTypes maps to Solid3dEntry and that the "3DSOLID" alias
    // resolves to, so this check ties the special entity to that registration.
    if (objectTypesByCode.containsKey(2))
      return new Solid3dEntity();
    // Null when code 2 has no entry, even though the Solid3dEntity constructor itself needs
    // nothing from the table.
    return null;
  }
  /**
   * Exact-string lookup over objectTypesByName, for example "AcDbWipeout" yields whatever
   * WipeoutEntry.create() returns; keys are matched as stored, so case or spacing differences
   * miss.
   */
  public static DwgEntity getObjectTypeByDxfName(String name)
  {
    if (objectTypesByName.size() == 0)
    {
      initObjectTypes();
    }
    // Only ObjectTypeEntry values are put under string keys in this table, which is what makes the
    // cast safe.
    if (objectTypesByName.containsKey(name))
      return ((ObjectTypeEntry) objectTypesByName.getItem(name)).create();
    // Unknown names yield null rather than an exception.
    return null;
  }
  /**
   * No empty-table check here, unlike the object lookups, so it depends entirely on the static
   * initializer having filled tablesByName.
   */
  public static DwgCompositeObject getTableByDxfName(String name)
  {
    // "AcDbPlotSettings" and "AcDbLayout" are the string keys added in initTableNames.
    if (tablesByName.containsKey(name))
      return ((TableEntry) tablesByName.getItem(name)).create();
    // Unknown table names yield null.
    return null;
  }
  /**
   * Reports whether a name resolves to a non-null entry, checking object names first and table
   * names second.
   */
  public static boolean hasObjectType(String name)
  {
    boolean found = false;

    // The else branch below means table names are consulted only when the name is not an
    // object-name key at all; a key present here with a null value gives false without checking
    // tablesByName.
    if (objectTypesByName.containsKey(name))
    {
      // Presence of the key alone is not enough: the stored value must also be non-null.
      if (objectTypesByName.getItem(name) != null)
      {
        found = true;

      }
    }
    else if (tablesByName.containsKey(name))
    {
      // Same non-null rule applied to the table-name entry.
      if (tablesByName.getItem(name) != null)
      {
        found = true;
    
      }
    }
    // False when neither table has the name, or when the table that has it holds null for it.
    return found;
  }

  /**
   * Fills the five tables one after another; each init method clears its own table first, so
   * calling this again rebuilds the registry instead of adding duplicate entries.
   */
  private static void initAll()
  {
    // The three lookups that rebuild on an empty table depend on these methods clearing before
    // adding, which keeps a repeated initialization from leaving stale factories behind.
    initObjectTypes();
    initObjectNames();
    initTables();
    initTableNames();
    initDxfTypes();
  }

  /**
   * Registers one factory per object type code; most codes get their own entry class, while 43, 44
   * and 45 share CodedObjectTypeEntry, each instance constructed with its own code.
   */
  private static void initObjectTypes()
  {
    // Clearing first lets this method run again from getObjectTypeByCodeAndName without keeping
    // earlier factories.
    objectTypesByCode.clear();
    objectTypesByCode.addItem(49, new ObjectTypeEntry49());
    objectTypesByCode.addItem(51, new ObjectTypeEntry51());
    objectTypesByCode.addItem(4, new ObjectTypeEntry4());
    objectTypesByCode.addItem(7, new ObjectTypeEntry7());
    objectTypesByCode.addItem(3, new ObjectTypeEntry3());
    objectTypesByCode.addItem(32, new ObjectTypeEntry32());
    objectTypesByCode.addItem(24, new ObjectTypeEntry24());
    // CodedObjectTypeEntry receives the same number it is keyed under, so the key and the
    // constructor argument must be changed together.
    objectTypesByCode.addItem(45, new CodedObjectTypeEntry(45));
    objectTypesByCode.addItem(44, new CodedObjectTypeEntry(44));
    objectTypesByCode.addItem(43, new CodedObjectTypeEntry(43));
    objectTypesByCode.addItem(48, new ObjectTypeEntry48());
    objectTypesByCode.addItem(38, new ObjectTypeEntry38());
    objectTypesByCode.addItem(30, new ObjectTypeEntry30());
    objectTypesByCode.addItem(46, new VertexEntry());
    objectTypesByCode.addItem(10, new ObjectTypeEntry10());
    objectTypesByCode.addItem(41, new ObjectTypeEntry41());
    objectTypesByCode.addItem(26, new ObjectTypeEntry26());
    objectTypesByCode.addItem(31, new ObjectTypeEntry31());
    objectTypesByCode.addItem(33, new ObjectTypeEntry33());
    objectTypesByCode.addItem(29, new ObjectTypeEntry29());
    objectTypesByCode.addItem(28, new ObjectTypeEntry28());
    objectTypesByCode.addItem(50, new ObjectTypeEntry50());
    objectTypesByCode.addItem(34, new ObjectTypeEntry34());
    objectTypesByCode.addItem(20, new ObjectTypeEntry20());
    objectTypesByCode.addItem(19, new ObjectTypeEntry19());
    objectTypesByCode.addItem(12, new ObjectTypeEntry12());
    objectTypesByCode.addItem(37, new ObjectTypeEntry37());
    // Code 2 is the key createSpecialEntity checks and the target of the "3DSOLID" alias; removing
    // or renumbering it changes both.
    objectTypesByCode.addItem(2, new Solid3dEntry());
    objectTypesByCode.addItem(8, new ObjectTypeEntry8());
    objectTypesByCode.addItem(21, new ObjectTypeEntry21());
    objectTypesByCode.addItem(9, new ObjectTypeEntry9());
    objectTypesByCode.addItem(11, new ObjectTypeEntry11());
    objectTypesByCode.addItem(15, new ObjectTypeEntry15());
    objectTypesByCode.addItem(22, new ObjectTypeEntry22());
    objectTypesByCode.addItem(5, new ObjectTypeEntry5());
    objectTypesByCode.addItem(27, new ObjectTypeEntry27());
    objectTypesByCode.addItem(6, new ObjectTypeEntry6());
    objectTypesByCode.addItem(40, new ObjectTypeEntry40());
    objectTypesByCode.addItem(47, new ObjectTypeEntry47());
    // Code 1 is the target of the "3DFACE" alias in getObjectTypeByAlias.
    objectTypesByCode.addItem(1, new Face3dEntry());
    objectTypesByCode.addItem(18, new ObjectTypeEntry18());
    // Code 25 is the target of the "MLEADER" alias in getObjectTypeByAlias.
    objectTypesByCode.addItem(25, new MLeaderEntry());
    objectTypesByCode.addItem(54, new ObjectTypeEntry54());
    objectTypesByCode.addItem(55, new ObjectTypeEntry55());
    objectTypesByCode.addItem(56, new ObjectTypeEntry56());
    objectTypesByCode.addItem(58, new ObjectTypeEntry58());
    objectTypesByCode.addItem(57, new ObjectTypeEntry57());
    objectTypesByCode.addItem(14, new ObjectTypeEntry14());
    objectTypesByCode.addItem(36, new ObjectTypeEntry36());
    objectTypesByCode.addItem(52, new ObjectTypeEntry52());
    objectTypesByCode.addItem(53, new ObjectTypeEntry53());
  }

  /**
   * Registers factories keyed by DXF subclass names such as "AcDbAlignedDimension", used by
   * getObjectTypeByDxfName and hasObjectType.
   */
  private static void initObjectNames()
  {
    // Clears only objectTypesByName; other tables are left untouched.
    objectTypesByName.clear();
    objectTypesByName.addItem("AcDb2LineAngularDimension", new TwoLineAngularDimensionEntry());
    objectTypesByName.addItem("AcDbAlignedDimension", new AlignedDimensionEntry());
    objectTypesByName.addItem("AcDbRotatedDimension", new RotatedDimensionEntry());
    objectTypesByName.addItem("AcDbRadialDimension", new RadialDimensionEntry());
    objectTypesByName.addItem("AcDbDiametricDimension", new DiametricDimensionEntry());
    objectTypesByName.addItem("AcDbOrdinateDimension", new OrdinateDimensionEntry());
    objectTypesByName.addItem("AcDb3PointAngularDimension", new ThreePointAngularDimensionEntry());
    objectTypesByCode.addItem("AcDbVertex", new VertexEntry());
    objectTypesByName.addItem("AcDb2dVertex", new Vertex2dEntry());
    objectTypesByName.addItem("AcDb3dPolylineVertex", new Polyline3dVertexEntry());
    objectTypesByName.addItem("AcDbPolyFaceMeshVertex", new PolyFaceMeshVertexEntry());
    objectTypesByName.addItem("AcDbFaceRecord", new FaceRecordEntry());
    objectTypesByName.addItem("AcDbPolygonMeshVertex", new PolygonMeshVertexEntry());
    objectTypesByName.addItem("AcDb2dPolyline", new Polyline2dEntry());
    objectTypesByName.addItem("AcDb3dPolyline", new Polyline3dEntry());
    objectTypesByName.addItem("AcDbPolyFaceMesh", new PolyFaceMeshEntry());
    objectTypesByName.addItem("AcDbPolygonMesh", new PolygonMeshEntry());
    objectTypesByName.addItem("AcDbWipeout", new WipeoutEntry());
    objectTypesByName.addItem("AcDbRasterImage", new RasterImageEntry());
  }

  /**
   * Registers one factory per table type code; 56 and 61 both use PlotSettingsEntry and 40, 41, 42
   * and 76 use CodedTableEntry, each constructed with the code it is stored under.
   */
  private static void initTables()
  {
    // Clearing first keeps a repeated initAll from stacking entries.
    tablesByCode.clear();
    // The constructor argument repeats the key, so changing one without the other makes the entry
    // describe a different code from the one it is found under.
    tablesByCode.addItem(56, new PlotSettingsEntry(56));
    tablesByCode.addItem(61, new PlotSettingsEntry(61));
    tablesByCode.addItem(93, new TableEntry93());
    tablesByCode.addItem(52, new TableEntry52());
    tablesByCode.addItem(53, new TableEntry53());
    tablesByCode.addItem(45, new TableEntry45());
    tablesByCode.addItem(43, new TableEntry43());
    tablesByCode.addItem(44, new TableEntry44());
    tablesByCode.addItem(73, new TableEntry73());
    tablesByCode.addItem(62, new TableEntry62());
    tablesByCode.addItem(85, new TableEntry85());
    tablesByCode.addItem(27, new TableEntry27());
    tablesByCode.addItem(78, new TableEntry78());
    tablesByCode.addItem(58, new TableEntry58());
    tablesByCode.addItem(4, new TableEntry4());
    tablesByCode.addItem(66, new TableEntry66());
    tablesByCode.addItem(59, new TableEntry59());
    tablesByCode.addItem(29, new TableEntry29());
    tablesByCode.addItem(94, new TableEntry94());
    tablesByCode.addItem(95, new TableEntry95());
    tablesByCode.addItem(75, new TableEntry75());
    tablesByCode.addItem(77, new TableEntry77());
    tablesByCode.addItem(86, new TableEntry86());
    tablesByCode.addItem(3, new TableEntry3());
    tablesByCode.addItem(38, new TableEntry38());
    tablesByCode.addItem(67, new TableEntry67());
    tablesByCode.addItem(64, new TableEntry64());
    tablesByCode.addItem(63, new TableEntry63());
    tablesByCode.addItem(65, new TableEntry65());
    tablesByCode.addItem(83, new TableEntry83());
    tablesByCode.addItem(82, new TableEntry82());
    tablesByCode.addItem(84, new TableEntry84());
    tablesByCode.addItem(5, new TableEntry5());
    tablesByCode.addItem(72, new TableEntry72());
    tablesByCode.addItem(49, new TableEntry49());
    tablesByCode.addItem(69, new TableEntry69());
    tablesByCode.addItem(68, new TableEntry68());
    tablesByCode.addItem(81, new TableEntry81());
    tablesByCode.addItem(79, new TableEntry79());
    // The four CodedTableEntry registrations follow the same rule: argument and key must match.
    tablesByCode.addItem(76, new CodedTableEntry(76));
    tablesByCode.addItem(40, new CodedTableEntry(40));
    tablesByCode.addItem(41, new CodedTableEntry(41));
    tablesByCode.addItem(42, new CodedTableEntry(42));
    tablesByCode.addItem(80, new TableEntry80());
    tablesByCode.addItem(7, new TableEntry7());
    tablesByCode.addItem(1, new TableEntry1());
    tablesByCode.addItem(2, new TableEntry2());
    tablesByCode.addItem(74, new TableEntry74());
    tablesByCode.addItem(8, new TableEntry8());
    tablesByCode.addItem(9, new TableEntry9());
    tablesByCode.addItem(47, new TableEntry47());
    tablesByCode.addItem(17, new TableEntry17());
    tablesByCode.addItem(20, new TableEntry20());
    tablesByCode.addItem(14, new TableEntry14());
    tablesByCode.addItem(37, new TableEntry37());
    tablesByCode.addItem(36, new TableEntry36());
    tablesByCode.addItem(23, new TableEntry23());
    tablesByCode.addItem(33, new TableEntry33());
    tablesByCode.addItem(34, new TableEntry34());
    tablesByCode.addItem(22, new TableEntry22());
    tablesByCode.addItem(19, new TableEntry19());
    tablesByCode.addItem(71, new TableEntry71());
    tablesByCode.addItem(60, new TableEntry60());
    tablesByCode.addItem(57, new TableEntry57());
    tablesByCode.addItem(55, new TableEntry55());
    tablesByCode.addItem(50, new TableEntry50());
    tablesByCode.addItem(6, new TableEntry6());
    tablesByCode.addItem(21, new TableEntry21());
    tablesByCode.addItem(15, new TableEntry15());
    tablesByCode.addItem(13, new TableEntry13());
    tablesByCode.addItem(32, new TableEntry32());
    tablesByCode.addItem(18, new TableEntry18());
    tablesByCode.addItem(35, new TableEntry35());
    tablesByCode.addItem(31, new TableEntry31());
    tablesByCode.addItem(12, new TableEntry12());
    tablesByCode.addItem(16, new TableEntry16());
    tablesByCode.addItem(46, new TableEntry46());
    tablesByCode.addItem(30, new TableEntry30());
    tablesByCode.addItem(11, new TableEntry11());
    tablesByCode.addItem(28, new TableEntry28());
    tablesByCode.addItem(24, new TableEntry24());
    tablesByCode.addItem(25, new TableEntry25());
    tablesByCode.addItem(26, new TableEntry26());
    tablesByCode.addItem(39, new TableEntry39());
    tablesByCode.addItem(10, new TableEntry10());
    tablesByCode.addItem(48, new TableEntry48());
    tablesByCode.addItem(54, new TableEntry54());
    tablesByCode.addItem(51, new TableEntry51());
  }

  /**
   * Name-keyed table factories used by getTableByDxfName and hasObjectType.
   */
  private static void initTableNames()
  {
    // Clears only tablesByName before refilling it.
    tablesByName.clear();
    // Here PlotSettingsEntry is built without a code, unlike the two code-keyed registrations in
    // initTables.
    tablesByName.addItem("AcDbPlotSettings", new PlotSettingsEntry());
    tablesByName.addItem("AcDbLayout", new LayoutEntry());
    tablesByName.addItem(45, new TableEntry45());
    tablesByName.addItem(43, new TableEntry43());
  }

  /**
   * Registers the three DXF-type factories read by getDxfType; codes 1, 2 and 3 here are
   * independent of the same numbers in the object and table code tables.
   */
  private static void initDxfTypes()
  {
    // Clearing first lets initAll rebuild this table without duplicates.
    dxfTypesByCode.clear();
    dxfTypesByCode.addItem(1, new DxfEntry1());
    dxfTypesByCode.addItem(2, new DxfEntry2());
    dxfTypesByCode.addItem(3, new DxfEntry3());
  }

  /**
   * Private constructor so the class cannot be instantiated; all access goes through the static
   * methods.
   */
  private EntityTypeRegistry() {}
}
