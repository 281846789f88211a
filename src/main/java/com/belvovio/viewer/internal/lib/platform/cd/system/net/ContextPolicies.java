package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.lib.platform.cd.system.reflection2.NodeWriter;

@Deprecated
public class ContextPolicies {

    /**
     * Policy that leaves requests unchanged and accepts every address; its parse exception is
     * always null.
     */
    static class PassThrough implements Comparison {
        private ParseException2 parseException = null;

        @Override
        public ParseException2 getParseException() {
            return parseException;
        }

        /**
         * Returns the given request unchanged.
         *
         * @param request The request.
         * @return The same request.
         */
        @Override
        public NodeWriter transform(NodeWriter request) {
            return request;
        }

        /**
         * Accepts every address.
         *
         * @param response The address.
         * @return Always <code>true</code>.
         */
        @Override
        public boolean accept(NodeWriter response) {
            return true;
        }
    }

    /**
     * Returns the default policy.
     */
    public static Comparison defaultComparison() {
        // Delegates to ArgbPacker, so this returns whatever default ArgbPacker currently reports.
        return ArgbPacker.getDefaultComparison();
    }

    /**
     * Returns a policy which does not affect any requests.
     */
    public static Comparison passThrough() {
        // Returns a new instance on every call rather than a shared one.
        return new PassThrough();
    }
}
