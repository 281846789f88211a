/*
 * Maps each supported spec class to the provider class that measures its bounds, and builds that
 * provider on demand. The static initializer fills the shared providers table once through
 * register. The generic bound on register only accepts a provider class that extends
 * SpecBoundsBase of the same spec type. getProvider looks up the spec's type in that table and
 * instantiates the matching provider, passing the spec as its only constructor argument, so each
 * registered provider needs a one-argument constructor that takes its spec. Providers for
 * container specs, such as the one for Page2, call back into getProvider for the items they hold.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds.DashedLineBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds.LayerBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds.PathBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds.RectangleBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds.TextBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Instantiator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ElementInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ItemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Section;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// Creates bounds providers for all the supported specs.
/// </summary>
public final class BoundsProviderFactory {
    /**
     * Keys are spec types and values are the provider types built for them; the static block below
     * adds the five entries.
     */
    public static final Dictionary2<TypeDescriptor, TypeDescriptor> providers = new Dictionary2<TypeDescriptor, TypeDescriptor>();

    static {
        register(Page2.class, LayerBounds.class);
        register(Bounds.class, RectangleBounds.class);
        register(ItemArray.class, PathBounds.class);
        register(Section.class, DashedLineBounds.class);
        register(ElementInfo.class, TextBounds.class);
    }

    private BoundsProviderFactory() {
    }

    /// <summary>
    /// Create bounds provider object for getting bounds of specs.
    /// </summary>
    /// <typeparam name="TSpec">The type of the specification for calculating bounds.</typeparam>
    /// <param name="spec">The specification object for which bounds provider should be created.</param>
    /// <returns>The bounds provider for the specification.</returns>
    /// <exception cref="NotSupportedException">Specification object is not supported.</exception>
    public static <TSpec> BoundsProvider getProvider(TSpec spec) {
        // One-slot array used as the out parameter of tryGetValue; it receives the provider type
        // when the lookup succeeds.
        TypeDescriptor[] providerRef = {null};
        boolean notFound = !providers.tryGetValue(ObjectUtils.getType(spec), providerRef);
        TypeDescriptor provider = providerRef[0];
        // An unregistered spec type fails here with NotSupportedException naming the type, so the
        // instantiator is never reached with a provider type that was not found.
        if (notFound) {
            throw new NotSupportedException(StringUtils.format("Type '{0}' is not supported for provide its boundary identifier.",
                    new Object[]{ObjectUtils.getType(spec)}));
        }
        // The spec is the sole constructor argument, which matches the single-argument
        // constructors of all five registered providers.
        return (BoundsProvider) Instantiator.createInstance(provider, new Object[]{spec});
    }

    /**
     * The bound TIdentifier extends SpecBoundsBase<TSpec> makes the compiler reject mismatched
     * pairs, such as a text provider registered for a rectangle spec.
     */
    private static <TSpec, TIdentifier extends SpecBoundsBase<TSpec>> void register(Class<TSpec> type1, Class<TIdentifier> type2) {
        providers.addItem(TypeHelper.toTypeDescriptor(type1), TypeHelper.toTypeDescriptor(type2));
    }
}
