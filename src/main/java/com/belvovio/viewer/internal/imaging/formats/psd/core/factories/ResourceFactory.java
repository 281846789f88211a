/*
 * Small constructors for the layer resource objects used by the other factories. Most
 * argument-free overloads forward to their valued overload with false, zero or zero coordinates.
 * createResourceList assembles the shared tail that both layer and fill-layer headers end with.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.factories;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BooleanFlagResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BooleanResource2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.FlagsResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.IdResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ItemCollection;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerTypeResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ReferencePointResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShortResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StringResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ToggleResource;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class ResourceFactory {

    /**
     * Encodes the text with the Latin1 code page and reads an int from the resulting bytes,
     * starting at offset 0.
     */
    public static int latin1Length(String text) {
        return ByteConverter2.toInt(ValueFactory.fromString("Latin1").getBytes(text), 0);
    }

    public static StringResource createStringResource(String text) {
        StringResource resource = new StringResource();
        resource.setText(text);
        return resource;
    }

    public static LayerTypeResource createLayerTypeResource(int layerType) {
        return new LayerTypeResource(layerType);
    }

    public static IdResource createIdResource(int id) {
        return new IdResource(id);
    }

    /**
     * Unlike the other argument-free helpers, this one defaults to true.
     */
    public static BooleanFlagResource createBooleanFlagTrue() {
        return createBooleanFlag(true);
    }

    public static BooleanFlagResource createBooleanFlag(boolean value) {
        return new BooleanFlagResource(value);
    }

    public static BooleanResource2 createBooleanResource() {
        return createBooleanResource(false);
    }

    public static BooleanResource2 createBooleanResource(boolean value) {
        return new BooleanResource2(value);
    }

    public static ToggleResource createToggleResource() {
        return createToggleResource(false);
    }

    public static FlagsResource createFlagsResource() {
        return createFlagsResource(false, false, false);
    }

    public static FlagsResource createFlagsResource(boolean first, boolean second, boolean third) {
        return new FlagsResource(first, second, third);
    }

    public static ToggleResource createToggleResource(boolean value) {
        return new ToggleResource(value);
    }

    /**
     * Defaults to a value of zero.
     */
    public static ShortResource createShortResource() {
        return createShortResource((short) 0);
    }

    public static ShortResource createShortResource(short value) {
        return new ShortResource(value);
    }

    public static ItemCollection createItemCollection() {
        return new ItemCollection();
    }

    /**
     * Builds the eight shared entries in a fixed order: the id resource, a boolean flag set to
     * true, a false boolean resource, a false toggle, a flags resource with all three flags false,
     * a short of zero, a new item collection and a reference point at 0,0. Callers add these after
     * their own leading entries, so this order carries into the final header array.
     */
    public static ItemList<ContentHeader> createResourceList(int id) {
        ItemList list = new ItemList();
        list.addItem(createIdResource(id));
        list.addItem(createBooleanFlagTrue());
        list.addItem(createBooleanResource());
        list.addItem(createToggleResource());
        list.addItem(createFlagsResource());
        list.addItem(createShortResource());
        list.addItem(createItemCollection());
        list.addItem(createDefaultReferencePoint());
        return list;
    }

    public static ReferencePointResource createDefaultReferencePoint() {
        return createReferencePoint(0.0D, 0.0D);
    }

    public static ReferencePointResource createReferencePoint(double x, double y) {
        return new ReferencePointResource(x, y);
    }
}
