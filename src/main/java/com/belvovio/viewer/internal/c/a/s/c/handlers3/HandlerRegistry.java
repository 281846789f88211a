/*
 * Maps integer record type codes to the RecordProcessor that handles them, and hands those
 * processors out on request. A single static dictionary is filled once, in the static initializer,
 * before any lookup can run. getHandler then only reads that dictionary: it returns the registered
 * processor for a code, or null when the code has no entry. Each processor is created once and
 * returned to every caller that asks for its code, so any state a processor holds is shared across
 * all of those calls. Almost every code is bound to the RecordHandler class with the same number;
 * codes 3907 and 523 are bound to RectangleHandler and AddPointOperation instead.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1048;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler0;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2071;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1352;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler322;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1565;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler552;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler496;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler295;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler522;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1055;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler529;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler262;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler53;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler525;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1045;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler527;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler763;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler524;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler526;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler762;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler55;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler313;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler329;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2851;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1040;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2338;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1313;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler764;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler258;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler302;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler299;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1051;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1078;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1065;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1574;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler264;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler505;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler561;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1564;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler805;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler804;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2074;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1049;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler260;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler521;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1791;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1042;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2610;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler513;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2096;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler3379;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler247;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler261;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler300;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler259;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler298;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1336;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler564;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler532;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler544;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler1046;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler263;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler30;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2368;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler2881;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler531;
import com.belvovio.viewer.internal.core.lib.base.framework.recordhandlers.RecordHandler301;
import com.belvovio.viewer.internal.c.a.s.c.recordhandlers.RectangleHandler;
import com.belvovio.viewer.internal.c.a.s.c.recordhandlers.AddPointOperation;

/// <summary>
/// Contains handlers dictionary.
/// </summary>
public class HandlerRegistry {

    /**
     * Keyed by record type code, with one processor instance per key. In the shown code it is
     * written only by the static block and read only by getHandler, so after class initialization
     * its contents do not change.
     */
    private static final Dictionary2<Integer, RecordProcessor> handlers;

    static {
        // This block runs once, when the class is first initialized, so every entry exists before
        // the first getHandler call. If any handler constructor below throws, class initialization
        // fails, and every later use of this class fails with it. In that case no partial registry
        // is ever seen.
        handlers = new Dictionary2<Integer, RecordProcessor>();
        // Entries are not in numeric order, and getHandler looks up only by key, so reordering
        // these lines does not change which processor a code gets. When adding a code, register
        // exactly one processor for it. Keep the key equal to the record type value that callers
        // pass to getHandler.
        handlers.addItem(2338, new RecordHandler2338());
        handlers.addItem(2368, new RecordHandler2368());
        handlers.addItem(2881, new RecordHandler2881());
        handlers.addItem(3379, new RecordHandler3379());
        handlers.addItem(2851, new RecordHandler2851());
        // Code 3907 breaks the numbered-class pattern: it is served by RectangleHandler from the
        // recordhandlers package, not by a RecordHandler3907. Search for that class by name, not
        // by number, when changing this code's behaviour.
        handlers.addItem(3907, new RectangleHandler());
        // Zero is a registered code with its own processor. A record type of 0 therefore gets a
        // handler from getHandler rather than null, so callers cannot use a zero type to mean that
        // nothing is registered.
        handlers.addItem(0, new RecordHandler0());
        handlers.addItem(2071, new RecordHandler2071());
        handlers.addItem(2096, new RecordHandler2096());
        handlers.addItem(1048, new RecordHandler1048());
        handlers.addItem(1352, new RecordHandler1352());
        handlers.addItem(2610, new RecordHandler2610());
        handlers.addItem(552, new RecordHandler552());
        handlers.addItem(1049, new RecordHandler1049());
        handlers.addItem(1065, new RecordHandler1065());
        handlers.addItem(298, new RecordHandler298());
        handlers.addItem(531, new RecordHandler531());
        handlers.addItem(299, new RecordHandler299());
        handlers.addItem(1565, new RecordHandler1565());
        handlers.addItem(2074, new RecordHandler2074());
        handlers.addItem(805, new RecordHandler805());
        handlers.addItem(804, new RecordHandler804());
        handlers.addItem(1336, new RecordHandler1336());
        handlers.addItem(1051, new RecordHandler1051());
        handlers.addItem(1564, new RecordHandler1564());
        handlers.addItem(1055, new RecordHandler1055());
        handlers.addItem(1313, new RecordHandler1313());
        handlers.addItem(764, new RecordHandler764());
        handlers.addItem(763, new RecordHandler763());
        handlers.addItem(247, new RecordHandler247());
        handlers.addItem(505, new RecordHandler505());
        handlers.addItem(762, new RecordHandler762());
        handlers.addItem(1791, new RecordHandler1791());
        handlers.addItem(496, new RecordHandler496());
        handlers.addItem(322, new RecordHandler322());
        handlers.addItem(300, new RecordHandler300());
        // Codes 298 through 302 are spread across several lines of this block rather than grouped
        // together. Each still maps to the class carrying its own number.
        handlers.addItem(301, new RecordHandler301());
        handlers.addItem(564, new RecordHandler564());
        handlers.addItem(1078, new RecordHandler1078());
        handlers.addItem(1045, new RecordHandler1045());
        handlers.addItem(1046, new RecordHandler1046());
        handlers.addItem(532, new RecordHandler532());
        handlers.addItem(544, new RecordHandler544());
        handlers.addItem(529, new RecordHandler529());
        handlers.addItem(527, new RecordHandler527());
        handlers.addItem(53, new RecordHandler53());
        handlers.addItem(313, new RecordHandler313());
        handlers.addItem(295, new RecordHandler295());
        handlers.addItem(30, new RecordHandler30());
        handlers.addItem(1042, new RecordHandler1042());
        handlers.addItem(1040, new RecordHandler1040());
        handlers.addItem(513, new RecordHandler513());
        handlers.addItem(258, new RecordHandler258());
        handlers.addItem(329, new RecordHandler329());
        handlers.addItem(259, new RecordHandler259());
        handlers.addItem(561, new RecordHandler561());
        handlers.addItem(55, new RecordHandler55());
        handlers.addItem(262, new RecordHandler262());
        handlers.addItem(261, new RecordHandler261());
        handlers.addItem(260, new RecordHandler260());
        // Codes 258 through 264 are all registered, each to its own numbered class, across the
        // lines around this one.
        handlers.addItem(263, new RecordHandler263());
        handlers.addItem(302, new RecordHandler302());
        handlers.addItem(264, new RecordHandler264());
        handlers.addItem(521, new RecordHandler521());
        handlers.addItem(522, new RecordHandler522());
        handlers.addItem(526, new RecordHandler526());
        handlers.addItem(525, new RecordHandler525());
        handlers.addItem(524, new RecordHandler524());
        // Code 523 sits between 521 and 526 but is served by AddPointOperation, not a numbered
        // class. Like 3907, it is one of the two entries whose handler cannot be found from its
        // code alone.
        handlers.addItem(523, new AddPointOperation());
        // This is the last registration. Any code not added in this block, for example 1 or 3908,
        // makes getHandler return null.
        handlers.addItem(1574, new RecordHandler1574());
    }

    /// <summary>
    /// Gets the handler for the specified record type.
    /// </summary>
    /// <param name="recordType">Type of the record.</param>
    /// <returns>A handler for the specified record type or null if there isn't a handler</returns>
    public static RecordProcessor getHandler(int recordType) {
        // Null is the result for any code with no entry, so callers must check for null before
        // calling process or merge on the result. Tracing two calls: getHandler(3907) finds a key
        // and returns the RectangleHandler instance, while getHandler(1) finds none and returns
        // this null.
        RecordProcessor handler = null;
        // The containsKey test guards get_Item, so get_Item is only called with a key that is
        // known to be present. An unregistered code never reaches get_Item and falls through with
        // handler still null.
        if (handlers.containsKey(recordType)) {
            // The processor returned here is the same object built in the static block, not a
            // fresh one per call. Two lookups of 552, for example, give the identical
            // RecordHandler552 instance.
            handler = handlers.get_Item(recordType);
        }
        // A single exit returns either the shared processor for the code or null, and the
        // dictionary is never changed by this method.
        return handler;
    }
}
