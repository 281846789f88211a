/*
 * Keeps a static cache of PresetGeometry2 objects keyed by an integer type, and builds each one
 * the first time it is asked for. createRegistry runs once during class initialization. It seeds
 * the map with a null slot for the int form of every RunHandler enum value. getElement then works
 * under one shared lock: it returns the cached object, or calls the static factory the switch
 * picks for that key, stores the result and returns what the map now holds. Keys 5 and -1 are
 * always filled together with one object, and a key with no case stores nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class ElementFactoryRegistry {
   /**
    * Built by createRegistry during static initialization, before any call to getElement can run.
    * It starts with every seeded key mapped to null, and each key is filled in lazily by
    * getElement.
    */
   private static final Dictionary2<Integer, PresetGeometry2> elementCache = createRegistry();
   /**
    * The single monitor for every read and write of elementCache. The map itself is used only
    * while this lock is held.
    */
   private static final Object lock = new Object();
   /**
    * Returns the cached PresetGeometry2 for elementType, building and storing it on a cache miss.
    * A factory call happens only when the stored value is null. So if a factory returns null, the
    * next request for that key calls it again instead of caching the miss.
    */
   public static PresetGeometry2 getElement(int elementType) {
      // Every factory call runs while this lock is held. Two threads asking for the same key
      // therefore cannot both build it, but a slow factory blocks requests for all other keys
      // until it finishes.
      synchronized (lock) {
         PresetGeometry2 element = elementCache.get_Item(elementType);
         // A null here covers two cases: a seeded slot not built yet, and a key the map does not
         // hold, whatever get_Item yields for that. Only a non-null value skips the switch.
         if (element == null) {
            // Each case calls one static factory with no arguments. It stores the result under the
            // requested key, so the next request for that key takes the cached branch below. Every
            // factory must return something set_Item accepts as a PresetGeometry2, whatever its
            // own name suggests.
            switch(elementType) {
            // Keys 1 to 4 follow the common pattern. The new object goes under elementType itself,
            // so nothing else in the map changes.
            case 1:
               elementCache.set_Item(elementType, DefaultTemplateFactory2.createDefaultTemplate());
               break;
            case 2:
               elementCache.set_Item(elementType, ConfigFactory.createDefaultConfig());
               break;
            case 3:
               elementCache.set_Item(elementType, DefaultTableFactory2.createDefaultTable());
               break;
            case 4:
               elementCache.set_Item(elementType, DefaultPartTemplate.createTemplate());
               break;
            case 5:
            // Key 5 and key -1 share this case, so a request for either one builds the same object
            // and writes both slots.
            case 
            
-1:
               // -1 shares the entry created for 5
               elementCache.set_Item(5, PresetEllipseDefinition.create());
               // Reading the value back from key 5 gives key -1 the very object just stored, not a
               // second one from another factory call. A request for -1 while 5 is already cached
               // still builds a new object and overwrites key 5 as well. Callers that fetched 5
               // before and after that point can then hold different instances.
               elementCache.set_Item(
               
                     -1, elementCache.get_Item(5));
               // Without this break, control would fall into case 6 and overwrite key 6 with an
               // object of the wrong kind.
               break;
            // From 6 onward every key up to 187 has its own case. Each stores only under
            // elementType, with no sharing like the 5 and -1 pair.
            case 6:
               elementCache.set_Item(elementType, GeometryPreset6.create());
               break;
            case 7:
               elementCache.set_Item(elementType, PresetShapeDefinitions4.createPresetGeometry());
               break;
            case 8:
               elementCache.set_Item(elementType, PresetShapeFactory3.buildPresetGeometry());
               break;
            case 9:
               elementCache.set_Item(elementType, ShapeGeometryPresets2.create());
               break;
            case 10:
               elementCache.set_Item(elementType, LayoutTables.createTables());
               break;
            case 11:
               elementCache.set_Item(elementType, SpecTableFactory.createSpecTable());
               break;
            case 12:
               elementCache.set_Item(elementType, FlowchartPresetGeometry.buildDefinition());
               break;
            case 13:
               elementCache.set_Item(elementType, ShapePresetGeometry.createGeometry());
               break;
            case 14:
               elementCache.set_Item(elementType, ShapeGeometry3.createGeometry());
               break;
            case 15:
               // Each case here only calls a factory. Any setup the factory needs must happen
               // inside that factory, because nothing else runs before the result is stored.
               elementCache.set_Item(elementType, ChartDataFactory.createSampleData());
               break;
            case 16:
               elementCache.set_Item(elementType, ShapeDefinitionFactory.createShapeDefinition());
               break;
            case 17:
               elementCache.set_Item(elementType, GeometryPreset17.create());
               break;
            case 18:
               elementCache.set_Item(elementType, PresetGeometryFactory3.create());
               break;
            case 19:
               elementCache.set_Item(elementType, PresetShapeFactory5.createPresetGeometry());
               break;
            case 20:
               elementCache.set_Item(elementType, ArcShapeGeometry.presetGeometry());
               break;
            case 21:
               elementCache.set_Item(elementType, ShapeGeometryFactory6.createShapeGeometry());
               break;
            case 22:
               elementCache.set_Item(elementType, PresetGeometryFactory4.create());
               break;
            case 23:
               elementCache.set_Item(elementType, GeometryPreset23.create());
               break;
            case 24:
               // Several neighbouring keys map to factory methods with similar names, such as
               // createDefaultTable. Each key still reaches exactly one factory, so two keys never
               // share a cached object unless a factory itself hands back a shared one.
               elementCache.set_Item(elementType, MetricsTableFactory.createDefaultTable());
               break;
            case 25:
               elementCache.set_Item(elementType, SpreadProfileFactory.createProfile());
               break;
            case 26:
               elementCache.set_Item(elementType, AltProfileFactory.createProfile());
               break;
            case 27:
               elementCache.set_Item(elementType, PresetRoundRectDefinition.create());
               break;
            case 28:
               elementCache.set_Item(elementType, PresetGeometryFactory8.build());
               break;
            case 29:
               elementCache.set_Item(elementType, PresetGeometryFactory6.createGeometry());
               break;
            case 30:
               elementCache.set_Item(elementType, ChordPresetGeometry.buildDefinition());
               break;
            case 31:
               elementCache.set_Item(elementType, PresetGeometryTable.createGeometry());
               break;
            case 32:
               elementCache.set_Item(elementType, PresetGeometryFactory7.createPresetGeometry());
               break;
            case 33:
               elementCache.set_Item(elementType, ShapeGeometryChord.create());
               break;
            case 34:
               elementCache.set_Item(elementType, PresetGeometryPrimary.createPreset());
               break;
            case 35:
               elementCache.set_Item(elementType, FrameGeometryPresets.createPresetGeometry());
               break;
            case 36:
               elementCache.set_Item(elementType, SimpleShapePreset.createPreset());
               break;
            case 37:
               elementCache.set_Item(elementType, PresetGeometries2.createShapeGeometry());
               break;
            case 38:
               elementCache.set_Item(elementType, ChordGuides.buildGuides());
               break;
            case 39:
               elementCache.set_Item(elementType, AltGeometryFactory.createAltGeometry());
               break;
            case 40:
               elementCache.set_Item(elementType, ShapeGeometryArc.create());
               break;
            case 41:
               elementCache.set_Item(elementType, PresetGeometryFactory17.buildPresetGeometry());
               break;
            case 42:
               elementCache.set_Item(elementType, LayoutDataFactory2.createDefaults());
               break;
            case 43:
               elementCache.set_Item(elementType, ShapeGeometryFactory10.createDefinition());
               break;
            case 44:
               elementCache.set_Item(elementType, CurveShapeDefinition.buildCurveDefinition());
               break;
            case 45:
               elementCache.set_Item(elementType, ShapeGeometryPresets.createPresetGeometry());
               break;
            case 46:
               elementCache.set_Item(elementType, GeometryDefinitions2.createGeometry());
               break;
            case 47:
               elementCache.set_Item(elementType, PresetGeometryFactory14.createGeometry());
               break;
            case 48:
               elementCache.set_Item(elementType, GeometryPreset48.create());
               break;
            case 49:
               elementCache.set_Item(elementType, GeometryDefinitions.createDefinition());
               break;
            case 50:
               elementCache.set_Item(elementType, ShapeGeometryFactory11.buildShapeGeometry());
               break;
            case 51:
               elementCache.set_Item(elementType, ShapeGeometryFactory9.createGeometry());
               break;
            case 52:
               elementCache.set_Item(elementType, PresetGeometryAdjust2Definitions.createGeometry());
               break;
            case 53:
               elementCache.set_Item(elementType, PresetShapeFactory4.createPresetGeometry());
               break;
            case 54:
               elementCache.set_Item(elementType, PresetGeometry3Adj.create());
               break;
            case 55:
               elementCache.set_Item(elementType, PresetShapeFactory2.buildPresetGeometry());
               break;
            case 56:
               elementCache.set_Item(elementType, ArrowPresetFactory.createGeometry());
               break;
            case 57:
               elementCache.set_Item(elementType, FourAdjustShapeDefinition.buildFourAdjustDefinition());
               break;
            case 58:
               elementCache.set_Item(elementType, PresetGeometryDefinitions.createDefinition());
               break;
            case 59:
               elementCache.set_Item(elementType, CalloutShapePresets.buildDefinition());
               break;
            case 60:
               elementCache.set_Item(elementType, CalloutPresetDefinitions.create());
               break;
            case 61:
               elementCache.set_Item(elementType, PresetShapes.createPresetDefinition());
               break;
            case 62:
               elementCache.set_Item(elementType, QuadArrowGeometries.createGeometry());
               break;
            case 63:
               elementCache.set_Item(elementType, PresetGeometryFactory13.createPresetGeometry());
               break;
            case 64:
               elementCache.set_Item(elementType, ShapeGeometryFactory7.createPresetGeometry());
               break;
            case 65:
               // The stored type comes from the factory's return value, not from the factory's
               // class name. This entry goes into the same PresetGeometry2 map as the geometry
               // factories.
               elementCache.set_Item(elementType, ByteBuffer2.create());
               break;
            case 66:
               elementCache.set_Item(elementType, GeometryPreset66.create());
               break;
            case 67:
               elementCache.set_Item(elementType, GeometryPreset67.create());
               break;
            case 68:
               elementCache.set_Item(elementType, PresetGeometryFactory16.buildPresetGeometry());
               break;
            case 69:
               elementCache.set_Item(elementType, ShapePresetFactory.buildPresetDefinition());
               break;
            case 70:
               elementCache.set_Item(elementType, ArcPresetGeometry.buildDefinition());
               break;
            case 71:
               elementCache.set_Item(elementType, PresetGeometry.createGeometry());
               break;
            case 72:
               elementCache.set_Item(elementType, PresetShapeGeometries.createPresetGeometry());
               break;
            case 73:
               elementCache.set_Item(elementType, CurvedShapePresets.buildDefinition());
               break;
            case 74:
               elementCache.set_Item(elementType, GeometryPreset74.create());
               break;
            case 75:
               elementCache.set_Item(elementType, GeometryPreset75.create());
               break;
            case 76:
               elementCache.set_Item(elementType, PresetGeometryFactory9.createPresetGeometry());
               break;
            case 77:
               elementCache.set_Item(elementType, PresetGeometryFactory.createDefaultGeometry());
               break;
            case 78:
               elementCache.set_Item(elementType, PresetArcDefinition.create());
               break;
            case 79:
               elementCache.set_Item(elementType, LineTo.create());
               break;
            case 80:
               elementCache.set_Item(elementType, PresetGeometryFactory11.createPresetGeometry());
               break;
            case 81:
               elementCache.set_Item(elementType, PathShapeGeometryFactory.createPathGeometry());
               break;
            case 82:
               elementCache.set_Item(elementType, PresetTableFactory.createPreset());
               break;
            case 83:
               elementCache.set_Item(elementType, GeometryPreset83.create());
               break;
            case 84:
               elementCache.set_Item(elementType, GeometryPreset84.create());
               break;
            case 85:
               elementCache.set_Item(elementType, UserFieldDeclsElement.create());
               break;
            case 86:
               elementCache.set_Item(elementType, ShapePresets.createPresets());
               // The number of each case is the only link between a requested type and its
               // factory. Changing a case label moves that factory's output to a different cache
               // key for every caller.
               break;
            case 87:
               elementCache.set_Item(elementType, TableDefaults2.create());
               break;
            case 88:
               elementCache.set_Item(elementType, PresetShapeFactory.createArcGeometry());
               break;
            case 89:
               elementCache.set_Item(elementType, PresetGeometryFactory12.createDefinition());
               break;
            case 90:
               elementCache.set_Item(elementType, PresetGeometryAdjustDefinitions.createGeometry());
               break;
            case 91:
               elementCache.set_Item(elementType, ShapeGeometryPresets3.createPresetGeometry());
               break;
            case 92:
               elementCache.set_Item(elementType, TableFactory2.buildFontTable());
               break;
            case 93:
               elementCache.set_Item(elementType, PresetGeometries.create());
               break;
            case 94:
               elementCache.set_Item(elementType, ShapeGeometryFactory2.createGeometry());
               break;
            case 95:
               elementCache.set_Item(elementType, GeometryPresets.createPresetGeometry());
               break;
            case 96:
               elementCache.set_Item(elementType, ListStyleFactory.createDefault());
               break;
            case 97:
               elementCache.set_Item(elementType, GeometryPreset97.create());
               break;
            case 98:
               elementCache.set_Item(elementType, ImageOptions.create());
               break;
            case 99:
               elementCache.set_Item(elementType, GeometryPreset99.create());
               break;
            case 100:
               elementCache.set_Item(elementType, CustomShapePresetGeometry.createGeometry());
               break;
            case 101:
               elementCache.set_Item(elementType, RoundRectGeometryFactory.createDefinition());
               break;
            case 102:
               elementCache.set_Item(elementType, PresetGeometryFactory5.createPresetGeometry());
               break;
            case 103:
               elementCache.set_Item(elementType, PresetGeometryFactory2.createPresetGeometry());
               break;
            case 104:
               elementCache.set_Item(elementType, ShapeGeometryFactory3.buildGeometry());
               break;
            case 105:
               elementCache.set_Item(elementType, PresetShapeDefinitions3.createPresetDefinition());
               break;
            case 106:
               elementCache.set_Item(elementType, PresetGeometryData.create());
               break;
            case 107:
               elementCache.set_Item(elementType, PresetGeometry8Adj.create());
               break;
            case 108:
               elementCache.set_Item(elementType, AdjustableShapeGeometryFactory.createAdjustableGeometry());
               break;
            case 109:
               elementCache.set_Item(elementType, ShapeGuideDefinitions.createPresetGeometry());
               break;
            case 110:
               elementCache.set_Item(elementType, PresetShapeDefinitions2.buildPresetDefinition());
               break;
            case 111:
               elementCache.set_Item(elementType, PresetGeometry4.buildGeometry());
               break;
            case 112:
               elementCache.set_Item(elementType, PresetGeometryDataAlt.create());
               break;
            case 113:
               elementCache.set_Item(elementType, PresetGeometryFactory15.createPresetGeometry());
               break;
            case 114:
               elementCache.set_Item(elementType, ShapeGeometryFactory8.createGeometryDefinition());
               break;
            case 115:
               elementCache.set_Item(elementType, PresetGeometryData2.createPresetGeometry());
               break;
            case 116:
               elementCache.set_Item(elementType, ShapeGeometryFrame.create());
               break;
            case 117:
               elementCache.set_Item(elementType, TwoAdjustGeometryFactory.buildGeometry());
               break;
            case 118:
               elementCache.set_Item(elementType, CalloutGeometryFactory.buildGeometry());
               // The cases from here on keep the same one-key, one-factory pattern. A new key
               // needs both a case here and a seeded slot from createRegistry, or it falls into
               // the no-seed lookup behavior described below.
               break;
            case 119:
               elementCache.set_Item(elementType, GeometryPreset119.create());
               break;
            case 120:
               elementCache.set_Item(elementType, CalloutShapeGeometry.presetGeometry());
               break;
            case 121:
               elementCache.set_Item(elementType, GeometryPreset121.create());
               break;
            case 122:
               elementCache.set_Item(elementType, GeometryPreset122.create());
               break;
            case 123:
               elementCache.set_Item(elementType, AdjustedShapePreset.createPreset());
               break;
            case 124:
               elementCache.set_Item(elementType, ArcGuides.buildGuides());
               break;
            case 125:
               elementCache.set_Item(elementType, GeometryPreset125.create());
               break;
            case 126:
               elementCache.set_Item(elementType, PresetShapeDefinitions.createGeometry());
               break;
            case 127:
               elementCache.set_Item(elementType, AdjustableLayoutTemplate.createTemplate());
               break;
            case 128:
               elementCache.set_Item(elementType, PresetGeometryOne.createGeometry());
               break;
            case 129:
               elementCache.set_Item(elementType, CurveTables.createCurveTables());
               break;
            case 130:
               elementCache.set_Item(elementType, PresetGeometryTwo.createGeometry());
               break;
            case 131:
               elementCache.set_Item(elementType, PresetGeometryFactory10.createPresetGeometry());
               break;
            case 132:
               elementCache.set_Item(elementType, AlternateTableDefaults.create());
               break;
            case 133:
               elementCache.set_Item(elementType, DefaultFontTableFactory.createDefaultFontTable());
               break;
            case 134:
               elementCache.set_Item(elementType, ConnectorPresetGeometry.buildDefinition());
               break;
            case 135:
               elementCache.set_Item(elementType, DefaultSettings.createDefaults());
               break;
            case 136:
               elementCache.set_Item(elementType, TableDefaults.createDefaultTable());
               break;
            case 137:
               elementCache.set_Item(elementType, LinePresetDefinitions.create());
               break;
            case 138:
               elementCache.set_Item(elementType, ShapeGeometryFactory5.createShapeGeometry());
               break;
            case 139:
               elementCache.set_Item(elementType, DefaultFontTable.createDefaultTable());
               break;
            case 140:
               elementCache.set_Item(elementType, DefaultTables.createTables());
               break;
            case 141:
               elementCache.set_Item(elementType, ShapeTemplates2.createDefaultTemplate());
               break;
            case 142:
               elementCache.set_Item(elementType, WedgeShapePresets.buildDefinition());
               break;
            case 143:
               elementCache.set_Item(elementType, ShapeGeometryFactory4.createPresetGeometry());
               break;
            case 144:
               elementCache.set_Item(elementType, StyleDefaults.createDefaults());
               break;
            case 145:
               elementCache.set_Item(elementType, GeometryPreset145.create());
               break;
            case 146:
               elementCache.set_Item(elementType, GeometryFactory.createGeometry());
               break;
            case 147:
               elementCache.set_Item(elementType, PresetGeometrySecondary.createPreset());
               break;
            case 148:
               elementCache.set_Item(elementType, DefaultPresetFactory.createDefaultPreset());
               break;
            case 149:
               elementCache.set_Item(elementType, DefinitionFactory.createDefinitions());
               break;
            case 150:
               elementCache.set_Item(elementType, GeometryDefinitionFactory.createGeometryDefinition());
               break;
            case 151:
               elementCache.set_Item(elementType, ThreeAdjustConnectorGeometryFactory.buildGeometry());
               break;
            case 152:
               elementCache.set_Item(elementType, StandardStyleFactory.createStandard());
               break;
            case 153:
               // A failing factory throws out of getElement with nothing stored for that key. The
               // lock is released as the synchronized block exits, and a later request tries the
               // same factory again.
               elementCache.set_Item(elementType, TestDataFactory.create());
               break;
            case 154:
               elementCache.set_Item(elementType, DefaultShapeDefinitions.createDefinitions());
               break;
            case 155:
               elementCache.set_Item(elementType, ChartDefaults.createDefaultChartData());
               break;
            case 156:
               elementCache.set_Item(elementType, DefaultTableFactory.createDefaultTable());
               break;
            case 157:
               elementCache.set_Item(elementType, DefaultPresentationData.createDefaults());
               break;
            case 158:
               elementCache.set_Item(elementType, DefaultTemplateFactory.createDefaultTemplate());
               break;
            case 159:
               elementCache.set_Item(elementType, LayoutDataFactory.createSampleLayout());
               break;
            case 160:
               elementCache.set_Item(elementType, SecondaryPartTemplate.createTemplate());
               break;
            case 161:
               elementCache.set_Item(elementType, ExpressionFixtures.createSampleFont());
               break;
            case 162:
               elementCache.set_Item(elementType, LookupTableFactory.createTable());
               break;
            case 163:
               elementCache.set_Item(elementType, TableFactory.createTable());
               break;
            case 164:
               elementCache.set_Item(elementType, PresetFactory.createPresetData());
               break;
            case 165:
               elementCache.set_Item(elementType, OdpTableFactory.buildTables());
               break;
            case 166:
               elementCache.set_Item(elementType, SimpleLayoutTemplate.createTemplate());
               break;
            case 167:
               elementCache.set_Item(elementType, FunctionTableFactory.createFunctionTable());
               break;
            case 168:
               elementCache.set_Item(elementType, DefaultStyleTables.create());
               break;
            case 169:
               elementCache.set_Item(elementType, FormatTables.buildTables());
               break;
            case 170:
               elementCache.set_Item(elementType, ListLayoutDataFactory.createDefaults());
               break;
            case 171:
               elementCache.set_Item(elementType, FormulaDefinitions.createDefinitions());
               break;
            case 172:
               elementCache.set_Item(elementType, DataTables.createTables());
               break;
            case 173:
               elementCache.set_Item(elementType, GeometryPreset173.create());
               break;
            case 174:
               elementCache.set_Item(elementType, GeometryPreset174.create());
               break;
            case 175:
               elementCache.set_Item(elementType, ArcGeometryPresets.createPresetGeometry());
               break;
            case 176:
               elementCache.set_Item(elementType, PresetGeometry3.createGeometry());
               break;
            case 177:
               elementCache.set_Item(elementType, BentArrowGeometries.createGeometry());
               break;
            case 178:
               elementCache.set_Item(elementType, ShapeTemplates.createTemplate());
               break;
            case 179:
               elementCache.set_Item(elementType, ShapeGeometryFactory.buildGeometryDefinition());
               break;
            case 180:
               elementCache.set_Item(elementType, PresetGeometries3.createPresetGeometry());
               break;
            case 181:
               elementCache.set_Item(elementType, ShapeGeometryDefinitions.createGeometryDefinition());
               break;
            case 182:
               elementCache.set_Item(elementType, LayoutConfigFactory.createLayoutConfig());
               break;
            case 183:
               elementCache.set_Item(elementType, GeometryPresetFactory.createGeometry());
               break;
            case 184:
               elementCache.set_Item(elementType, PresetShapeFactoryAlt.buildPresetGeometry());
               break;
            case 185:
               elementCache.set_Item(elementType, SampleFactory.createSample());
               break;
            case 186:
               elementCache.set_Item(elementType, FallbackStyleFactory.createFallback());
               break;
            case 187:
               // 187 is the highest key any case handles. A value above it, zero, or any negative
               // value other than -1 matches no case, so the switch stores nothing.
               elementCache.set_Item(elementType, TestFixtures.createDefault());
               break;
            }

            // The value is read back from the map instead of kept in a local, because each case
            // stores without keeping its result. For a key with no case, this returns what the map
            // holds for that key, which is the seeded null when the key came from the enum.
            return elementCache.get_Item(elementType);
         } else {
            // Cache hit: the object stored earlier is returned as is, with no factory call.
            return element;
         }
      }
   }

   // one empty slot per enum value; entries are created lazily
   private static Dictionary2<Integer, PresetGeometry2> createRegistry() {
      Dictionary2<Integer, PresetGeometry2> registry = new Dictionary2();
      // Iterates the values of the RunHandler enum as returned by EnumHelper. The number of seeded
      // keys equals the number of values that iterator yields.
      Iterator e = EnumHelper.getValues(TypeUtil.typeOf(RunHandler.class)).getValueIterator();

      try {
         while (e.hasNext()) {
            Object t = e.next();
            // Each enum value is converted to an int key and paired with null. This makes
            // getElement treat that key as not yet built rather than as absent.
            registry.addItem((TypeUtil.toInt(t, 11)), null);
         }
      } finally {
         // Disposal is in finally, so the iterator is released even if converting or adding a
         // value throws during class initialization.
         if (TypeUtil.isInstance(e, Disposable.class)) {
            ((Disposable) e).dispose();
         }
      }

      // The returned map holds only null values. All real entries are added later by getElement.
      return registry;
   }
}
