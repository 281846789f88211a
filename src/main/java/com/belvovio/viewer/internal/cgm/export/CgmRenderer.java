/*
 * Renders a CGM image page by page, passing each drawing command to the first matching converter.
 * Page rendering collects the returned elements into a canvas group. Bounds computation runs the
 * same conversion in bounds-only mode, where converters call back into expandBounds to widen the
 * minBounds and maxBounds fields. expandBounds relies on computeBounds having set those fields
 * first.
 */
package com.belvovio.viewer.internal.cgm.export;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.Image;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.common.errors.ArchiveException;
import com.belvovio.viewer.internal.cgm.converters.CircleConverter;
import com.belvovio.viewer.internal.cgm.converters.CommandConverter;
import com.belvovio.viewer.internal.cgm.converters.PolygonConverter;
import com.belvovio.viewer.internal.cgm.converters.PolylineConverter;
import com.belvovio.viewer.internal.cgm.converters.RestrictedTextConverter;
import com.belvovio.viewer.internal.cgm.converters.TextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.Element;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.CgmImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class CgmRenderer extends CadPageRenderer {
    /**
     * Checked in insertion order. Each converter handles a distinct element id of the same class,
     * so at most one matches any command.
     */
    private final ItemList<CommandConverter> converters;
    /**
     * Running extremes, reset by computeBounds and widened by expandBounds. They are null until
     * computeBounds first runs.
     */
    private Vector3 minBounds;
    private Vector3 maxBounds;

    /**
     * The owner passed to the constructor is read back as a CgmImage.
     */
    private CgmImage getCgmImage() { return (CgmImage)owner; }

    /**
     * Builds the converter list once, so the same converter instances serve every command.
     */
    public CgmRenderer(Image owner, int unitsPerInch) {
        super(owner, unitsPerInch);
        converters = new ItemList<CommandConverter>();
        converters.addItem(new PolylineConverter());
        converters.addItem(new CircleConverter());
        converters.addItem(new RestrictedTextConverter());
        converters.addItem(new PolygonConverter());
        converters.addItem(new TextConverter());
    }

    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions loadOptions) {
        DgnDwfPageSizeResolver pageSizeResolver = new DgnDwfPageSizeResolver();
        ItemList<PageInfo> pages = new ItemList<PageInfo>();
        // Without a font-names array, only page 1, labelled "1", is produced. Otherwise each entry
        // must parse as an integer from 1 to 9: "3" gives a page for layout 3, while "0" or "x"
        // throws ArchiveException. Duplicates are not filtered, so each yields its own page.
        if (loadOptions.getFontNames() == null) {
            pages.addItem(new PageInfo(1, pageSizeResolver.resolvePageSize(getCgmImage(), loadOptions, 1).getPageSize(), "1"));
        }
        else {
            for (int i = 0; i < loadOptions.getFontNames().length; i++) {
                int layout = 0;
                int[] parsed = {0};
                boolean result = IntFormatter.tryParse(loadOptions.getFontNames()[i], parsed);
                layout = parsed[0];
                if (!result || layout < 1 || layout > 9) {
                    throw new ArchiveException("Layouts item value should be between \"1\" and \"9\"");
                }
                pages.addItem(new PageInfo(layout, pageSizeResolver.resolvePageSize(getCgmImage(), loadOptions, layout).getPageSize(), IntFormatter.formatLayout(layout)));
            }
        }
        return pages;
    }

    @Override
    protected CanvasGroup createPage(int pageNumber) {
        // Every page is built from the image's full command list.
        return convertCommands(getCgmImage().getData().getCommands(), false);
    }

    /**
     * Each command's element is added to the group, even when it is null. The iterator is disposed
     * in the finally block if it is Disposable, including when a converter throws. In bounds mode
     * the group is discarded and null is returned.
     */
    public final CanvasGroup convertCommands(ChunkIterable<Command> commands, boolean boundsOnly) {
        CanvasGroup group = new CanvasGroup();
        Iterator iterator = commands.iterator();
        try {
            while (iterator.hasNext()) {
                Command command = (Command) iterator.next();
                // An overlay, when set, is told about each command before it is converted.
                if (getOverlay() != null) {
                    getOverlay().onCommand();
                }
                group.addChild(convertCommand(command, boundsOnly));
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (boundsOnly) {
            return null;
        }
        return group;
    }

    /**
     * Null commands and commands with no matching converter give null.
     */
    final Element convertCommand(final Command command, boolean boundsOnly) {
        if (command == null) {
            return null;
        }

        Element element = null;
        // Pick the first converter registered for the command's class and element id
        final CommandConverter converter = (CommandConverter) new ListConverter(CommandConverter.class, converters)
                .findFirst(new FunctionTask<CommandConverter, Boolean>() {
                    @Override
                    public Boolean process(CommandConverter cc) {
                        // A match needs the command's element class and element id, as a pair, to
                        // appear in the converter's class codes.
                        return cc.getClassCodes().containsItem(new KeyValuePair2<>(command.getElementClass(), Integer.valueOf(command.getElementId())));
                    }
                });
        if (converter != null) {
            return converter.convert(command, this, boundsOnly);
        }

        return element;
    }

    /**
     * Points with NaN in X or Y are skipped. For points (1, 2) and (3, -1), starting from reset
     * bounds, min becomes (1, -1) and max becomes (3, 2).
     */
    public final void expandBounds(ItemList<Vector3> points) {
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 point = (Vector3) iterator.next();
                if (!DoubleUtils.isNaN(point.getX()) && !DoubleUtils.isNaN(point.getY())) {
                    minBounds.setX(MathOps.min(minBounds.getX(), point.getX()));
                    minBounds.setY(MathOps.min(minBounds.getY(), point.getY()));
                    maxBounds.setX(MathOps.max(maxBounds.getX(), point.getX()));
                    maxBounds.setY(MathOps.max(maxBounds.getY(), point.getY()));
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Bounds start inverted at plus and minus Double.MAX_VALUE, so the first point sets both. With
     * no commands or no points, min stays above max. The result is written into the first slot of
     * each array, and the method always returns true.
     */
    @Override
    protected boolean computeBounds(int layoutIndex, Vector3[] min, Vector3[] max) {
        minBounds = new Vector3(java.lang.Double.MAX_VALUE, java.lang.Double.MAX_VALUE);
        maxBounds = new Vector3(-java.lang.Double.MAX_VALUE, -java.lang.Double.MAX_VALUE);

        // Converting in bounds-only mode feeds every point into expandBounds
        if (getCgmImage().getData().getCommands().size() > 0) {
            convertCommands(getCgmImage().getData().getCommands(), true);
        }

        min[0] = minBounds;
        max[0] = maxBounds;
        return true;
    }
}
