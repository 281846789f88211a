/*
 * Creates DXF readers and entities. createReader picks a text reader or one of two binary readers
 * from the format and a two-byte probe of the stream. createEntity maps a raw type name to a
 * CadEntityTypeName and asks CadTypeRegistry for an entity. applyCode and applyCodeValue feed
 * reader values into an entity through a CadObjectReader. readEntity ties these steps together,
 * and single-element arrays serve as out parameters for the type name and the current code value.
 */
package com.belvovio.viewer.internal.cad.dxf;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.AsciiCodeReader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BinaryCodeReader;
import com.belvovio.viewer.internal.cad.dxf.defaults.ColorIndexHandler;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.cad.visitor2.CadEntityHelper;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectReader;
import com.belvovio.viewer.internal.codepages.BinaryStreamReader;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class CadEntityFactory {
    /**
     * These names differ from the enum constant names: an identifier cannot start with a digit or
     * contain a space, and MLEADER maps to MULTILEADER. Their positions 0 to 3 match the switch
     * cases in createEntity, so the order must stay.
     */
    private static final StringIndexMap KNOWN_TYPES = new StringIndexMap(
            "3DSOLID",
            "3DFACE",
            "MLEADER",
            "Coordination Model");

    /**
     * Creates a document reader to read document in specified format.
     *
     * @param stream The stream containing document data.
     * @param format The source document format.
     * @param properties The properties passed to the created reader.
     * @return A reader for the given source format.
     */
    public static CadValueHolder createReader(OutputSink stream, DxfFileFormat format, EntityProperties properties) {
        switch (format) {
            case Ascii:
                return new AsciiCodeReader(stream, properties);

            case Binary:
                byte[] buffer = new byte[2];
                stream.setPosition(22);

                // the two bytes at offset 22 select which binary reader is used
                if ((stream.read(buffer, 0, 2) != 2) || ((buffer[0] & 0xFF) != 0) || ((buffer[1] & 0xFF) == 0)) {
                    // This branch is reached when fewer than two bytes are read, the first byte is
                    // nonzero, or the second byte is zero. The stream is rewound so the reader
                    // starts at the beginning of the file.
                    stream.setPosition(0);
                    return new BinaryCodeReader(new BinaryStreamReader(stream, false), properties);
                }

                // Only a zero first byte followed by a nonzero second byte reaches this point.
                stream.setPosition(0);
                return new ColorIndexHandler(new BinaryStreamReader(stream, false), properties);

            default:
                throw new ArgumentOutOfRangeException2(Strings.concat(new String[]{
                        "Unknown file format",
                        format.toString()}));
        }
    }


    /**
     * value is the raw entity type name; typeName[0] receives the resolved enum. The readSupported
     * flag chooses which registry lookup produces the returned entity.
     */
    public static CadEntityBase createEntity(String value, boolean readSupported, CadEntityTypeName[] typeName) {

        CadEntityBase createCadEntity;

        CadEntityTypeName result = CadEntityTypeName.NONE;
        // The out parameter is set before any lookup, so the caller sees NONE if anything throws
        // before the final assignment.
        typeName[0] = result;

        // Any position other than 0 to 3 leaves result at NONE, which sends the name on to the
        // valueOf fallback below.
        switch (KNOWN_TYPES.indexOf(value)) {
            case 0:
                result = CadEntityTypeName.SOLID3D;
                break;

            case 1:
                result = CadEntityTypeName.FACE3D;
                break;

            case 2:
                result = CadEntityTypeName.MULTILEADER;
                break;

            case 3:
                result = CadEntityTypeName.COORDINATIONMODEL;
                break;
        }

        // check if type name is listed in enumeration
        if (result == CadEntityTypeName.NONE) {
            try {
                // Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name
                // without a constant. That exception is caught and the result falls back to NONE.
                result = CadEntityTypeName.valueOf(value);
            }
            catch (IllegalArgumentException e) {
                result = CadEntityTypeName.NONE;
            }
        }

        typeName[0] = result;

        if (readSupported) {
            createCadEntity = CadTypeRegistry.findEntity(result);
        }
        else {
            createCadEntity = CadTypeRegistry.getEntity(result);
        }

        return createCadEntity;
    }

    /**
     * Reads code value from reader and applies value to entity
     *
     * @param reader The dxf reader
     * @param entity The entity to store value in
     * @param readSupported Whether the supported-read mode is used
     * @return The current code value of the reader after the entity has been read
     */
    static CadCodeValue applyCode(CadObjectBase entity, CadValueHolder reader, boolean readSupported) {
        return applyCodeValue(entity, reader, Strings.EMPTY, 0, readSupported);
    }

    /**
     * extName and extNumber are handed to the CadObjectReader. The returned code value is where
     * reading stopped, and readEntity inspects it for a code 100 marker.
     */
    static CadCodeValue applyCodeValue(CadObjectBase entity, CadValueHolder reader, String extName, int extNumber, boolean readSupported) {
        CadObjectReader objectReader = new CadObjectReader(reader, extName, extNumber);

        if (readSupported) {
            entity.applySupportedValues(objectReader);
        }
        else {
            try {
                entity.applyValues(objectReader);
            }
            catch (RuntimeException ex) {
                throw ex;
            }

        }

        return objectReader.getCurrentValue();
    }

    /**
     * On entry currentValue[0] must hold the entity's type-name value; on return it holds the
     * first value after the entity's data. When no entity is created and ignoreErrorsIfAny is set,
     * values are consumed up to the next code 0 so the caller's loop resumes at the next entity.
     * Otherwise the method returns null and leaves currentValue untouched.
     */
    public static CadEntityBase readEntity(CadValueHolder reader, CadCodeValue[] currentValue, boolean readSupported, boolean ignoreErrorsIfAny) {
        // create and apply entity
        CadEntityTypeName typeNameStorage = CadEntityTypeName.NONE;
        CadEntityTypeName[] typeName = {typeNameStorage};
        CadEntityBase factoryEntity = CadEntityFactory.createEntity(currentValue[0].getValue(), readSupported, typeName);
        typeNameStorage = typeName[0];

        if (factoryEntity == null) {
            if (ignoreErrorsIfAny) {
                // skip the values of the unknown entity up to the next code 0
                do {
                    currentValue[0] = reader.getValue();
                } while (currentValue[0].getCode() != 0);
            }
            return null;
        }

        currentValue[0] = applyCode(factoryEntity, reader, readSupported);
        // A code 100 value names a subclass. When reading stops at one, the entity may be switched
        // to the registered class for that name, and its state carries over through copyFrom.
        if (currentValue[0].getCode() == 100) {
            // The aligned dimension is first copied into a rotated dimension and read under that
            // extension name. If reading then stops at another AcDbRotatedDimension marker, the
            // rotated entity is kept and read further. Otherwise a fresh aligned dimension takes
            // the state copied back from the rotated one.
            if ("AcDbAlignedDimension".equals(currentValue[0].getValue())) {
                // replace ACDBALIGNEDDIMENSION with ACDBROTATEDDIMENSION
                CadEntityBase dimension = CadTypeRegistry.getEntityByName("AcDbRotatedDimension");
                if (dimension != null) {
                    dimension.copyFrom(factoryEntity);
                    currentValue[0] = applyCodeValue(dimension, reader, "AcDbRotatedDimension", 0, readSupported);
                    if ("AcDbRotatedDimension".equals(currentValue[0].getValue())) {
                        factoryEntity = dimension;
                        currentValue[0] = applyCodeValue(factoryEntity, reader, "AcDbRotatedDimension", 0, readSupported);
                    }
                    else {
                        // restore current entity from dimension
                        CadEntityBase alignedDimension = CadTypeRegistry.getEntityByName("AcDbAlignedDimension");

                        alignedDimension.copyFrom(dimension);
                        factoryEntity = alignedDimension;
                    }

                }
            }
            else {
                // Any other registered subclass name gets the same copy-and-continue treatment. An
                // unregistered name leaves the original entity, with currentValue still pointing
                // at the code 100 value.
                CadEntityBase anotherEntityVersion = CadTypeRegistry.getEntityByName(currentValue[0].getValue());
                if (anotherEntityVersion != null) {
                    anotherEntityVersion.copyFrom(factoryEntity);
                    currentValue[0] = applyCodeValue(anotherEntityVersion, reader, currentValue[0].getValue(), 0, readSupported);
                    factoryEntity = anotherEntityVersion;
                }
            }

        }

        if (readSupported) {
            // In supported-read mode the entity is passed through CadEntityHelper.adoptDimension,
            // and its return value replaces the entity.
            factoryEntity = CadEntityHelper.adoptDimension(factoryEntity);
        }

        return factoryEntity;
    }
}
