/*
 * Turns the type text of a parsed entity record into a new, empty Entity2 object of the matching
 * class. createEntity first checks for two special substrings, then looks up the first
 * space-separated word in entityCreators and falls back to RawEntity for unknown words.
 * createWithArgument instead scans exactCreators for a key that appears anywhere in the text and
 * also returns a slice of the text through its out array. Both tables are filled once when the
 * class loads and are only read afterwards, through the single instance returned by getInstance.
 * Some creators return null, so callers of either method must be ready for a null entity.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.acis;

import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.PlaneSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.ConeSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.SphereSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.SplineSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.TorusSurface;
import com.belvovio.viewer.internal.cad.brep.entities.AsmHeader;
import com.belvovio.viewer.internal.cad.brep.entities.AttribEntity;
import com.belvovio.viewer.internal.cad.brep.entities.Body;
import com.belvovio.viewer.internal.cad.brep.entities.Coedge;
import com.belvovio.viewer.internal.cad.brep.entities.Coedge2;
import com.belvovio.viewer.internal.cad.brep.entities.Edge;
import com.belvovio.viewer.internal.cad.brep.entities.Edge2;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.EllipseCurve;
import com.belvovio.viewer.internal.cad.brep.entities.EyeRefinement;
import com.belvovio.viewer.internal.cad.brep.entities.ExtendedTransform;
import com.belvovio.viewer.internal.cad.brep.entities.Face;
import com.belvovio.viewer.internal.cad.brep.entities.IntcurveCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.brep.entities.Lump;
import com.belvovio.viewer.internal.cad.brep.entities.PCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Point2;
import com.belvovio.viewer.internal.cad.brep.entities.RawEntity;
import com.belvovio.viewer.internal.cad.brep.entities.Shell;
import com.belvovio.viewer.internal.cad.brep.entities.StraightCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Transform2;
import com.belvovio.viewer.internal.cad.brep.entities.Vertex;
import com.belvovio.viewer.internal.cad.brep.entities.Vertex2;
import com.belvovio.viewer.internal.cad.brep.entities.VertexTemplate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ported.cad.engine.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.ported.cad.engine.platform.Delegate;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.Tag;

import java.util.Iterator;

class EntityFactory2 {
  /**
   * Created eagerly when the class loads; with the constructor private, this is the only instance
   * getInstance can return.
   */
  private static EntityFactory2 instance = new EntityFactory2();
  /**
   * Keyed by the exact first word of the type text, for example "tedge-edge" or "vertex". Lookups
   * use the word as it appears, with no case change.
   */
  private static Dictionary2<String, EntityFactory2.EntityCreator> entityCreators;
  /**
   * Unlike entityCreators, a key here matches when it occurs anywhere inside the type text, not
   * only as the first word.
   */
  private static Dictionary2<String, EntityFactory2.EntityCreator> exactCreators;

  @Tag(
      text = "Instance"
  )
  static EntityFactory2 getInstance() {
    return instance;
  }

  private EntityFactory2() {
  }

  /**
   * The two substring tests run before the table lookup, so any text containing "asmheader" or
   * "-attrib" anywhere, such as a first word "x-attrib", gives AsmHeader or AttribEntity without
   * consulting the table. Example: "tcoedge-coedge $1 $2" splits to "tcoedge-coedge" and yields a
   * Coedge2. cadVersion is passed through unchanged and only some creators read it.
   */
  public final Entity2 createEntity(String typeString, CadVersion cadVersion) {
    if (Strings.contains(typeString, "asmheader")) {
      return new AsmHeader();
    } else if (Strings.contains(typeString, "-attrib")) {
      return new AttribEntity();
    } else {
      // Text with no space yields the whole string as the lookup word.
      String entityName = Strings.split(typeString, ' ')[0];
      // One-element array used as the out parameter of tryGetValue; it holds the creator only when
      // the lookup succeeds.
      EntityFactory2.EntityCreator[] entityCreator = {null};
      // Unknown words produce a RawEntity rather than null, but a known word whose creator returns
      // null, such as "end_fields" or "surface", still gives null here.
      Entity2 entity2 = EntityFactory2.entityCreators.tryGetValue(entityName, entityCreator) ? entityCreator[0].create(cadVersion) : new RawEntity();
      return entity2;
    }
  }

  // Stores the text from the matched key up to the next "}" in arguments[0].
  public final Entity2 createWithArgument(String typeString, CadVersion cadVersion, String[] arguments) {
    // The first key that occurs in typeString wins, in the dictionary's iteration order; with
    // "exact_int_cur" as the only entry, only that key can match.
    Iterator iterator = exactCreators.iterator();

    try {
      KeyValuePair2 key;
      do {
        if (!iterator.hasNext()) {
          // When nothing matches, the out slot is cleared so the caller cannot see a stale value,
          // and null is returned.
          arguments[0] = null;
          return null;
        }

        key = (KeyValuePair2)iterator.next();
      } while(!Strings.contains(typeString, (String)key.getKey()));

      String argumentsWord = "}";
      int argumentsIndex = Strings.indexOf(typeString, (String)key.getKey(), (short)2);
      // The slice starts at the matched key itself, so the key is included. Example: "...
      // exact_int_cur 1 2 } ..." stores "exact_int_cur 1 2 " in arguments[0].
      arguments[0] = Strings.substring(typeString, argumentsIndex, Strings.indexOf(typeString, argumentsWord, argumentsIndex, (short)2) - argumentsIndex);
      Entity2 entity = ((EntityFactory2.EntityCreator)key.getValue()).create(cadVersion);
      return entity;
    } finally {
      // Runs on both exits, the early null return and the normal return, so a disposable iterator
      // is always released.
      if (TypeHelper.isInstance(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }

    }
  }

  static {
    // Every lookup table entry is an anonymous EntityCreator. Adding a type means adding one entry
    // here and returning a new object from create, because a shared object would be reused between
    // records.
    entityCreators = new Dictionary2();
    entityCreators.addItem("asmheader", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new AsmHeader();
      }
    });
    entityCreators.addItem("-attrib", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new AttribEntity();
      }
    });
    entityCreators.addItem("body", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Body();
      }
    });
    entityCreators.addItem("coedge", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Coedge();
      }
    });
    entityCreators.addItem("cone-surface", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new ConeSurface();
      }
    });
    entityCreators.addItem("edge", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Edge();
      }
    });
    entityCreators.addItem("ellipse-curve", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new EllipseCurve();
      }
    });
    // Returns null on purpose, so createEntity gives null rather than RawEntity for this word.
    entityCreators.addItem("end_fields", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return null;
      }
    });
    entityCreators.addItem("eye_refinement", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new EyeRefinement();
      }
    });
    entityCreators.addItem("face", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Face();
      }
    });
    entityCreators.addItem("intcurve-curve", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new IntcurveCurve();
      }
    });
    entityCreators.addItem("loop", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Loop();
      }
    });
    entityCreators.addItem("lump", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Lump();
      }
    });
    entityCreators.addItem("pcurve", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new PCurve();
      }
    });
    entityCreators.addItem("plane-surface", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new PlaneSurface();
      }
    });
    entityCreators.addItem("point", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Point2();
      }
    });
    entityCreators.addItem("shell", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Shell();
      }
    });
    entityCreators.addItem("sphere-surface", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new SphereSurface();
      }
    });
    entityCreators.addItem("spline-surface", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        // Only this creator and the "transform" one read cadVersion; every other creator ignores
        // it.
        return new SplineSurface(cadVersion);
      }
    });
    entityCreators.addItem("straight-curve", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new StraightCurve();
      }
    });
    // Like "end_fields", a bare "surface" word maps to null instead of falling back to RawEntity.
    entityCreators.addItem("surface", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return null;
      }
    });
    // The full prefixed word is the key, so "tcoedge-coedge" gives Coedge2, while plain "coedge"
    // gives Coedge.
    entityCreators.addItem("tcoedge-coedge", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Coedge2();
      }
    });
    entityCreators.addItem("tedge-edge", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Edge2();
      }
    });
    entityCreators.addItem("torus-surface", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new TorusSurface();
      }
    });
    entityCreators.addItem("transform", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        // Chooses the class by version. majorA 220 or higher gives ExtendedTransform; 219, or a
        // null cadVersion, gives Transform2.
        return (Entity2)(cadVersion != null && cadVersion.majorA >= 220 ? new ExtendedTransform() : new Transform2());
      }
    });
    entityCreators.addItem("tvertex-vertex", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Vertex2();
      }
    });
    entityCreators.addItem("vertex", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new Vertex();
      }
    });
    entityCreators.addItem("vertex_template", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        return new VertexTemplate();
      }
    });
    // Holds only one entry, so createWithArgument can succeed only for text containing
    // "exact_int_cur".
    exactCreators = new Dictionary2();
    exactCreators.addItem("exact_int_cur", new EntityFactory2.EntityCreator() {
      @Override
      public Entity2 create(CadVersion cadVersion) {
        // Builds the same class as the "intcurve-curve" entry in entityCreators.
        return new IntcurveCurve();
      }
    });
  }

  /**
   * Common base for the creators in both tables. Each entry overrides create, which may return
   * null.
   */
  private abstract static class EntityCreator extends Delegate {
    public abstract Entity2 create(CadVersion cadVersion);
  }
}
