/*
 * Converts between a PSD layer's fill descriptor resource and fill objects, in both directions.
 * createFromShape finds the layer's FillDescriptor, wraps its items in an ObjectValue and lets
 * FillDescriptorMapper read them into a new solid, gradient or pattern fill chosen by the
 * descriptor's type code. applyFill goes the other way: it has the mapper write the fill's
 * properties into a fresh item list and stores that list as the descriptor's items. Both
 * directions find the descriptor through getFillEntity, which can also append a new descriptor to
 * the layer's resource array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.PatternsResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.entities.FillDescriptor;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.FillStrategy;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filltype.FillTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public final class FillUtils {
    /**
     * Returns a new, unpopulated fill chosen by the strategy's type code: 0 gives a solid fill, 1
     * a gradient fill and 2 a pattern fill, and any other code throws ImageException;
     * patternsResource is never read.
     */
    public static Fill createFromEntity(FillStrategy strategy, PatternsResource patternsResource) {
        switch (strategy.getFillType()) {
            case 0:
                return new SolidFill();
            case 1:
                return new GradientFill();
            case 2:
                return new PatternFill();
            default:
                throw new ImageException("Unsupported Fill Entity");
        }
    }

    /// <summary>
    /// Tries to create Fill properties object from PSD layer based stored Fill's properties.
    /// </summary>
    /// <param name="layer">The PSD layer.</param>
    /// <returns>Fillable object.</returns>
    public static FillProperties createFromShape(PsdLayer layer) {
        // The layer is validated before any resource lookup, so a rejected layer fails here rather
        // than inside the search.
        PixelUtil.validateLayer(layer);

        // Stays null, and is returned as null, when the layer carries no FillDescriptor.
        Fill fillable = null;
        FillDescriptor descriptor = findFillEntity(layer);
        if (descriptor != null) {
            // Wraps the descriptor's item array in one ObjectValue so that each mapper read method
            // receives it as a single DescriptorItem.
            ObjectValue objectValue = new ObjectValue(new ClassIdentifier("Fill"),
                    new ClassIdentifier("Fill"), "\0", descriptor.getItems());
            // FillTypes.fromCode maps the stored type code onto the same 0/1/2 numbering as
            // createFromEntity; any other result gives a default SolidFill whose items are never
            // read.
            switch (FillTypes.fromCode(descriptor.getTypeCode())) {
                case 0:
                    fillable = new SolidFill();
                    FillDescriptorMapper.readSolidColor((SolidFill) fillable, (DescriptorItem) objectValue);
                    break;
                case 1:
                    fillable = new GradientFill();
                    FillDescriptorMapper.readGradientFill((GradientFill) fillable, (DescriptorItem) objectValue);
                    break;
                case 2:
                    fillable = new PatternFill();
                    FillDescriptorMapper.readPatternFill((PatternFill) fillable, (DescriptorItem) objectValue);
                    break;
                default:
                    fillable = new SolidFill();
                    break;
            }
        }

        return fillable;
    }

    /// <summary>
    /// Apply Fill properties object to PSD layer.
    /// </summary>
    /// <param name="layer">PSD layer.</param>
    /// <param name="fill">Fill object.</param>
    protected static void applyFill(PsdLayer layer, FillProperties fill) {
        // Passes false for createIfNeeded, so only a layer that already has a FillDescriptor can
        // be updated.
        applyFill(layer, fill, false);
    }

    /// <summary>
    /// Apply Fill properties object to PSD layer.
    /// </summary>
    /// <param name="layer">PSD layer.</param>
    /// <param name="fill">Fill object.</param>
    /// <param name="createIfNeeded">if set to <c>true</c> [create if needed] <c>fill</c>
    /// resource if layer doen't have.</param>
    public static void applyFill(PsdLayer layer, FillProperties fill, boolean createIfNeeded) {
        PixelUtil.validateLayer(layer);
        if (fill != null) {
            // With createIfNeeded true, a layer without a descriptor gets a new one appended to
            // its resources before any items are written.
            FillDescriptor fe = getFillEntity(layer, createIfNeeded);
            // The items are built from scratch, so the descriptor's earlier items are replaced,
            // not merged.
            EntryIterable<DescriptorItem> descriptor = new EntryIterable<DescriptorItem>();
            if (fill != null) {
                // Uses the same type codes as createFromShape; for any other type the list stays
                // empty and the descriptor ends up with zero items.
                switch (fill.getFillType()) {
                    case 0:
                        FillDescriptorMapper.addColorFill((SolidFill) fill, descriptor);
                        break;
                    case 1:
                        FillDescriptorMapper.addGradientFillOptional((GradientFill) fill, descriptor);
                        break;
                    case 2:
                        FillDescriptorMapper.addPatternFillOptional((PatternFill) fill, descriptor);
                        break;
                    default:
                        break;
                }
            }

            fe.setItems(descriptor.toArray(new DescriptorItem[0]));
        }
    }

    /**
     * Lookup only: the layer is never changed, and the result is null when no FillDescriptor is
     * present.
     */
    protected static FillDescriptor findFillEntity(PsdLayer layer) {
        return getFillEntity(layer, false);
    }

    /// <summary>
    /// Gets the fill entity.
    /// </summary>
    /// <param name="layer">PSD layer.</param>
    /// <param name="createIfNotExists">if set to <c>true</c> [create if not exists].</param>
    /// <returns>
    /// Fill resource.
    /// </returns>
    private static FillDescriptor
    getFillEntity(PsdLayer layer, boolean createIfNotExists) {
        FillDescriptor resource = null;
        if (layer != null) {
            // The first FillDescriptor in resource order is taken, and any later ones are ignored;
            // a null layer skips the search entirely.
            for (ImageResource item : layer.getResources()) {
                if (TypeHelper.isInstanceOf(item, FillDescriptor.class)) {
                    resource = (FillDescriptor) item;
                    break;
                }
            }
        }

        if (createIfNotExists && resource == null) {
            resource = new FillDescriptor();
            // The resources are copied into a growable list, the new descriptor is appended and
            // the result is written back as a new array; the new descriptor has no items until the
            // caller sets them.
            EntryIterable<ImageResource> list = new EntryIterable<ImageResource>(Array2.toList(layer.getResources()));
            list.addItem(resource);
            layer.setResources(list.toArray(new ImageResource[0]));
        }

        return resource;
    }
}
