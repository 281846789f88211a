/*
 * Pairs a TexEncoder with an optional TexFormat, and is offered only as predefined constants
 * because the constructor is private. Three constants carry a null format, two carry an empty
 * format, and the public ObjectTeX pairs PageAttributeDefaults with the default format. Callers of
 * getOptions must therefore handle null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

public class CodecPair {
    /**
     * The (TexFormat) cast fixes the type of the null argument passed to the constructor.
     */
    static final CodecPair ENCODER_ONLY =new CodecPair(new TexEncoder(), (TexFormat)null);

    static final CodecPair PRIMITIVES_ONLY = new CodecPair(new ETeXPrimitives(), (TexFormat)null);
    
    static final CodecPair ATTRIBUTES_ONLY = new CodecPair(new PageAttributeDefaults(), (TexFormat)null);
    
    static final CodecPair ENCODER_WITH_FORMAT = new CodecPair(new TexEncoder(), TexFormat.emptyFormat());

    static final CodecPair PRIMITIVES_WITH_FORMAT = new CodecPair(new ETeXPrimitives(), TexFormat.emptyFormat());

    public static final CodecPair ObjectTeX = new CodecPair(new PageAttributeDefaults(), TexFormat.defaultFormat());
    
    private TexEncoder encoder;
    private TexFormat options;

    private CodecPair(TexEncoder encoder, TexFormat texFormat) {
        this.encoder = encoder;
        this.options = texFormat;
    }

    TexEncoder getEncoder() {
        return this.encoder;
    }

    TexFormat getOptions() {
        return this.options;
    }
}
