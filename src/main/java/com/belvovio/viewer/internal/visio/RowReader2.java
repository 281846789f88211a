package com.belvovio.viewer.internal.visio;

// <summary>
// Reads "Row" data.
// </summary>
class RowReader2 extends Transformable {
    
    // Parent object
        private ForeignData source6;

        // Initializes a new instance of the <see cref="RowReader2"/> class.
        public RowReader2(ForeignData source6, ReadContext t) {
            // source6 supplies the element to read and receives every parsed value, so it must not
            // be null.
            super(source6.getElement(), t);
            this.source6 = source6;
        }

        // Parses the content.
        @Override
        protected void parseContent() throws Exception {
            ValueHolder4 q = new ValueHolder4();

            // q starts empty, and readChildElement fills it with each child name under "Row" until
            // none remain.
            q.setValue("");
            while (attributeScanner.readChildElement(q, "Row")) {
                // Children other than X, Y, A, B, C, D and E are passed over without effect.
                if ("X".equals(q.getValue()))
                    processX();
				else if ("Y".equals(q.getValue()))
                    processY();
				else if ("A".equals(q.getValue()))
                    processA();
				else if ("B".equals(q.getValue()))
                    processB();
				else if ("C".equals(q.getValue()))
                    processC();
				else if ("D".equals(q.getValue()))
                    processD();
				else if ("E".equals(q.getValue()))
                    processE();
            }
        }

        // Registers the handlers.
        @Override
        protected void registerHandlers() throws Exception {
            // These are the same seven child names that parseContent dispatches on, and both lists
            // must stay aligned when a cell is added.
            getHandlers().add("X", new ElementHandler[]{new ElementHandler(this, "LoadX")});
            getHandlers().add("Y", new ElementHandler[]{new ElementHandler(this, "LoadY")});
            getHandlers().add("A", new ElementHandler[]{new ElementHandler(this, "LoadA")});
            getHandlers().add("B", new ElementHandler[]{new ElementHandler(this, "LoadB")});
            getHandlers().add("C", new ElementHandler[]{new ElementHandler(this, "LoadC")});
            getHandlers().add("D", new ElementHandler[]{new ElementHandler(this, "LoadD")});
            getHandlers().add("E", new ElementHandler[]{new ElementHandler(this, "LoadE")});
        }

        // Reads the row attributes.
        @Override
        protected void beforeParse() {
            // The current IX and Del values are passed as the fallback, so an attribute absent
            // from the element leaves them unchanged.
            source6.setIX(getAttributes().getInt("IX", source6.getIX()));
            source6.setDel(getAttributes().getBoolean("Del", source6.getDel()));

        }

        /// <summary>
        /// Processes the X.
        /// </summary>
        public void processX() {
            applyMeasure(source6.getX());
        }

        /// <summary>
        /// Processes the Y.
        /// </summary>
        public void processY() {
            applyMeasure(source6.getY());
        }

        /// <summary>
        /// Processes the A.
        /// </summary>
        public void processA() {
            applyMeasure(source6.getA());
        }

        /// <summary>
        /// Processes the B.
        /// </summary>
        public void processB() {
            applyMeasure(source6.getB());
        }

        /// <summary>
        /// Processes the C.
        /// </summary>
        public void processC() {
            applyMeasure(source6.getC());
        }

        /// <summary>
        /// Processes the D.
        /// </summary>
        public void processD() {
            applyMeasure(source6.getD());
        }

        /// <summary>
        /// Processes the E.
        /// </summary>
        public void processE() {
            // E is the only cell read with applyFraction, while X through D all go through
            // applyMeasure.
            applyFraction(source6.getEValue());
        }
}
