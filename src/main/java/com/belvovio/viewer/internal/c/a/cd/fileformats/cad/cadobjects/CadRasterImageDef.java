/*
 * Models the image definition object that raster image entities refer to by handle. It holds a
 * file name, full pixel size, resolution units, a loaded flag and optional per-pixel default
 * sizes, mapped under "AcDbRasterImageDef". The remaining methods maintain an "ACAD_REACTORS"
 * group in the application codes list stored under Strings.APPLICATION_CODES_KEY.
 * addDictionaryReference must run first and puts the dictionary handle into that group as a 330
 * value. addReactorReference then appends each reactor handle once, and removeReactorReference
 * deletes a matching one.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CadRasterImageDef extends CadBaseObject {
    private static final String CLASS_NAME = "AcDbRasterImageDef";

    /**
     * Every constructor path, including create() and the three-argument form, goes through here,
     * so each instance carries the IMAGEDEF type name.
     */
    public CadRasterImageDef() {
        setObjectTypeName(CadObjectTypeName.IMAGEDEF);
    }


    public static CadRasterImageDef create() {
        return new CadRasterImageDef();
    }

    /**
     * Initializes a new instance of the CadRasterImageDef class.
     *
     * @param fileNameOfImage Name of the file of image.
     * @param imageSizeU      Full width of raster image.
     * @param imageSizeV      Full height of raster image.
     */
    public CadRasterImageDef(String fileNameOfImage, int imageSizeU, int imageSizeV) {
        // Runs first so the type name is set before validation can throw.
        this();
        // Checks run in order (name, U, V). A name that is null or empty fails, and so does a size
        // at or below zero; for example, (name, 0, 480) throws for imageSizeU.
        if (Strings.isNullOrEmpty(fileNameOfImage)) {
            throw new ArgumentException2("cannot be null or empty", "fileNameOfImage");
        }

        if (imageSizeU <= 0) {
            throw new ArgumentOutOfRangeException2("imageSizeU", "must be greater than 0");
        }

        if (imageSizeV <= 0) {
            throw new ArgumentOutOfRangeException2("imageSizeV", "must be greater than 0");
        }

        setFileName(fileNameOfImage);
        // The int sizes are widened to the double fields.
        setImageSizeU(imageSizeU);
        setImageSizeV(imageSizeV);

        // Sets the loaded flag to 1; the no-argument constructor leaves it at 0.
        setImageIsLoadedFlag((short) 1);
    }


    @MemberName("getImageIsLoadedFlag")
    @CadAttributeMapping(code = 280, version = 0, dxfName = "AcDbRasterImageDef")
    public final short getImageIsLoadedFlag() {
        return this.imageIsLoadedFlag;
    }

    @MemberName("setImageIsLoadedFlag")
    @CadAttributeMapping(code = 280, version = 0, dxfName = "AcDbRasterImageDef")
    public final void setImageIsLoadedFlag(short value) {
        this.imageIsLoadedFlag = value;
    }

    private short imageIsLoadedFlag;

    @MemberName("getFileName")
    @CadValueMapping(code = 1, version = 0, dxfName = "AcDbRasterImageDef")
    public final String getFileName() {
        return this.fileName;
    }

    @MemberName("setFileName")
    @CadValueMapping(code = 1, version = 0, dxfName = "AcDbRasterImageDef")
    public final void setFileName(String value) {
        this.fileName = value;
    }

    private String fileName;

    /**
     * A plain int defaulting to 0, unlike the nullable class version on CadRasterImage.
     */
    @MemberName("getClassVersion")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbRasterImageDef")
    public final int getClassVersion() {
        return this.classVersion;
    }

    @MemberName("setClassVersion")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbRasterImageDef")
    public final void setClassVersion(int value) {
        this.classVersion = value;
    }

    private int classVersion;

    @MemberName("getResolutionUnits")
    @CadAttributeMapping(code = 281, version = 0, dxfName = "AcDbRasterImageDef")
    public final short getResolutionUnits() {
        return this.resolutionUnits;
    }

    @MemberName("setResolutionUnits")
    @CadAttributeMapping(code = 281, version = 0, dxfName = "AcDbRasterImageDef")
    public final void setResolutionUnits(short value) {
        this.resolutionUnits = value;
    }

    private short resolutionUnits;

    /**
     * Full image size: U under group 10 and V under group 20.
     */
    @MemberName("getImageSizeU")
    @CadCodeMapping(code = 10, version = 0, dxfName = "AcDbRasterImageDef")
    public final double getImageSizeU() {
        return this.imageSizeU;
    }

    @MemberName("setImageSizeU")
    @CadCodeMapping(code = 10, version = 0, dxfName = "AcDbRasterImageDef")
    public final void setImageSizeU(double value) {
        this.imageSizeU = value;
    }

    private double imageSizeU;

    @MemberName("getImageSizeV")
    @CadCodeMapping(code = 20, version = 0, dxfName = "AcDbRasterImageDef")
    public final double getImageSizeV() {
        return this.imageSizeV;
    }

    @MemberName("setImageSizeV")
    @CadCodeMapping(code = 20, version = 0, dxfName = "AcDbRasterImageDef")
    public final void setImageSizeV(double value) {
        this.imageSizeV = value;
    }

    private double imageSizeV;

    /**
     * Optional, under groups 11 and 21 with version 1: a NaN field means unset and is returned as
     * null. Fresh gives null, set 0.5 gives 0.5, and set Double.NaN gives null.
     */
    @MemberName("getDefaultSize1PixelU")
    @CadCodeMapping(code = 11, version = 1, dxfName = "AcDbRasterImageDef")
    public final Double getDefaultSize1PixelU() {
        if (DoubleUtils.isNaN(defaultSize1PixelU)) {
            return null;
        }

        return this.defaultSize1PixelU;
    }

    @MemberName("setDefaultSize1PixelU")
    @CadCodeMapping(code = 11, version = 1, dxfName = "AcDbRasterImageDef")
    public final void setDefaultSize1PixelU(Double value) {
        // Null is stored as NaN, the same sentinel used for unset.
        this.defaultSize1PixelU = value == null ? Double.NaN : value;
    }

    private double defaultSize1PixelU = Double.NaN;

    @MemberName("getDefaultSize1PixelV")
    @CadCodeMapping(code = 21, version = 1, dxfName = "AcDbRasterImageDef")
    public final Double getDefaultSize1PixelV() {
        if (DoubleUtils.isNaN(defaultSize1PixelV)) {
            return null;
        }

        return this.defaultSize1PixelV;
    }

    @MemberName("setDefaultSize1PixelV")
    @CadCodeMapping(code = 21, version = 1, dxfName = "AcDbRasterImageDef")
    public final void setDefaultSize1PixelV(Double value) {
        this.defaultSize1PixelV = value == null ? Double.NaN : value;
    }

    private double defaultSize1PixelV = Double.NaN;

    /**
     * Fixed object type code 93 for this object kind.
     */
    @Override
    public int getObjectTypeCode() {
        return 93;
    }

    /**
     * Adds the dictionary reference.
     *
     * @param imageDefinitionDictionary The image definition dictionary.
     */
    public final void addDictionaryReference(final CadDictionary imageDefinitionDictionary) {
        // Finds or creates the code-group list under APPLICATION_CODES_KEY, putting a new list
        // into the map before use, so this works on an object with no application codes yet.
        ItemList<CadApplicationCodes> codesList = null;
        if (getApplicationCodesContainer().getCodes().containsKey(Strings.APPLICATION_CODES_KEY)) {
            codesList = getApplicationCodesContainer().getCodes().get(Strings.APPLICATION_CODES_KEY);
        } else {
            codesList = new ItemList<CadApplicationCodes>();
            getApplicationCodesContainer().getCodes().put(Strings.APPLICATION_CODES_KEY, codesList);
        }

        // Matches the group only by the exact name "ACAD_REACTORS"; find yields null when no group
        // matches, which the next step handles.
        CadApplicationCodes codes = codesList.find(new FuncDelegate<CadApplicationCodes>() {
            @Override
            public boolean invoke(CadApplicationCodes codes) {
                return "ACAD_REACTORS".equals(codes.getName());
            }
        });


        // Creates and appends the group when it is missing. If the group exists and already holds
        // any value, it throws, so the dictionary can be added only once and only before any
        // reactor handle.
        if (codes == null) {
            codes = new CadApplicationCodes("ACAD_REACTORS");
            codesList.addItem(codes);
        } else {
            if (codes.getValues().size() > 0) {
                throw new InvalidOperationException2("Image dictionary has already been added");
            }
        }

        // Stores the dictionary handle as group code 330; because the group was empty, it becomes
        // the first value.
        codes.getValues().addItem(new CadCodeValue(330, imageDefinitionDictionary.getObjectHandle()));
    }

    /**
     * Adds the reactor reference.
     *
     * @param imageDefinitionReactor The image definition reactor.
     */
    public final void addReactorReference(final CadRasterImageDefReactor imageDefinitionReactor) {
        // Precondition: the list under APPLICATION_CODES_KEY already exists, normally created by
        // addDictionaryReference; this method reads it without creating it.
        ItemList<CadApplicationCodes> codesList = getApplicationCodesContainer().getCodes().get(Strings.APPLICATION_CODES_KEY);
        CadApplicationCodes codes = codesList.find(new FuncDelegate<CadApplicationCodes>() {
            @Override
            public boolean invoke(CadApplicationCodes codes) {
                return "ACAD_REACTORS".equals(codes.getName());
            }
        });

        // An existing but empty group throws, which makes the dictionary come first. For example,
        // after addDictionaryReference(d) the values are [d], addReactorReference(r1) gives [d,
        // r1], and a second addReactorReference(r1) leaves them unchanged.
        if (codes == null) {
            codes = new CadApplicationCodes("ACAD_REACTORS");
            ((ItemList<CadApplicationCodes>) getApplicationCodesContainer().getCodes().get(Strings.APPLICATION_CODES_KEY)).addItem(codes);
        } else {
            if (codes.getValues().size() < 1) {
                throw new InvalidOperationException2("you cannot add image def reactor when image dictionary has not been added yet");
            }
        }

        // Prevents duplicates by comparing handles with Strings.areEqual; a handle already present
        // is not added again.
        CadCodeValue value = codes.getValues().find(new FuncDelegate<CadCodeValue>() {
            @Override
            public boolean invoke(CadCodeValue value) {
                return Strings.areEqual(value.getValue(), imageDefinitionReactor.getObjectHandle());
            }
        });

        if (value == null) {
            codes.getValues().addItem(new CadCodeValue(330, imageDefinitionReactor.getObjectHandle()));
        }
    }

    /**
     * Removes the reactor reference.
     *
     * @param imageDefinitionReactor The image definition reactor.
     */
    public final void removeReactorReference(final CadRasterImageDefReactor imageDefinitionReactor) {
        // Reaches the "ACAD_REACTORS" values directly, so the codes list and that group must
        // already exist.
        ItemList<CadCodeValue> values =
                getApplicationCodesContainer().getCodes().get(Strings.APPLICATION_CODES_KEY).find(new FuncDelegate<CadApplicationCodes>() {
                    @Override
                    public boolean invoke(CadApplicationCodes codes) {
                        return "ACAD_REACTORS".equals((codes.getName()));
                    }
                }).getValues();

        // Removes the value whose handle matches the reactor; the dictionary handle stays unless
        // it has the same handle.
        CadCodeValue value = values.find(new FuncDelegate<CadCodeValue>() {
            @Override
            public boolean invoke(CadCodeValue value) {
                return Strings.areEqual(value.getValue(), imageDefinitionReactor.getObjectHandle());
            }
        });

        values.removeItem(value);
    }
}
