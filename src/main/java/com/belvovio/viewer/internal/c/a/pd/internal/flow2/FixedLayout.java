/*
 * Builds Layout2 instances that have no owning page and preset top and bottom edges.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

  public class FixedLayout extends Layout2  {
        /**
         * Ignores its argument and skips init, so Layout2.init never runs for an instance made
         * this way.
         */
        public FixedLayout(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions empty) {
            super(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions.EMPTY);
        }

        public FixedLayout() {
            super(com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions.EMPTY);
            init(this);
        }

        protected static void init(FixedLayout thisLayout) {
            Layout2.init((Layout2)thisLayout, (Page2)null);
        }

        /**
         * Returns a layout initialised through the no-argument constructor, with top and bottom
         * then overwritten by the given values.
         */
        public static FixedLayout create(double top, double bottom) {
            final FixedLayout ibo = new FixedLayout();
            ibo.top = top;
            ibo.bottom = bottom;
            return ibo;
        }

    }
