/*
 * Maps entity type keywords from a text model to constructors of the matching entity classes. Two
 * static registries are filled once when the class initializes: factories, keyed by the first word
 * of an entity line, and variantFactories, keyed by text that may appear anywhere in a line.
 * createEntity turns a line into a new entity and falls back to UnknownEntity for unregistered
 * words. createEntityFromBlock searches for a variant key and also hands back the matching text
 * span through a one-element array. Some creators ignore the version argument; others use it to
 * pick a class or pass it on.
 */
package com.belvovio.viewer.internal.parsing;

import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.AsmHeaderEntity;
import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.AttribEntity;
import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.BodyEntity;
import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.CoedgeEntity;
import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.EdgeEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.Entity2;
import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.EllipseCurveEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.EyeRefinementEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.Face;
import com.belvovio.viewer.internal.acis.internal.geometry.IntCurve;
import com.belvovio.viewer.internal.acis.internal.geometry.Loop;
import com.belvovio.viewer.internal.acis.internal.geometry.LumpEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.PcurveEntity;
import com.belvovio.viewer.internal.cad.core.impl.internal.geometry.Point2;
import com.belvovio.viewer.internal.acis.internal.geometry.Shell;
import com.belvovio.viewer.internal.acis.internal.geometry.StraightCurve;
import com.belvovio.viewer.internal.acis.internal.geometry.TcoedgeEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.TedgeEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.Transform2;
import com.belvovio.viewer.internal.acis.internal.geometry.TransformDescriptor;
import com.belvovio.viewer.internal.acis.internal.geometry.TvertexEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.UnknownEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.VertexEntity;
import com.belvovio.viewer.internal.acis.internal.geometry.VertexTemplateEntity;
import com.belvovio.viewer.internal.acis.internal.surfaces.ConeSurface;
import com.belvovio.viewer.internal.acis.internal.surfaces.PlaneSurface;
import com.belvovio.viewer.internal.acis.internal.surfaces.SphereSurface;
import com.belvovio.viewer.internal.acis.internal.surfaces.SplineSurface;
import com.belvovio.viewer.internal.acis.internal.surfaces.TorusSurface;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public final class StepEntityFactory {

    /**
     * Keys are matched against the first space-separated word of a name. A key whose creator
     * returns null makes createEntity return null for that word.
     */
    public static final Dictionary2<String, EntityCreator> factories = new Dictionary2<String, EntityCreator>();
    /**
     * Keys here are searched for as substrings, not matched as a first word.
     */
    public static final Dictionary2<String, EntityCreator> variantFactories;

    static {
        factories.addItem("asmheader", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new AsmHeaderEntity();
            }
        });

        factories.addItem("-attrib", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new AttribEntity();
            }
        });

        factories.addItem("body", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new BodyEntity();
            }
        });

        factories.addItem("coedge", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new CoedgeEntity();
            }
        });

        factories.addItem("cone-surface", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new ConeSurface();
            }
        });

        factories.addItem("edge", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new EdgeEntity();
            }
        });

        factories.addItem("ellipse-curve", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new EllipseCurveEntity();
            }
        });

        // Lines of this type yield no entity: createEntity returns null for them, so callers must
        // handle null.
        factories.addItem("end_fields", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return null;
            }
        });

        factories.addItem("eye_refinement", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new EyeRefinementEntity();
            }
        });

        factories.addItem("face", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new Face();
            }
        });

        factories.addItem("intcurve-curve", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new IntCurve();
            }
        });

        factories.addItem("loop", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new Loop();
            }
        });

        factories.addItem("lump", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new LumpEntity();
            }
        });

        factories.addItem("pcurve", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new PcurveEntity();
            }
        });

        factories.addItem("plane-surface", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new PlaneSurface();
            }
        });

        factories.addItem("point", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new Point2();
            }
        });

        factories.addItem("shell", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new Shell();
            }
        });

        factories.addItem("sphere-surface", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new SphereSurface();
            }
        });

        factories.addItem("spline-surface", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                // The version is passed into this constructor.
                return new SplineSurface(version);
            }
        });

        factories.addItem("straight-curve", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new StraightCurve();
            }
        });

        // Like end_fields, a bare "surface" word produces null rather than UnknownEntity.
        factories.addItem("surface", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return null;
            }
        });

        factories.addItem("tcoedge-coedge", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new TcoedgeEntity();
            }
        });

        factories.addItem("tedge-edge", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new TedgeEntity();
            }
        });

        factories.addItem("torus-surface", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new TorusSurface();
            }
        });

        factories.addItem("transform", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                // A version with majorA of 220 or more gets TransformDescriptor; a null version or
                // a lower one gets Transform2.
                if (version != null && version.majorA >= 220)
                    return new TransformDescriptor();
                return new Transform2();
            }
        });

        factories.addItem("tvertex-vertex", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new TvertexEntity();
            }
        });

        factories.addItem("vertex", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new VertexEntity();
            }
        });

        factories.addItem("vertex_template", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new VertexTemplateEntity();
            }
        });

        variantFactories = new Dictionary2<String, EntityCreator>();

        // Produces the same IntCurve type as the "intcurve-curve" key.
        variantFactories.addItem("exact_int_cur", new EntityCreator() {
            @Override
            public Entity2 create(VersionInfo version) {
                return new IntCurve();
            }
        });
    }

    /**
     * The class has only static members and is never instantiated.
     */
    private StepEntityFactory() {
    }

    /**
     * Creates a fresh entity for one line of text, and returns null for keys whose creator returns
     * null.
     */
    public static Entity2 createEntity(String name, VersionInfo version) {
        // These substring checks run before the lookup, so a name containing these texts anywhere,
        // not only as its first word, takes these branches. For example, "foo-attrib x" gives an
        // AttribEntity.
        if (StringHelper.contains(name, "asmheader")) {
            return new AsmHeaderEntity();
        }
        if (StringHelper.contains(name, "-attrib")) {
            return new AttribEntity();
        }

        // Only the first space-separated word is looked up; e.g. "edge $1 $2" looks up "edge".
        String typeName = StringHelper.split(name, ' ')[0];
        EntityCreator creator[] = {null};
        // tryGetValue writes the found creator into creator[0]. An unregistered word produces an
        // UnknownEntity, never null from that branch.
        return factories.tryGetValue(typeName, creator) ? creator[0].create(version) : new UnknownEntity();
    }

    /**
     * block is an output parameter with at least one slot; on return it holds the matched span or
     * null.
     */
    public static Entity2 createEntityFromBlock(String name, VersionInfo version, String[] block) {
        Iterator iterator = variantFactories.iterator();
        try {
            // Entries are tried in the dictionary's iteration order, and the first key found
            // anywhere in the name wins.
            while (iterator.hasNext()) {
                DictionaryEntry2<String, EntityCreator> factory = (DictionaryEntry2<String, EntityCreator>) iterator.next();
                if (StringHelper.contains(name, factory.getKey())) {
                    // (short) 2 is the string comparison mode passed to the search
                    int startIndex = StringHelper.indexOf(name, factory.getKey(), (short) 2);
                    // length reaches from the key's start to the first "}" after it, so the span
                    // begins with the key and stops before the brace.
                    int length = StringHelper.indexOf(name, "}", startIndex, (short) 2) - startIndex;
                    block[0] = StringHelper.substring(name, startIndex, length);
                    return factory.getValue().create(version);
                }
            }
        }
        finally {
            // Disposed in finally, so an exception inside the loop still releases the iterator.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // When no variant key matched, block is cleared and null is returned, unlike the
        // UnknownEntity fallback in createEntity.
        block[0] = null;
        return null;
    }

    /**
     * Every creator receives the version, though most ignore it, and a creator may return null.
     */
    private interface EntityCreator {
        Entity2 create(VersionInfo version);
    }

}
