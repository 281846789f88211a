/*
 * Maps a source type to a descriptor that can create a renderer for it. createRenderer looks up
 * the descriptor by the runtime type of the source and calls its render, and returns null when
 * that type is unregistered. Descriptors can also render asynchronously: renderAsync starts the
 * work through ActionRunner, and renderAndWait blocks on the returned handle and reads back the
 * stored result, so they must be called in that order. The dictionary is static and shared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;

public final class RendererRegistry {
    /**
     * Keyed by the type descriptor of a source object, with one descriptor per key.
     */
    public static final Dictionary2<TypeDescriptor, RendererRegistry.RendererDescriptor> renderers = new Dictionary2();

    public static Renderer createRenderer(RenderSource source, int type, String outputPath) {
        TypeDescriptor type1 = ObjectUtils.getType(source);
        RendererRegistry.RendererDescriptor[] descriptorHolder = new RendererRegistry.RendererDescriptor[]{null};
        // The found flag decides whether descriptorHolder[0] is used; a source of an unregistered
        // type gets null rather than an exception.
        boolean notFound = !renderers.tryGetValue(type1, descriptorHolder);
        RendererRegistry.RendererDescriptor rendererDescriptor = descriptorHolder[0];
        return notFound ? null : rendererDescriptor.render(source, type, outputPath);
    }

    public static void register(TypeDescriptor type, RendererRegistry.RendererDescriptor rendererDescriptor) {
        // Both arguments are required. rendererDescriptor is checked first, so a call with both
        // null reports that argument.
        if (rendererDescriptor == null) {
            throw new ArgumentNullException("rendererDescriptor");
        } else if (type == null) {
            throw new ArgumentNullException("type");
        } else {
            renderers.addItem(type, rendererDescriptor);
        }
    }

    public static void unregister(TypeDescriptor type) {
        if (type == null) {
            throw new ArgumentNullException("type");
        } else {
            renderers.removeItemByKey(type);
        }
    }

    private RendererRegistry() {
    }

    /**
     * Subclasses supply render. The async pair passes its result through the DelegateBase result
     * slot, which pushResult fills and peekResult reads.
     */
    abstract static class RendererDescriptor extends DelegateBase {
        public abstract Renderer render(RenderSource source, int type, String outputPath);

        public final IAsyncResult renderAsync(RenderSource source, int type, String outputPath, AsyncCallback callback, Object state) {
            ActionBase action = new ActionBase(this, callback, state) {
                @Override
                public void run() {
                    // run returns nothing, so the renderer is pushed into the descriptor's result
                    // slot for renderAndWait to read.
                    RendererDescriptor.this.pushResult(RendererDescriptor.this.render(source, type, outputPath));
                }
            };
            return ActionRunner.runAsync(action);
        }

        public final Renderer renderAndWait(IAsyncResult asyncResult) {
            // Blocks until the action behind asyncResult finishes, so peekResult sees the renderer
            // it pushed.
            ActionRunner.waitFor(this, asyncResult);
            return (Renderer)this.peekResult();
        }
    }
}
