/*
 * Describes a raster image file as a DXF object under the "AcDbRasterImageDef" subclass: its file
 * name, image and pixel size, loaded flag and resolution units. It also keeps a reactor list that
 * links it to its owner and to the entities that use it. The list is a group named "ACAD_REACTORS"
 * inside an ObjectList stored in this object's dictionaries under StringHelper.IMAGE_DICTIONARY.
 * linkToOwner has to run first: it creates that list and puts the owner's handle in as the first
 * entry, and addReactor refuses to add to an existing empty group. Reactor entries are Variant
 * values matched by handle text, added once and removed by handle.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.dictionary.Container2;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class CadRasterImageDef2 extends DwgCompositeObject {
    // File name
    private final StringParameter fileName;
    // Image size (U value)
    private final DoubleParameter imageSizeU;
    // Image size (V value)
    private final DoubleParameter imageSizeV;
    // Pixel size (U value)
    private final DoubleParameter pixelSizeU;
    // Pixel size (V value)
    private final DoubleParameter pixelSizeV;
    // Loaded flag
    private final ShortParameter loadedFlag;
    // Resolution units
    private final ShortParameter resolutionUnits;
    // Class version
    private final IntegerParameter classVersion;

    /**
     * Type code 0x34 marks this object; the image and pixel sizes and the loaded flag are built
     * directly and registered with addParameter, the rest through DxfParameterFactory.
     */
    public CadRasterImageDef2() {
        super();

        setTypeCode(0x34);

        classVersion = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbRasterImageDef");

        fileName = (StringParameter) DxfParameterFactory.createFromObject(1, this, "AcDbRasterImageDef");

        imageSizeU = new DoubleParameter(10);
        addParameter("AcDbRasterImageDef", imageSizeU);
        imageSizeV = new DoubleParameter(20);
        addParameter("AcDbRasterImageDef", imageSizeV);
        pixelSizeU = new DoubleParameter(11);
        addParameter("AcDbRasterImageDef", pixelSizeU);
        pixelSizeV = new DoubleParameter(21);
        addParameter("AcDbRasterImageDef", pixelSizeV);

        // The loaded flag is built with 0 and 1 as extra arguments, unlike the factory-made
        // parameters.
        loadedFlag = new ShortParameter(280, 0, (short) 1);
        addParameter("AcDbRasterImageDef", loadedFlag);

        resolutionUnits = (ShortParameter) DxfParameterFactory.createFromObject(281, this, "AcDbRasterImageDef");
    }

    /**
     * this() builds all parameters first, and the checks then reject a null or empty file name and
     * sizes of zero or less; e.g. (name, 0, 480) throws for imageSizeU before anything is set.
     * Valid int sizes are stored as doubles, so 640 becomes 640.0.
     */
    public CadRasterImageDef2(String fileNameOfImage, int imageSizeU, int imageSizeV) {
        this();

        if (StringHelper.isNullOrEmpty(fileNameOfImage)) {
            throw new ArgumentException("cannot be null or empty", "fileNameOfImage");
        }
        if (imageSizeU <= 0) {
            throw new ArgumentOutOfRangeException("imageSizeU", "must be greater than 0");
        }

        if (imageSizeV <= 0) {
            throw new ArgumentOutOfRangeException("imageSizeV", "must be greater than 0");
        }

        setFileName(fileNameOfImage);
        setImageSizeU(imageSizeU);
        setImageSizeV(imageSizeV);
    }


    /**
     * Gets the loaded flag.
     */
    public final short getLoadedFlag() {
        return this.loadedFlag.getValueOrDefault().shortValue();
    }

    public final void setLoadedFlag(short value) {
        this.loadedFlag.setValue(value);
    }

    /**
     * Gets the file name.
     */
    public final String getFileName() {
        return this.fileName.getValueOrDefault();
    }

    public final void setFileName(String value) {
        this.fileName.setValue(value);
    }

    /**
     * Gets the class version.
     */
    public final int getClassVersion() {
        return this.classVersion.getValueOrDefault().intValue();
    }

    public final void setClassVersion(int value) {
        this.classVersion.setValue(value);
    }

    /**
     * Gets the resolution units.
     */
    public final short getResolutionUnits() {
        return this.resolutionUnits.getValueOrDefault().shortValue();
    }

    public final void setResolutionUnits(short value) {
        this.resolutionUnits.setValue(value);
    }

    public final double getImageSizeU() {
        return this.imageSizeU.getValueOrDefault().doubleValue();
    }

    public final void setImageSizeU(double value) {
        this.imageSizeU.setValue(value);
    }

    public final double getImageSizeV() {
        return this.imageSizeV.getValueOrDefault().doubleValue();
    }

    public final void setImageSizeV(double value) {
        this.imageSizeV.setValue(value);
    }

    public final double getPixelSizeU() {
        return this.pixelSizeU.getValueOrDefault().doubleValue();
    }

    public final void setPixelSizeU(double value) {
        this.pixelSizeU.setValue(value);
    }

    public final double getPixelSizeV() {
        return this.pixelSizeV.getValueOrDefault().doubleValue();
    }

    public final void setPixelSizeV(double value) {
        this.pixelSizeV.setValue(value);
    }

    /**
     * Fails if the reactor group already has entries, so a second call throws instead of linking a
     * second owner.
     */
    public final void linkToOwner(final Container2 owner) {
        ObjectList[] found = {null};
        // tryGetValue reports through a one-element array; when the key is missing, a new list is
        // created and stored under that key before the group search.
        boolean missing = !this.getDictionaries().getItems().tryGetValue(StringHelper.IMAGE_DICTIONARY, found);
        ObjectList result = found[0];

        if (missing) {
            result = new ObjectList<>();

            this.getDictionaries().getItems().addItem(StringHelper.IMAGE_DICTIONARY, result);
        }

        Group reactorList = (Group) result.find(new Filter<Group>() {
            @Override
            public boolean matches(Group s) {
                return "ACAD_REACTORS".equals(s.getName());
            }
        });

        if (reactorList == null) {
            reactorList = new Group("ACAD_REACTORS");
            result.addItem(reactorList);
        } else if (reactorList.getEntries().size() > 0) {
            throw new InvalidOperationException("Image dictionary has already been added");
        }

        // The owner entry is a Variant built with 5, 330 and the owner's handle, and it is what
        // later makes addReactor see the group as non-empty.
        reactorList.getEntries().addItem(new Variant(5, 330, owner.getHandle()));
    }

    public final void addReactor(final RasterImageDefObject reactor) {
        // The list under IMAGE_DICTIONARY is fetched directly, without the missing-key handling
        // that linkToOwner has.
        Group list = (Group) ((ObjectList) this.getDictionaries().getItems().get_Item(StringHelper.IMAGE_DICTIONARY)).find(new Filter<Group>() {
            @Override
            public boolean matches(Group s) {
                return "ACAD_REACTORS".equals(s.getName());
            }
        });

        // A missing group is created empty and the reactor is then added to it; only an existing
        // group with no entries throws.
        if (list == null) {
            list = new Group("ACAD_REACTORS");
            ((ObjectList) this.getDictionaries().getItems().get_Item(StringHelper.IMAGE_DICTIONARY)).addItem(list);
        } else if (list.getEntries().size() < 1) {
            throw new InvalidOperationException("you cannot add image def reactor when image dictionary has not been added yet");
        }

        // The handle check runs over all entries, the owner's included, so a handle that is
        // already present, e.g. from adding the same reactor twice, is not added again.
        Variant entry = (Variant) list.getEntries().find(new Filter<Variant>() {
            @Override
            public boolean matches(Variant e) {
                return StringHelper.equals(e.getText(), reactor.getHandle());
            }
        });

        if (entry == null) {
            list.getEntries().addItem(new Variant(5, 330, reactor.getHandle()));
        }
    }

    public final void removeReactor(final RasterImageDefObject reactor) {
        ObjectList objectList;

        // Looks up the same group and removes the entry that find returns for the reactor's
        // handle.
        Group list = (Group) ((ObjectList) this.getDictionaries().getItems().get_Item(StringHelper.IMAGE_DICTIONARY)).find(new Filter<Group>() {
            @Override
            public boolean matches(Group s) {
                return "ACAD_REACTORS".equals(s.getName());
            }
        });

        objectList = (list).getEntries();
        objectList.removeItem((Variant) objectList.find(new Filter<Variant>() {
            @Override
            public boolean matches(Variant e) {
                return StringHelper.equals(e.getText(), reactor.getHandle());
            }
        }));
    }

}
