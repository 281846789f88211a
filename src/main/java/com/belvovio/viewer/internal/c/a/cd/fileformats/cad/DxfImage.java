/*
 * Holds an in-memory drawing and keeps its cross-references in step when entities and objects are
 * added or removed. New handles come from a seed stored in the header, which generateHandle reads
 * and then advances; addEntity and addObject assign a handle whenever F.b holds for the current
 * one. Raster images follow a set order: an IMAGEDEF object must be added first, which places it
 * in an image dictionary under the root dictionary. Each IMAGE entity that points at that
 * definition then gets its own reactor object linking the two, and class entity counters track how
 * many of each kind exist. Removal undoes these steps, and removing a definition first removes
 * every image that references it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.exceptions2.c_2;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.exceptions2.n;
import com.belvovio.viewer.internal.exceptions2.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.e;
import com.belvovio.viewer.internal.cad.dxf.defaults.y;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.W;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.d;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.h;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;
import java.util.List;

/**
 * Works directly on the entities_internalized, objects_internalized and classEntities collections
 * inherited from CadImage.
 */
public class DxfImage extends CadImage {
    /**
     * The symbol table slots start as null, and no code in this class assigns them.
     */
    public CadSymbolTableGroupCodes layerTable = null;
    public CadSymbolTableGroupCodes styleTable = null;
    public CadSymbolTableGroupCodes lineTypeTable = null;
    public CadSymbolTableGroupCodes viewTable = null;
    public CadSymbolTableGroupCodes ucsTable = null;
    public CadSymbolTableGroupCodes viewPortTable = null;
    public CadSymbolTableGroupCodes appIdTable = null;
    /**
     * Fixed array of twelve slots, all of them null at construction.
     */
    public CadBaseObject[] reservedObjects = new CadBaseObject[12];
    /**
     * Holds the version passed to the constructor; the no-argument constructor passes AC1009.
     */
    public CadAcadVersion acadVersion;
    /**
     * The constructor sets this to true just before testing it, so construction always runs the e
     * initializer; changing it afterwards does not affect an image that is already built.
     */
    public boolean initializeOnConstruction;

    /**
     * Created empty in the constructor, before e runs.
     */
    CadLayoutDictionary _layouts_internalized;
    /**
     * Null until setRootDictionary is called, and null again after releaseContents; every image
     * dictionary step dereferences it, so it must be set first.
     */
    CadDictionary _rootDictionary_internalized;

    public DxfImage()
    {
        this(CadAcadVersion.AC1009);
    }

    public DxfImage(CadAcadVersion acadVersion)
    {
        // These assignments come before the e call so the initializer sees a ready layout
        // dictionary, entity collection and version.
        this.initializeOnConstruction = true;
        this._layouts_internalized = new CadLayoutDictionary();
        this.entities_internalized = new y();
        this.acadVersion = acadVersion;
        if (this.initializeOnConstruction) {
            // Runs cjj on a new e bound to this image; because the flag was just set, this branch
            // is always taken.
            new e(this).cjj();
        }
    }

    private String getHandleSeed() {
        // Requires the header to hold, under HANDSEED, a list whose first element is a
        // CadStringParameter; otherwise the cast or the get throws. The seed is kept as a string.
        return ((CadStringParameter)((List) this.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0))
                .getValue();
    }

    /**
     * Writes into the same first element that getHandleSeed reads, so the next read sees the new
     * seed without the list being replaced.
     */
    private void setHandleSeed(String value) {
        ((CadStringParameter)((List) this.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0))
                .setValue(value);
    }

    /**
     * Package-private reader used by the image dictionary helpers; it returns null until the root
     * dictionary is set.
     */
    final CadDictionary getRootDictionary_internalized() {
        return this._rootDictionary_internalized;
    }
    public final void setRootDictionary(CadDictionary value) {
        this._rootDictionary_internalized = value;
    }

    /**
     * Hands out the current seed as the handle, then replaces the seed with W.a applied to
     * d.g(seed, 16) plus one and the format "X". The second getHandleSeed call returns the same
     * string as the first because nothing changes in between. Every call advances the seed, even
     * when the caller discards the handle.
     */
    public final String generateHandle() {
        String result = this.getHandleSeed();
        this.setHandleSeed(W.a(d.g(this.getHandleSeed(), 16) + 1L, "X"));
        return result;
    }

    /**
     * Overwrites any handle the object already had; addEntity and addObject call this only when
     * F.b holds for the existing handle.
     */
    public final void assignHandle(final CadObjectBase cadBase) {
        if (cadBase == null) {
            throw new d_2("cadBase");
        }

        cadBase.setObjectHandle(this.generateHandle());
    }

    @Override
    protected void releaseContents() {
        // The parent release runs first and the root dictionary reference is dropped after it;
        // image operations then cannot run until setRootDictionary is called again.
        super.releaseContents();

        this._rootDictionary_internalized = null;
    }

    /**
     * Returns the image dictionary, creating and registering it on first use; the creation path
     * uses up one handle from the seed.
     */
    private CadDictionary getOrCreateImageDictionary() {
        // One-element array used as an out-parameter that tryGetValue fills with the stored
        // handle; the predicate below also captures it.
        String[] handle = new String[1];
        if (this.getRootDictionary_internalized().tryGetValue("ACAD_IMAGE_DICT", handle)) {
            // Searches the objects for one whose handle matches under F.e; the cast assumes the
            // stored handle belongs to a CadDictionary.
            return (CadDictionary) this.objects_internalized.find(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadBaseObject>() {
                @Override
                public boolean a(final CadBaseObject o) {
                    return F.e(o.getObjectHandle(), handle[0]);
                }
            });
        }

        /*
         * new dictionary should be created and added into objects collection
         */
        i<CadApplicationCodes> reactors = new i<CadApplicationCodes>();
        // The reactors entry carries the root dictionary handle, which links the new dictionary
        // back to its owner, as its soft owner does below.
        final CadApplicationCodes acadReactorsCodes = new CadApplicationCodes("ACAD_REACTORS");
        acadReactorsCodes.a().addItem(new CadCodeValue(330, this.getRootDictionary_internalized().getObjectHandle()));
        reactors.addItem(acadReactorsCodes);

        String dictHandle = this.generateHandle();
        CadDictionary cadDict = new CadDictionary();
        cadDict.setObjectHandle(dictHandle);
        cadDict.setCloningFlag((short) 1);
        cadDict.setSoftOwner(this.getRootDictionary_internalized().getObjectHandle());
        cadDict.getApplicationCodesContainer().getCodes().put(F.a_4, reactors);

        // The new dictionary joins the object collection, and the root dictionary receives its
        // name through b() and the pair of 350 and its handle through c().
        this.objects_internalized.addItem(cadDict);
        this.getRootDictionary_internalized().b().addItem("ACAD_IMAGE_DICT");
        this.getRootDictionary_internalized().c().addItem(new h<Integer, String>(350, dictHandle));
        return cadDict;
    }

    /**
     * Searches linearly, comparing the type by reference. When no class entity exists yet, it adds
     * one built by CadClassEntity.a, so callers always get an entry whose counter they can adjust.
     */
    private CadClassEntity findOrCreateClassEntity(final CadClassTypeName classTypeName) {
        CadClassEntity entity = this.classEntities.find(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadClassEntity>() {
            @Override
            public boolean a(CadClassEntity ce) {
                return ce.getType() == classTypeName;
            }
        });

        if (entity != null) {
            return entity;
        }

        entity = CadClassEntity.a(classTypeName);
        this.classEntities.addItem(entity);
        return entity;
    }

    /**
     * Collects every entity that c.a maps to a non-null CadRasterImage and whose image definition
     * reference matches the definition's handle under F.e.
     */
    private i<CadEntityBase> findImagesForDef(final CadRasterImageDef cadDef) {
        return this.entities_internalized.findAll(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadEntityBase>() {
            @Override
            public boolean a(final CadEntityBase ce) {
                CadRasterImage image = c.a(ce, CadRasterImage.class);
                return image != null && F.e(image.getImageDefReference(), cadDef.getObjectHandle());
            }
        });
    }

    /**
     * Registers a definition. It must already have a handle, because that handle is stored in the
     * image dictionary and later matched against images.
     */
    private void addImageDef(final CadRasterImageDef cadDef) {
        CadDictionary imageDict = this.getOrCreateImageDictionary();
        cadDef.setSoftOwner(imageDict.getObjectHandle());
        // The definition's file name is the key added through b(), and its handle goes in through
        // c(), paired with 350.
        imageDict.b().addItem(cadDef.getFileName());
        imageDict.c().addItem(new h<Integer, String>(350,
                cadDef.getObjectHandle()));
        cadDef.a(imageDict);

        // Each added definition raises the IMAGEDEF class counter by one; removeImageDef lowers it
        // by one.
        CadClassEntity entity = this.findOrCreateClassEntity(CadClassTypeName.IMAGEDEF);
        entity.setCountForCustomClass(entity.getCountForCustomClass() + 1);
        this.objects_internalized.addItem(cadDef);
    }

    private void removeImageDef(final CadRasterImageDef cadDef) {
        // Images that reference the definition are removed first, while the definition is still in
        // the object collection, because removeRasterImage finds the definition there by handle.
        Iterator images = this.findImagesForDef(cadDef).iterator();
        try {
            while (images.hasNext()) {
                CadEntityBase itm = (CadEntityBase) images.next();
                this.removeRasterImage((CadRasterImage) itm);
            }
        } finally {
            // The iterator is disposed when it is an R, even if a removal throws.
            if (c.a(images, R.class)) {
                ((R) images).dispose();
            }
        }

        // Goes through getOrCreateImageDictionary, so the dictionary is created if absent before
        // the handle entry is removed by value.
        CadDictionary imageDict = this.getOrCreateImageDictionary();
        imageDict.removeByValue(cadDef.getObjectHandle());

        CadClassEntity entity = this.findOrCreateClassEntity(CadClassTypeName.IMAGEDEF);
        entity.setCountForCustomClass(entity.getCountForCustomClass() - 1);
        this.objects_internalized.removeItem(cadDef);
    }

    /**
     * Preconditions: the image has a definition reference for which F.b does not hold, that
     * definition is already in the object collection (added through addObject), and the image has
     * its own handle, which the reactor copies.
     */
    private void addRasterImage(final CadRasterImage cadImage) {
        if (F.b(cadImage.getImageDefReference())) {
            throw new c_2("IMAGE_DEF must be definied", "CadRasterImage.ImageDefReference");
        }

        // Searches all objects linearly by handle; the cast assumes that whatever carries this
        // handle is a CadRasterImageDef.
        CadRasterImageDef def = (CadRasterImageDef)this.objects_internalized.find(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadBaseObject>() {
            @Override
            public boolean a(final CadBaseObject o) {
                return F.e(o.getObjectHandle(), cadImage.getImageDefReference());
            }
        });
        if (def == null) {
            throw new c_2("You've tried to add IMAGE that contains unknown IMAGE_DEF",
                    "CadRasterImage.ImageDefReference");
        }

        // Each image gets its own reactor with a fresh handle. The reactor's associated object and
        // soft owner are both the image, and def.a passes the reactor to the definition.
        CadRasterImageDefReactor reactor = new CadRasterImageDefReactor();
        reactor.setObjectHandle(this.generateHandle());
        reactor.setAssociatedObjectID(cadImage.getObjectHandle());
        reactor.setSoftOwner(cadImage.getObjectHandle());
        def.a(reactor);

        // The image stores the reactor handle so that removeRasterImage can find the reactor
        // again.
        cadImage.setImageDefReactorReference(reactor.getObjectHandle());
        // Two counters rise for each image: IMAGEDEF_REACTOR for the reactor object and IMAGE for
        // the entity.
        CadClassEntity entity = this.findOrCreateClassEntity(CadClassTypeName.IMAGEDEF_REACTOR);
        entity.setCountForCustomClass(entity.getCountForCustomClass() + 1);
        this.objects_internalized.addItem(reactor);

        entity = this.findOrCreateClassEntity(CadClassTypeName.IMAGE);
        entity.setCountForCustomClass(entity.getCountForCustomClass() + 1);
        this.entities_internalized.addItem(cadImage);
    }

    /**
     * Mirrors addRasterImage. It finds the definition, and when the image holds a reactor
     * reference it detaches and removes that reactor and lowers its counter; the IMAGE counter and
     * the entity are handled in every case.
     */
    private void removeRasterImage(final CadRasterImage cadImage) {
        CadRasterImageDef def = (CadRasterImageDef)this.objects_internalized.find(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadBaseObject>() {
            @Override
            public boolean a(final CadBaseObject o) {
                return F.e(o.getObjectHandle(), cadImage.getImageDefReference());
            }
        });

        // When F.b holds for the reactor reference, no reactor is touched and the IMAGEDEF_REACTOR
        // counter stays as it is.
        if (!F.b(cadImage.getImageDefReactorReference())) {
            CadRasterImageDefReactor reactor = (CadRasterImageDefReactor)this.objects_internalized.find(new com.belvovio.viewer.internal.c.a.cd.g.n.y<CadBaseObject>() {
                @Override
                public boolean a(final CadBaseObject o) {
                    return F.e(o.getObjectHandle(), cadImage.getImageDefReactorReference());
                }
            });
            def.b(reactor);

            CadClassEntity entity = this.findOrCreateClassEntity(CadClassTypeName.IMAGEDEF_REACTOR);
            entity.setCountForCustomClass(entity.getCountForCustomClass() - 1);
            this.objects_internalized.removeItem(reactor);
        }

        CadClassEntity entity = this.findOrCreateClassEntity(CadClassTypeName.IMAGE);
        entity.setCountForCustomClass(entity.getCountForCustomClass() - 1);
        this.entities_internalized.removeItem(cadImage);
    }

    /**
     * Lists the entity types that addEntity and removeEntity accept, including NONE; any type not
     * listed returns false, and the callers then throw s.
     */
    private boolean isSupportedEntityType(CadEntityTypeName typeName) {
        switch (typeName) {
            case IMAGE:
            case CIRCLE:
            case ARC:
            case LINE:
            case ELLIPSE:
            case XLINE:
            case RAY:
            case FACE3D:
            case LOFTEDSURFACE:
            case SWEPTSURFACE:
            case EXTRUDEDSURFACE:
            case REVOLVEDSURFACE:
            case PLANESURFACE:
            case TOLERANCE:
            case TRACE:
            case WIPEOUT:
            case VIEWPORT:
            case VERTEX:
            case DGNUNDERLAY:
            case DWFUNDERLAY:
            case PDFUNDERLAY:
            case UNDERLAY:
            case TEXT:
            case ACAD_TABLE:
            case SURFACE:
            case SUN:
            case SPLINE:
            case SOLID:
            case SHAPE:
            case SEQEND:
            case SECTION:
            case REGION:
            case POLYLINE:
            case POINT:
            case OLE2FRAME:
            case OLEFRAME:
            case MTEXT:
            case MULTILEADER:
            case MLEADERSTYLE:
            case CadCallOutStyle:
            case MLINE:
            case MESH:
            case LWPOLYLINE:
            case LIGHT:
            case LEADER:
            case CadCalloutData:
            case CadCalloutLine:
            case INSERT:
            case HEADER:
            case HELIX:
            case HATCH:
            case DIMENSION:
            case COORDINATIONMODEL:
            case BODY:
            case ATTRIB:
            case ATTDEF:
            case ACAD_PROXY_ENTITY:
            case SOLID3D:
            case NONE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only IMAGEDEF returns true. Every listed type, including DICTIONARY and IMAGEDEF_REACTOR,
     * and any unlisted type return false, so addObject and removeObject accept image definitions
     * alone.
     */
    private boolean isSupportedObjectType(CadObjectTypeName typeName) {
        switch (typeName) {
            case NONE:
            case ACSH_HISTORY_CLASS:
            case ACSH_PYRAMID_CLASS:
            case ACAD_PROXY_OBJECT:
            case ACDBNAVISWORKSMODELDEF:
            case ACMDATAENTRYBLOCK:
            case ACDB_BLOCKREPRESENTATION_DATA:
            case ACDB_ALDIMOBJECTCONTEXTDATA_CLASS:
            case ACDB_MTEXTOBJECTCONTEXTDATA_CLASS:
            case ACDB_MLEADEROBJECTCONTEXTDATA_CLASS:
            case ACDB_DYNAMICBLOCKPURGEPREVENTER_VERSION:
            case ACAD_EVALUATION_GRAPH:
            case BLOCKVISIBILITYGRIP:
            case BLOCKFLIPGRIP:
            case BLOCKLINEARGRIP:
            case BLOCKXYGRIP:
            case BLOCKALIGNMENTGRIP:
            case BLOCKSTRETCHACTION:
            case BLOCKSCALEACTION:
            case BLOCKFLIPACTION:
            case BLOCKMOVEACTION:
            case BLOCKGRIPLOCATIONCOMPONENT:
            case BLOCKROTATIONGRIP:
            case BLOCKPOINTPARAMETER:
            case ACAMGFILTERDAT:
            case ACDBASSOCPERSSUBENTMANAGER:
            case ACDBPERSSUBENTMANAGER:
            case ACDBDICTIONARYWDFLT:
            case ACDBASSOCNETWORK:
            case ACDBPLACEHOLDER:
            case BREAKDATA:
            case BLOCKVISIBILITYPARAMETER:
            case BLOCKBASEPOINTPARAMETER:
            case BLOCKALIGNMENTPARAMETER:
            case BLOCKROTATIONPARAMETER:
            case BLOCKROTATEACTION:
            case BLOCKLINEARPARAMETER:
            case BLOCKFLIPPARAMETER:
            case DATATABLE:
            case DBCOLOR:
            case DGNDEFINITION:
            case DWFDEFINITION:
            case PDFDEFINITION:
            case DICTIONARY:
            case ACMDATADICTIONARY:
            case DICTIONARYVAR:
            case DIMASSOC:
            case FIELD:
            case FIELDLIST:
            case GEODATA:
            case GROUP:
            case IDBUFFER:
            case LAYER_INDEX:
            case LAYER_FILTER:
            case LAYOUT:
            case LIGHTLIST:
            case MATERIAL:
            case MLINESTYLE:
            case OBJECT_PTR:
            case PLOTSETTINGS:
            case RASTERVARIABLES:
            case RENDERENVIRONMENT:
            case RENDERGLOBAL:
            case MENTALRAYRENDERSETTINGS:
            case RAPIDRTRENDERENVIRONMENT:
            case RAPIDRTRENDERSETTINGS:
            case SECTIONMANAGER:
            case SECTIONSETTINGS:
            case SECTION:
            case SPATIAL_INDEX:
            case SPATIAL_FILTER:
            case SORTENTSTABLE:
            case SKYLIGHT_BACKGROUND:
            case TABLESTYLE:
            case UNDERLAYDEFINITION:
            case VISUALSTYLE:
            case ACDBDETAILVIEWSTYLE:
            case VBA_PROJECT:
            case WIPEOUTVARIABLES:
            case SUNSTUDY:
            case TABLECONTENT:
            case TABLEGEOMETRY:
            case SUN:
            case XRECORD:
            case CELLSTYLEMAP:
            case TABLEFORMAT:
            case CONTENTFORMAT:
            case MARGIN:
            case GRIDFORMAT:
            case CELLMARGIN:
            case CELLSTYLE:
            case MLEADERSTYLE:
            case SCALE:
            case ACDBSECTIONVIEWSTYLE:
            case IMAGEDEF_REACTOR:
                return false;
            case IMAGEDEF:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void removeEntity(final CadEntityBase value) {
        // A null entity throws d_2 before any other check.
        if (value == null) {
            throw new d_2("entity");
        }

        // Returns without changes only when both conditions hold: F.b is true for the handle and
        // the collection does not contain the entity. An entity that has a handle but was never
        // added still goes on to the type check.
        if (F.b(value.getObjectHandle()) && !this.entities_internalized.containsItem(value)) {
            return;
        }

        if (!this.isSupportedEntityType(value.getTypeName())) {
            throw new s();
        }

        // Images go through removeRasterImage so that their reactor and class counters are undone
        // as well.
        if (value.getTypeName() == CadEntityTypeName.IMAGE) {
            this.removeRasterImage((CadRasterImage) value);
        } else {
            this.entities_internalized.removeItem(value);
        }
    }

    /**
     * Adds an entity after giving it a handle and an owner where needed; IMAGE entities are routed
     * through addRasterImage.
     */
    public final void addEntity(final CadEntityBase entity) {
        if (entity == null) {
            throw new d_2("entity");
        }

        // The handle is assigned before the duplicate and type checks, so an entity rejected below
        // keeps its new handle and the seed has already moved on.
        if (F.b(entity.getObjectHandle())) {
            this.assignHandle(entity);
        }

        // Adding the same entity twice throws n.
        if (this.entities_internalized.containsItem(entity)) {
            throw new n("The entity has been already added before.");
        }

        // An entity without an owner is placed in the block of the layout named Model when that
        // layout exists; otherwise its owner is left unchanged.
        if (F.b(entity.getSoftOwner())) {
            CadLayout modelLayout = this.getLayouts().get_Item("Model");
            if (modelLayout != null) {
                entity.setSoftOwner(this.getBlocksTables().getBlockByLayoutHandle(modelLayout.getObjectHandle()).getObjectHandle());
            }
        }

        if (!this.isSupportedEntityType(entity.getTypeName())) {
            throw new s();
        }
        // Every supported entity has e called with zero before it is stored.
        entity.e(Short.valueOf((short) 0));

        if (entity.getTypeName() == CadEntityTypeName.IMAGE) {
            this.addRasterImage((CadRasterImage) entity);
        } else {
            this.entities_internalized.addItem(entity);
        }
    }

    /**
     * Adds an object. Since isSupportedObjectType accepts only IMAGEDEF, the only path that stores
     * anything is addImageDef, and every other type throws s.
     */
    public final void addObject(CadBaseObject obj) {
        if (obj == null) {
            throw new d_2("obj");
        }

        if (F.b(obj.getObjectHandle())) {
            // assignHandle takes a CadObjectBase, hence the cast. As in addEntity, the handle is
            // assigned before the checks below, so a rejected object keeps it.
            this.assignHandle((CadObjectBase) obj);
        }

        // Duplicates are detected against the object collection; an image definition enters that
        // collection only inside addImageDef.
        if (this.objects_internalized.containsItem(obj)) {
            throw new n("The object has been already added before.");
        }

        if (!this.isSupportedObjectType(obj.getTypeName())) {
            throw new s();
        }

        if (obj.getTypeName() == CadObjectTypeName.IMAGEDEF) {
            this.addImageDef((CadRasterImageDef) obj);
        }
    }

    /**
     * Mirrors addObject. A null object throws d_2, and an object that is not in the collection and
     * for whose handle F.b holds is ignored. An IMAGEDEF is removed together with every image that
     * references it.
     */
    public final void removeObject(CadBaseObject obj) {
        if (obj == null) {
            throw new d_2("obj");
        }

        if (F.b(obj.getObjectHandle()) && !this.objects_internalized.containsItem(obj)) {
            return;
        }

        if (!this.isSupportedObjectType(obj.getTypeName())) {
            throw new s();
        }

        if (obj.getTypeName() == CadObjectTypeName.IMAGEDEF) {
            this.removeImageDef((CadRasterImageDef) obj);
        }
    }
}
