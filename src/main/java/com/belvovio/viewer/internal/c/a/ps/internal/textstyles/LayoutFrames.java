/*
 * Holds the layout data that a TextObject keeps as its view: a list of frame bindings, run-based
 * line metrics in renderedData, and a list of ShapeNode trees in strikes. The constructor
 * registers each field as a reader/writer entry in the inherited items list. The generic declared
 * types are built at runtime so that the nested element types are kept.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ResourceBinding;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import java.lang.reflect.Type;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class LayoutFrames extends PropertyContainer {
    // Fields
    private EntryIterable<ResourceBinding<Integer>> frames;
    /**
     * Parameterised with LineMetrics2, whose single field is a line count.
     */
    private RunArrayHolder<LineMetrics2> renderedData;
    /**
     * Uses the same ShapeNode type as ShapeNode.children, so each strike can carry a whole tree of
     * nodes.
     */
    private EntryIterable<ShapeNode> strikes;

    // Properties
    public final EntryIterable<ResourceBinding<Integer>> getFrames() {
        return this.frames;
    }

    public final void setFrames(EntryIterable<ResourceBinding<Integer>> value) {
        this.frames = value;
    }

    public final RunArrayHolder<LineMetrics2> getRenderedData() {
        return this.renderedData;
    }

    public final void setRenderedData(RunArrayHolder<LineMetrics2> value) {
        this.renderedData = value;
    }

    public final EntryIterable<ShapeNode> getStrikes() {
        return this.strikes;
    }

    public final void setStrikes(EntryIterable<ShapeNode> value) {
        this.strikes = value;
    }

    public LayoutFrames() {
        {
            // The type is nested twice, EntryIterable of ResourceBinding of Integer. It is built
            // inside out with two make calls so that both type arguments survive.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return LayoutFrames.this.frames;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            // This cast checks only the outer EntryIterable class; neither the
                            // ResourceBinding elements nor their Integer arguments are verified.
                            LayoutFrames.this.frames = (EntryIterable<ResourceBinding<Integer>>) value;
                        }
                    }, ParameterizedTypeImpl.make(EntryIterable.class, new Type[]{
                            ParameterizedTypeImpl.make(ResourceBinding.class, new Class<?>[]{Integer.class}, null)
                    }, null), "Frames", "0"));

            // The reader and writer pass the RunArrayHolder by reference, and the cast checks only
            // the raw holder class.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return LayoutFrames.this.renderedData;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            LayoutFrames.this.renderedData = (RunArrayHolder<LineMetrics2>) value;
                        }
                    }, ParameterizedTypeImpl.make(RunArrayHolder.class, new Class<?>[]{LineMetrics2.class}, null), "RenderedData", ""));

            // Strikes entry, key "2", typed as EntryIterable<ShapeNode>. A null write is stored,
            // and later reads then return null.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return LayoutFrames.this.strikes;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            LayoutFrames.this.strikes = (EntryIterable<ShapeNode>) value;
                        }
                    }, ParameterizedTypeImpl.make(EntryIterable.class, new Class<?>[]{ShapeNode.class}, null), "Strikes", "2"));
        }
    }

}
