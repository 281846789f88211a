/*
 * Holds one named style: its name, an optional parent as an Integer, and a FontMetricsBase feature
 * set. The accessors and the three reader/writer entries in the inherited items list, keyed "0",
 * "5" and "6", act on the same fields. TextStory.buildRuns creates these objects with only the
 * features set, leaving name and parent null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class StyleEntry extends PropertyContainer {
    // Fields
    private String name;
    /**
     * Boxed, so it can be null; code that unboxes it into an int must check for null first.
     */
    private Integer parent;
    /**
     * Stored by reference, so style entries that share one FontMetricsBase see each other's
     * changes.
     */
    private FontMetricsBase features;

    // Properties
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final Integer getParent() {
        return this.parent;
    }

    public final void setParent(Integer value) {
        this.parent = value;
    }

    public final FontMetricsBase getFeatures() {
        return this.features;
    }

    public final void setFeatures(FontMetricsBase value) {
        this.features = value;
    }

    public StyleEntry() {
        {
            // Name entry, key "0"; incoming values are cast to String.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return StyleEntry.this.name;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            StyleEntry.this.name = (String) value;
                        }
                    }, TypeHelper.typeOf(String.class), "Name", "0"));

            // Registered under key "5"; the writer accepts only null or an Integer.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return StyleEntry.this.parent;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            StyleEntry.this.parent = (Integer) value;
                        }
                    }, TypeHelper.typeOf(Integer.class), "Parent", "5"));

            // Key "6"; TextStory.buildRuns fills this with a new FontMetricsBase for each run.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return StyleEntry.this.features;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            StyleEntry.this.features = (FontMetricsBase) value;
                        }
                    }, TypeHelper.typeOf(FontMetricsBase.class), "Features", "6"));
        }
    }

}
