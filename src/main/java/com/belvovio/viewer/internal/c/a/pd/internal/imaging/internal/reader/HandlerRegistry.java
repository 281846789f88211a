/*
 * Maps 32-bit record ids, as read from the stream, to handler types and creates a new handler for
 * each lookup. An unknown id yields null, which the codec uses both to start scanning for the next
 * known id and, when that scan fails, to stop parsing. The table is filled in the constructor and
 * changed no further, so one instance can serve any number of lookups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ArrwHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.AttrHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BmpdHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CstyHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DrawHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FntxHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FontHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.MetaHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PolyHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RcrsHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RetHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ThumHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.UdimHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

@SuppressWarnings("MagicNumber")
public class HandlerRegistry {

    /**
     * Keys are the raw int ids; values are the handler classes, not instances.
     */
    private final Dictionary2<Integer, TypeDescriptor> handlers;

    public HandlerRegistry() {
        handlers = new Dictionary2<Integer, TypeDescriptor>();

        // Fourteen ids are registered; getHandler treats any record id outside this set as
        // unknown.
        handlers.addItem(1296647253, TypeHelper.typeOf(UdimHandler.class));
        handlers.addItem(1297434708, TypeHelper.typeOf(ThumHandler.class));
        handlers.addItem(1498698563, TypeHelper.typeOf(CstyHandler.class));

        handlers.addItem(559170898, TypeHelper.typeOf(RetHandler.class));
        handlers.addItem(1397900114, TypeHelper.typeOf(RcrsHandler.class));
        handlers.addItem(1381258305, TypeHelper.typeOf(AttrHandler.class));
        handlers.addItem(1498173264, TypeHelper.typeOf(PolyHandler.class));
        handlers.addItem(1463898692, TypeHelper.typeOf(DrawHandler.class));
        handlers.addItem(1146113346, TypeHelper.typeOf(BmpdHandler.class));
        handlers.addItem(1096041805, TypeHelper.typeOf(MetaHandler.class));
        handlers.addItem(1701273968, TypeHelper.typeOf(PageHandler.class));
        handlers.addItem(1953394534, TypeHelper.typeOf(FontHandler.class));
        handlers.addItem(2020896358, TypeHelper.typeOf(FntxHandler.class));
        handlers.addItem(1465012801, TypeHelper.typeOf(ArrwHandler.class));
    }

    public final RecordHandler getHandler(int handlerId) {
        // Checked first so an unregistered id returns null instead of reaching get_Item.
        if (!handlers.containsKey(handlerId)) {
            return null;
        }
        // A new instance per call, built with an empty argument array, so the subcommand set on
        // one record's handler never reaches another record's handler.
        return (RecordHandler) Activator.createInstance(handlers.get_Item(handlerId), new Object[0]);
    }

}
