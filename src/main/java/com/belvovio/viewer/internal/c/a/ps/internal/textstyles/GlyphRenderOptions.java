/*
 * Holds two glyph rendering options, an anti-alias value and a fractional glyph width flag. Each
 * is registered as a typed reader/writer entry in the inherited items list, so it can be read and
 * set either through the accessors or through the entries.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class GlyphRenderOptions extends PropertyContainer {
    // Fields
    private Integer antiAlias;
    /**
     * Primitive, so it defaults to false and can never hold null, unlike antiAlias.
     */
    private boolean useFractionalGlyphWidths;

    // Properties
    public final Integer getAntiAlias() {
        return this.antiAlias;
    }

    public final void setAntiAlias(Integer value) {
        this.antiAlias = value;
    }

    public final boolean getUseFractionalGlyphWidths() {
        return this.useFractionalGlyphWidths;
    }

    public final void setUseFractionalGlyphWidths(boolean value) {
        this.useFractionalGlyphWidths = value;
    }

    public GlyphRenderOptions() {
        {
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return GlyphRenderOptions.this.antiAlias;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // antiAlias is a boxed Integer, so null is accepted and kept.
                            GlyphRenderOptions.this.antiAlias = (Integer) value;
                        }
                    }, TypeHelper.typeOf(Integer.class), "AntiAlias", "0"));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            // Reading the primitive field boxes it to a Boolean for the
                            // Object-typed reader.
                            return GlyphRenderOptions.this.useFractionalGlyphWidths;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // Unboxing a null value here throws NullPointerException, and a
                            // non-Boolean value throws ClassCastException, so callers must pass a
                            // Boolean.
                            GlyphRenderOptions.this.useFractionalGlyphWidths = (Boolean) value;
                        }
                    }, TypeHelper.typeOf(Boolean.class), "UseFractionalGlyphWidths", "2"));
        }
    }

}
