/*
 * Holds the state of one drawable element: a valid flag, an owning Font2, a style, a layout color,
 * a renderer, an index, a name, a level and opaque data. Apart from disposal, every member is a
 * plain field accessor. dispose releases the owner through releaseOwner and then passes the
 * element to Disposer.release.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.Disposer;
import com.belvovio.viewer.internal.shapes.core.system.Drawable;
import com.belvovio.viewer.internal.color.Font2;

class DrawableElement implements Drawable
	{
        protected boolean valid;

        public boolean getValid() {
			return this.valid;
		}
		public void setValid(boolean value) {
			this.valid = value;
		}

        protected Font2 owner;

        public Font2 getOwner() {
			return this.owner;
		}
		public void setOwner(Font2 value) {
			this.owner = value;
		}

        protected Object data;

        private FontInfo3 style;

		/**
		 * Returns the style value
		 */
        public FontInfo3 getStyle() {
			return this.style;
		}
		public void setStyle(FontInfo3 value) {
			this.style = value;
		}

		protected ArgbColor layout;

        public ArgbColor getLayout() {
			return this.layout;
		}

		public void setLayout(ArgbColor value) {
			this.layout = value;
		}

        protected RunHandler renderer;

        public ElementRenderer getRenderer() {
			return this.renderer;
		}

        protected int index;

        public int getIndex() {
			return this.index;
		}

		protected String name;

        String getName() {
			return this.name;
		}
		void setName(String value) {
			this.name = value;
		}

		protected int level;

        int getLevel() {
			return this.level;
		}

		void setLevel(int value) {
			this.level = value;
		}

		/**
		 * Set once releaseOwner has run, so the owner is released at most once however often
		 * dispose is called.
		 */
		protected boolean disposed = false;

        @Override
        public void dispose() {
            // The owner is released before the element itself goes to Disposer.release.
            this.releaseOwner(true);
            Disposer.release(this);
        }

        /**
         * With disposing false the element is only marked disposed and the owner is left alone. A
         * null owner is skipped, and any later call does nothing.
         */
        protected void releaseOwner(boolean disposing) {
            if (!this.disposed) {
                if (disposing) {
                    if (this.owner != null) {
                        this.owner.release();
                    }
                }
                this.disposed = true;
            }
        }


	}
