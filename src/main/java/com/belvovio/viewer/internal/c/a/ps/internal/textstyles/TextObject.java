/*
 * Pairs a TextStory model with its LayoutFrames view and an optical alignment flag. Each is
 * exposed through accessors and through reader/writer entries in the inherited items list.
 * DocumentTextModel keeps a list of these objects.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class TextObject extends PropertyContainer {
    // Fields
    private TextStory model;
    /**
     * The layout side of the object, kept apart from the text and runs held in model.
     */
    private LayoutFrames view;
    private Boolean opticalAlignment;

    // Properties
    public final TextStory getModel() {
        return this.model;
    }

    public final void setModel(TextStory value) {
        this.model = value;
    }

    public final LayoutFrames getView() {
        return this.view;
    }

    public final void setView(LayoutFrames value) {
        this.view = value;
    }

    public final Boolean getOpticalAlignment() {
        return this.opticalAlignment;
    }

    public final void setOpticalAlignment(Boolean value) {
        this.opticalAlignment = value;
    }

    public TextObject() {
        // Set before the entries are registered, so the flag reads as false rather than null until
        // a value is written. A later null write through the entry or the setter still stores
        // null.
        this.opticalAlignment = (Boolean) Boolean.FALSE;
        {
            // Model entry, key "0"; the writer casts to TextStory and keeps the instance by
            // reference.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextObject.this.model;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextObject.this.model = (TextStory) value;
                        }
                    }, TypeHelper.typeOf(TextStory.class), "Model", "0"));

            // View entry, key "1", holding the LayoutFrames for this object.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextObject.this.view;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            TextObject.this.view = (LayoutFrames) value;
                        }
                    }, TypeHelper.typeOf(LayoutFrames.class), "View", "1"));

            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return TextObject.this.opticalAlignment;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // The cast keeps null as null, so writing null removes the false
                            // default.
                            TextObject.this.opticalAlignment = (Boolean) value;
                        }
                    }, TypeHelper.typeOf(boolean.class), "OpticalAlignment", ""));
        }
    }

}
