package com.belvovio.viewer.internal.drawing.core.ps.internal.codec;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * Codec type.
 */
public final class CodecType extends EnumBase {

    /**
     * Unknown codec.
     */
    public static final int UNKNOWN = -1;

    /**
     * JPEG-2000 codestream.
     */
    public static final int J2K = 0;

    /**
     * JPT stream.
     */
    public static final int JPT = 1;

    /**
     * JPEG-2000 file format.
     */
    public static final int JP2 = 2;

    /**
     * JPP stream.
     */
    public static final int JPP = 3;

    /**
     * JPX file format.
     */
    public static final int JPX = 4;

    /**
     * The type registering entry.
     */
    private static final class CodecTypeRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link CodecType} Enum.
         */
        CodecTypeRegistry() {
            // Each constant below is registered under its string name; a new constant needs its
            // own addConstant line here or the registry will not know it.
            super(CodecType.class, Integer.class);

            addConstant("CodecUnknown", UNKNOWN);
            addConstant("CodecJ2K", J2K);
            addConstant("CodecJpt", JPT);
            addConstant("CodecJp2", JP2);
            addConstant("CodecJpp", JPP);
            addConstant("CodecJpx", JPX);
        }
    }

    /**
     * Registration runs once, when the class is first initialised.
     */
    static
    {
        register(new CodecTypeRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private CodecType() {}

}
