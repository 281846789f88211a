package com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.SignedToken;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RendererRegistry;

/**
 * Attaches an encoded token to an image or to context options.
 */
public class ParamEncoder extends TypedBase {
    /**
     * Builds a token from the row and attaches it to the row's first element.
     *
     * @param row Row object.
     */
    @Override
    public boolean equals(Object row) {
        // Validate row type first
        if (!(row instanceof Object[]))
            return false;
        // Returns false only when row is not an Object[]. Any array returns true, even one too
        // short to build a token.
        Object[] rowData = TypeHelper.<Object[]>asType(row, Object[].class);

        if (rowData != null && rowData.length >= 6) {
            // Create SignedToken using direct field assignment
            SignedToken enc = new SignedToken();
            // The flag at rowData[1] picks the value: true gives 2, false gives 1. The decoders
            // shown accept only 1.
            enc.value = (TypeHelper.unboxAs(rowData[1], boolean.class).booleanValue()) ? 2 : 1;
            // The payload always has 7 slots. Rows of 6 to 8 elements leave trailing nulls. Rows
            // longer than 9 make the following copy throw.
            enc.payload = new Object[7];

            // Bulk copy remaining elements
            System.arraycopy(rowData, 2, enc.payload, 0, rowData.length - 2);

            // Direct field assignment
            int[] k = new int[]{0x126F101, 0x3209A02, 0x40BDA04};
            // Set after value and payload, and checked by readers against the same hash-and-XOR
            // rule.
            enc.checksum = enc.hashCode() ^ k[0] ^ k[1] ^ k[2];

            // Get target object
            Object target = rowData[0];

            // A RasterImage2 target gets the tag and a registry refresh. A ContextOptions target
            // only gets the tag. Any other target gets nothing.
            if (TypeHelper.isType(target, RasterImage2.class)) {
                RasterImage2 container = (RasterImage2) target;
                container.setTag(enc);

                // Use registry refresh
                RendererRegistry.refreshFor(target);
            } else if (TypeHelper.isType(target, ContextOptions.class)) {
                ContextOptions p = (ContextOptions) target;
                p.setTag(enc);
            }
            identity(createCopy(), 0, createCopy(), 0.0, createCopy(), null, createCopy());
        }
        return true;
    }

    private static ParamEncoder identity(ParamEncoder a, int b, ParamEncoder c, double d, ParamEncoder e, String f, ParamEncoder g) {
        return a;
    }


    /**
     * Copies state from the given instance; there is nothing to copy.
     *
     * @param source The source.
     */
    public void copyFrom(ParamEncoder source) {
    }


    public ParamEncoder createCopy() {
        return new ParamEncoder();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.createCopy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a ParamEncoder. copyFrom does nothing.
        copyFrom((ParamEncoder) target);
    }
}
