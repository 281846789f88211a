/*
 * Records which colour model the metafile uses, as metafile descriptor element 19. Model registers
 * five numbered constants, from RGB = 1 to RGB_RELATED = 5, with EnumBase and repeats them as int
 * constants for use in switch cases. Reading from binary and writing to binary both update the
 * container's colour model, which other elements read when they format colours.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.delegates.EnumBase;

/// <summary>
/// The colour model is specified as RGB, RGB RELATED, CIELAB, CIELUV, or CMYK. 
/// </summary>
public class ColourModel extends Command {
    /**
     * Each constant is added both to the EnumBase registry in the static block and as an int
     * field, so both must keep the same numbers.
     */
    public final static class Model extends EnumBase {
        static {
            register(new ModelConstantsRegistration());
        }

        private Model() {
        }

        private static final class ModelConstantsRegistration extends SimpleEnumInfo {
            ModelConstantsRegistration() {
                super(Model.class, Integer.class);
                addConstant("RGB", 1L);
                addConstant("CIELAB", 2L);
                addConstant("CIELUV", 3L);
                addConstant("CMYK", 4L);
                addConstant("RGB_RELATED", 5L);
            }
        }

        public static final int RGB = 1;
        public static final int CIELAB = 2;
        public static final int CIELUV = 3;
        public static final int CMYK = 4;
        public static final int RGB_RELATED = 5;
    }

    private int value;
    /// <summary>
    /// Represents a value of the ColourModel.
    /// </summary>
    public final int getValue() {
        return value;
    }

    private void setValue(int mode) {
        value = mode;
    }

    public ColourModel(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.MetafileDescriptorElements, 19, container));
    }

    public ColourModel(CgmFile container, int value) {
        this(container);
        setValue(value);
    }

    @Override
    public void readFromBinary(IBinaryReader reader) {
        // Reads the model as an index. Each known value is copied into the container.
        final int value = reader.readIndex();
        switch (value) {
            case Model.RGB:
                _container.setColourModel(Model.RGB);
                break;
            case Model.CIELAB:
                _container.setColourModel(Model.CIELAB);
                break;
            case Model.CIELUV:
                _container.setColourModel(Model.CIELUV);
                break;
            case Model.CMYK:
                _container.setColourModel(Model.CMYK);
                break;
            case Model.RGB_RELATED:
                _container.setColourModel(Model.RGB_RELATED);
                break;
            // An unknown index is reported through reader.unsupported and replaced by RGB. For
            // example, index 7 reports "unsupported color mode 7" and leaves the model at 1.
            default:
                reader.unsupported(Strings.concat(new String[]{"unsupported color mode ", IntFormatter.format(value)}));
                _container.setColourModel(Model.RGB);
                break;
        }

        // Taking the value back from the container makes this element always hold what the
        // container holds, including the RGB fallback.
        setValue(_container.getColourModel());
    }

    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        // The value is written without a range check, and the container takes it as the current
        // colour model.
        writer.writeIndex(getValue());
        _container.setColourModel(getValue());
    }

    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        writer.writeLine(String.format(" COLRMODEL %s;", writeInt(getValue())));
    }

    @Override
    public String toString() {
        return String.format("ColourModel %d", getValue());
    }
}
