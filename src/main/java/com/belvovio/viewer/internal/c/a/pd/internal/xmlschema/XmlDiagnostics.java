/*
 * Static helpers for tracing and checks: dumpNode renders a navigator's current node as a one-line
 * tag string for traceText, traceText and traceObject pass messages to DebugLog, and requireTrue
 * turns a false condition into an XmlSchemaException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class XmlDiagnostics {
    /**
     * For node type 1 the text is "<prefix:local", plus " prefix:local=value" for each loop pass
     * while hasAttributes then moveToNextAttribute return true, then ">". A null navigator or any
     * other type keeps "(null)", which is still traced.
     */
    static void dumpNode(NavigatorBase nav) {
        String text = "(null)";
        if (nav != null) {
            NavigatorBase nav2 = nav.getCurrent();
            switch (nav2.getNodeType()) {
                case 1:
                    text = StringHelper.format("<{0}:{1}", new Object[]{nav2.getPrefix(), nav2.getLocalName()});
                    for (boolean more = nav2.hasAttributes(); more; more = nav2.moveToNextAttribute()) {
                        text = StringHelper.concat(text, StringHelper.format(CultureInfo2.getInvariantCulture(), " {0}:{1}={2}", new Object[]{nav2.getPrefix(), nav2.getLocalName(), nav2.getAttributeValue()}));
                    }
                    text = StringHelper.concat(text, ">");
                    break;
                default:
                    break;
            }
        }
        traceText(text);
    }

    /**
     * Throws with the given text and a null second argument; returns normally when the condition
     * holds.
     */
    static void requireTrue(boolean condition, String text) {
        if (!condition) {
            throw new XmlSchemaException(text, null);
        }
    }

    static void traceObject(Object message) {
        DebugLog.fail2(message);
    }

    static void traceText(String message) {
        DebugLog.fail3(message);
    }

    static void releaseQuietly(Releasable closeable) {
    }

    static void closeQuietly(Releasable closeable) {
    }
}
