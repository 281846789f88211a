/*
 * Carries the serialization settings for loading: a surrogate selector and a list of
 * class-to-surrogate pairs. Each instance owns its own list, and getSurrogates hands back that
 * same list, so additions made through it change this context. The selector is null unless
 * createDefault or the setter supplies one.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.serialization.SerializationSurrogate;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.serialization.SurrogateSelector;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.surrogates.DefaultSurrogateSelector;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;

public class SerializationContext {

    private final EffectCollection<AliasEntry< Class, SerializationSurrogate>> surrogates = new ItemList<>();

    private SurrogateSelector surrogateSelector;

    public static SerializationContext createDefault() {
        final SerializationContext context = new SerializationContext();
        context.surrogateSelector = new DefaultSurrogateSelector();
        return context;
    }

    public final SurrogateSelector getSurrogateSelector() {
        return this.surrogateSelector;
    }

    public final void setSurrogateSelector(final SurrogateSelector value) {
        this.surrogateSelector = value;
    }

    public final EffectCollection<AliasEntry< Class, SerializationSurrogate>> getSurrogates() {
        return this.surrogates;
    }

    
    /**
     * Rejects a null surrogate but not a null class, then appends the pair to this context's list.
     */
    public final <T> void addSurrogate(final Class tClass,final SerializationSurrogate serializationSurrogate) {
        if (serializationSurrogate == null) {
            throw new ArgumentNullException("serializationSurrogate", "serialization surrogate is null.");
        }

        this.surrogates.addItem(new AliasEntry< Class, SerializationSurrogate>(tClass, serializationSurrogate));
    }
}
