/*
 * Keeps a drawing's entity and object collections consistent as items are added and removed, with
 * raster images needing extra bookkeeping. New handles come from the header's handle seed (the
 * first code-152 parameter) through nextHandle, and addEntity and addObject assign one to any item
 * that has none. Adding an image definition files it in the ACAD_IMAGE_DICT dictionary under the
 * root dictionary, which is created on first need. Adding an image creates a reactor object that
 * ties the image to its definition. The descriptors with type indexes 7, 8 and 9 hold running
 * counts of images, definitions and reactors, raised and lowered in step with each add and remove.
 * The root dictionary must be set before any image definition is added or removed.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.cad.dxf.entities.CadRasterImage2;
import com.belvovio.viewer.internal.cad.dxf.entities.CadRasterImageDef2;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgChild;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectDescriptor;
import com.belvovio.viewer.internal.cad.dxf.entities.Group;
import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.cad.dxf.entities.RasterImageDefObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dictionary.Container2;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.core.api.imaging.internal.system.LongFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class CadImageManager extends PairOperandsB {
    private Container2 rootDictionary;

    /**
     * Reads the seed as a string from the first item of the header's code-152 parameter list;
     * nextHandle is the only caller, and setHandleSeed writes back to the same item.
     */
    private String getHandleSeed() {
        return ((StringParameter) ((ObjectList) getHeader().getParameters().getByCode(152)).get_Item(0)).getValueOrDefault();
    }

    private void setHandleSeed(String str) {
        ((StringParameter) ((ObjectList) getHeader().getParameters().getByCode(152)).get_Item(0)).setValue(str);
    }

    public final Container2 getRootDictionary() {
        return this.rootDictionary;
    }

    public final void setRootDictionary(Container2 container2) {
        this.rootDictionary = container2;
    }

    // Returns the ACAD_IMAGE_DICT dictionary, creating it when the root dictionary has none.
    private Container2 getImageDictionary() {
        // A one-element array lets the anonymous filter below read the entry value that
        // tryGetValue fills in.
        final StringParameter[] entry = {null};
        // When the entry exists, the dictionary is found by matching its stored handle against the
        // object handles; if no object has that handle, find yields null and no new dictionary is
        // created.
        if (this.rootDictionary.tryGetValue("ACAD_IMAGE_DICT", entry)) {
            return (Container2) this.objects.find(new Filter<DwgCompositeObject>() {
                @Override
                public boolean matches(DwgCompositeObject dwgCompositeObject) {
                    return StringHelper.areEqual(dwgCompositeObject.getObjectHandle(), (String) entry[0].getValueOrDefault());
                }
            });
        }
        // A new dictionary gets an extension-data group named ACAD_REACTORS holding a code-330
        // value that points back to the root dictionary, and the root dictionary is recorded as
        // its owner.
        ObjectList objectList = new ObjectList();
        Group group = new Group("ACAD_REACTORS");
        group.getItems().addItem(new Variant(5, 330, this.rootDictionary.getObjectHandle()));
        objectList.addItem(group);
        // Creating the dictionary uses up one handle from the seed, so the first image definition
        // added moves the seed on by one more than later ones.
        String nextHandle = nextHandle();
        Container2 container2 = new Container2();
        container2.setObjectHandle(nextHandle);
        container2.setFlags((short) 1);
        container2.setOwnerHandle(this.rootDictionary.getObjectHandle());
        container2.getExtensionData().getGroups().addItem(StringHelper.EMPTY, objectList);
        this.objects.addItem(container2);
        // The root dictionary gets the entry that the lookup above finds on the next call.
        StringParameter rootEntry = (StringParameter) DxfParameterFactory.create(350);
        rootEntry.assignValue((Object) nextHandle);
        this.rootDictionary.getEntryNames().addItem("ACAD_IMAGE_DICT");
        this.rootDictionary.getEntryValues().addItem(rootEntry);
        return container2;
    }

    /**
     * Returns the descriptor whose type index matches, creating and registering one when none
     * exists, so every later call with that index returns the same instance. Index 7 is used for
     * images, 8 for image definitions and 9 for image reactors.
     */
    private DxfObjectDescriptor getDescriptor(final int i) {
        DxfObjectDescriptor find = this.descriptors.find(new Filter<DxfObjectDescriptor>() {
            @Override
            public boolean matches(DxfObjectDescriptor dxfObjectDescriptor) {
                return dxfObjectDescriptor.getTypeIndex() == i;
            }
        });
        if (find != null) {
            return find;
        }
        DxfObjectDescriptor created = DxfObjectDescriptor.create(i);
        this.descriptors.addItem(created);
        return created;
    }

    /**
     * Collects every entity that is a CadRasterImage2 whose image definition reference equals the
     * definition's handle; entities of other types fail the cast, so TypeHelper.as returns null
     * and they are skipped.
     */
    private ObjectList<IDxfElement> findImages(final CadRasterImageDef2 cadRasterImageDef2) {
        return this.entities.findAll(new Filter<IDxfElement>() {
            @Override
            public boolean matches(IDxfElement iDxfElement) {
                CadRasterImage2 cadRasterImage2 = TypeHelper.as(iDxfElement, CadRasterImage2.class);
                return cadRasterImage2 != null && StringHelper.areEqual(cadRasterImage2.getImageDefReference(), cadRasterImageDef2.getObjectHandle());
            }
        });
    }

    /**
     * The definition is owned by the image dictionary and listed there under its name, with a
     * code-350 value that holds its handle. The definition's handle must already be set, because
     * it is copied into that entry.
     */
    private void addImageDef(CadRasterImageDef2 cadRasterImageDef2) {
        Container2 imageDictionary = getImageDictionary();
        cadRasterImageDef2.setOwnerHandle(imageDictionary.getObjectHandle());
        StringParameter stringParameter = (StringParameter) DxfParameterFactory.create(350);
        stringParameter.assignValue((Object) cadRasterImageDef2.getObjectHandle());
        imageDictionary.getEntryNames().addItem(cadRasterImageDef2.getName());
        imageDictionary.getEntryValues().addItem(stringParameter);
        cadRasterImageDef2.setImageDictionary(imageDictionary);
        DxfObjectDescriptor descriptor = getDescriptor(8);
        // The descriptor's owner reference serves as a counter: a value of 2 becomes 3 here, and
        // removeImageDef lowers it by one again.
        descriptor.getOwnerReference().setValue(Integer.valueOf(descriptor.getOwnerReference().getValueOrDefault().intValue() + 1));
        this.objects.addItem(cadRasterImageDef2);
    }

    /**
     * Removes every image that refers to the definition first, so each image's reactor and the
     * image count are also updated, and only then removes the dictionary entry, lowers the
     * definition count and drops the definition from the objects.
     */
    private void removeImageDef(CadRasterImageDef2 cadRasterImageDef2) {
        Iterator iterator = findImages(cadRasterImageDef2).iterator();
        try {
            while (iterator.hasNext()) {
                removeImage((CadRasterImage2) (IDxfElement) iterator.next());
            }
        } finally {
            // Disposes the iterator when it supports disposal, even if a removeImage call throws
            // partway through the loop.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The entry is removed by the definition's handle, which is the value stored when
        // addImageDef filed it.
        getImageDictionary().removeEntry(cadRasterImageDef2.getObjectHandle());
        DxfObjectDescriptor descriptor = getDescriptor(8);
        descriptor.getOwnerReference().setValue(Integer.valueOf(descriptor.getOwnerReference().getValueOrDefault().intValue() - 1));
        this.objects.removeItem(cadRasterImageDef2);
    }

    /**
     * The image must name a definition that is already among the objects, so definitions have to
     * be added before any image that refers to them. Otherwise an ArgumentException is thrown
     * before anything is changed.
     */
    private void addImage(CadRasterImage2 cadRasterImage2) {
        if (StringHelper.isNullOrEmpty(cadRasterImage2.getImageDefReference())) {
            throw new ArgumentException("IMAGE_DEF must be definied", "CadRasterImage.ImageDefReference");
        }
        final CadRasterImage2 target = cadRasterImage2;
        CadRasterImageDef2 cadRasterImageDef2 = (CadRasterImageDef2) this.objects.find(new Filter<DwgCompositeObject>() {
            @Override
            public boolean matches(DwgCompositeObject dwgCompositeObject) {
                return StringHelper.areEqual(dwgCompositeObject.getObjectHandle(), target.getImageDefReference());
            }
        });
        if (cadRasterImageDef2 == null) {
            throw new ArgumentException("You've tried to add IMAGE that contains unknown IMAGE_DEF", "CadRasterImage.ImageDefReference");
        }
        // The reactor gets a fresh handle, points to the image, is owned by the image and is
        // attached to the definition; the image keeps the reactor's handle so that removeImage can
        // find it again.
        RasterImageDefObject rasterImageDefObject = new RasterImageDefObject();
        rasterImageDefObject.setObjectHandle(nextHandle());
        rasterImageDefObject.setImageReference(cadRasterImage2.getObjectHandle());
        rasterImageDefObject.setOwnerHandle(cadRasterImage2.getObjectHandle());
        cadRasterImageDef2.addReactor(rasterImageDefObject);
        cadRasterImage2.setImageDefReactorReference(rasterImageDefObject.getObjectHandle());
        DxfObjectDescriptor reactorDescriptor = getDescriptor(9);
        // Both the reactor count (index 9) and the image count (index 7) go up by one for each
        // image added.
        reactorDescriptor.getOwnerReference().setValue(Integer.valueOf(reactorDescriptor.getOwnerReference().getValueOrDefault().intValue() + 1));
        this.objects.addItem(rasterImageDefObject);
        DxfObjectDescriptor imageDescriptor = getDescriptor(7);
        imageDescriptor.getOwnerReference().setValue(Integer.valueOf(imageDescriptor.getOwnerReference().getValueOrDefault().intValue() + 1));
        this.entities.addItem(cadRasterImage2);
    }

    /**
     * Looks up the image's definition first, because the reactor has to be detached from that
     * definition before it is removed from the objects.
     */
    private void removeImage(final CadRasterImage2 cadRasterImage2) {
        CadRasterImageDef2 cadRasterImageDef2 = (CadRasterImageDef2) this.objects.find(new Filter<DwgCompositeObject>() {
            @Override
            public boolean matches(DwgCompositeObject dwgCompositeObject) {
                return StringHelper.areEqual(dwgCompositeObject.getObjectHandle(), cadRasterImage2.getImageDefReference());
            }
        });
        // An image with no reactor reference skips the reactor cleanup, but the image count is
        // still lowered below.
        if (!StringHelper.isNullOrEmpty(cadRasterImage2.getImageDefReactorReference())) {
            final CadRasterImage2 target = cadRasterImage2;
            RasterImageDefObject rasterImageDefObject = (RasterImageDefObject) this.objects.find(new Filter<DwgCompositeObject>() {
                @Override
                public boolean matches(DwgCompositeObject dwgCompositeObject) {
                    return StringHelper.areEqual(dwgCompositeObject.getObjectHandle(), target.getImageDefReactorReference());
                }
            });
            cadRasterImageDef2.removeReactor(rasterImageDefObject);
            DxfObjectDescriptor reactorDescriptor = getDescriptor(9);
            reactorDescriptor.getOwnerReference().setValue(Integer.valueOf(reactorDescriptor.getOwnerReference().getValueOrDefault().intValue() - 1));
            this.objects.removeItem(rasterImageDefObject);
        }
        DxfObjectDescriptor imageDescriptor = getDescriptor(7);
        imageDescriptor.getOwnerReference().setValue(Integer.valueOf(imageDescriptor.getOwnerReference().getValueOrDefault().intValue() - 1));
        this.entities.removeItem(cadRasterImage2);
    }

    /**
     * Overwrites any handle the child already has; addEntity and addObject call this only when the
     * handle is null or empty.
     */
    public final void assignHandle(DwgChild dwgChild) {
        if (dwgChild == null) {
            throw new ArgumentNullException("cadBase");
        }
        dwgChild.setObjectHandle(nextHandle());
    }

    // Returns the current handle seed and advances it by one (hexadecimal).
    public final String nextHandle() {
        // The current seed is returned and the stored seed is moved on. For example, a seed of
        // "1F" is returned, and the header then holds 0x1F + 1 = 32, formatted by LongFormatter
        // with "X" as "20".
        String handle = getHandleSeed();
        setHandleSeed(LongFormatter.format(Convert2.toInt64(getHandleSeed(), 16) + 1L, "X"));
        return handle;
    }

    /**
     * Does nothing when the element has no handle and is not among the entities. Type codes 1, 4,
     * 10, 31, 49, 50 and 51 are removed directly, code 14 goes through removeImage, and any other
     * code throws NotSupportedException.
     */
    @Override
    public void removeEntity(IDxfElement iDxfElement) {
        if (iDxfElement == null) {
            throw new ArgumentNullException("entity");
        }
        if (!StringHelper.isNullOrEmpty(iDxfElement.getObjectHandle()) || this.entities.containsItem(iDxfElement)) {
            switch (TypeHelper.as(iDxfElement, DwgEntity.class).getTypeCode()) {
                case 1:
                case 4:
                case 10:
                case 31:
                case 49:
                case 50:
                case 51:
                    this.entities.removeItem(iDxfElement);
                    return;
                case 14:
                    removeImage((CadRasterImage2) iDxfElement);
                    return;
                default:
                    throw new NotSupportedException();
            }
        }
    }

    /**
     * A missing handle is assigned before the duplicate check, so a handle is taken from the seed
     * even when that check then throws.
     */
    public final void addEntity(IDxfElement iDxfElement) {
        if (iDxfElement == null) {
            throw new ArgumentNullException("entity");
        }
        if (StringHelper.isNullOrEmpty(iDxfElement.getObjectHandle())) {
            assignHandle((DwgChild) iDxfElement);
        }
        if (this.entities.containsItem(iDxfElement)) {
            throw new InvalidOperationException("The entity has been already added before.");
        }
        // An element with no owner is given the block record that belongs to the layout named
        // "Model".
        if (StringHelper.isNullOrEmpty(iDxfElement.getOwnerHandle())) {
            iDxfElement.setOwnerHandle(getBlockRecords().getByLayoutHandle(getLayouts().getByName("Model").getObjectHandle()).getObjectHandle());
        }
        // Accepts the same type codes as removeEntity: 14 is routed to addImage for reactor and
        // count bookkeeping, and the others in the list are added as they are.
        switch (TypeHelper.as(iDxfElement, DwgEntity.class).getTypeCode()) {
            case 1:
            case 4:
            case 10:
            case 31:
            case 49:
            case 50:
            case 51:
                this.entities.addItem(iDxfElement);
                return;
            case 14:
                addImage((CadRasterImage2) iDxfElement);
                return;
            default:
                throw new NotSupportedException();
        }
    }

    /**
     * Type code 52 is treated as an image definition and filed in the image dictionary, type code
     * 53 is added as it is, and any other code throws NotSupportedException after a handle may
     * already have been assigned.
     */
    public final void addObject(DwgCompositeObject dwgCompositeObject) {
        if (dwgCompositeObject == null) {
            throw new ArgumentNullException("obj");
        }
        if (StringHelper.isNullOrEmpty(dwgCompositeObject.getObjectHandle())) {
            assignHandle((DwgChild) dwgCompositeObject);
        }
        if (this.objects.containsItem(dwgCompositeObject)) {
            throw new InvalidOperationException("The object has been already added before.");
        }
        switch (dwgCompositeObject.getTypeCode()) {
            case 52:
                addImageDef((CadRasterImageDef2) dwgCompositeObject);
                return;
            case 53:
                this.objects.addItem(dwgCompositeObject);
                return;
            default:
                throw new NotSupportedException();
        }
    }

    /**
     * Only image definitions (type code 52) can be removed, which takes all of their images with
     * them; an object with no handle that is not among the objects is ignored.
     */
    public final void removeObject(DwgCompositeObject dwgCompositeObject) {
        if (dwgCompositeObject == null) {
            throw new ArgumentNullException("obj");
        }
        if (!StringHelper.isNullOrEmpty(dwgCompositeObject.getObjectHandle()) || this.objects.containsItem(dwgCompositeObject)) {
            if (dwgCompositeObject.getTypeCode() != 52) {
                throw new NotSupportedException();
            }
            removeImageDef((CadRasterImageDef2) dwgCompositeObject);
        }
    }
}
