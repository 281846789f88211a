/*
 * Pairs a FormulaEvaluator with an ElementModel so that the model's expressions can be evaluated
 * against that evaluator's sheet, workbook and current row and column. It also carries an optional
 * value that a caller may set.
 */
package com.belvovio.viewer.internal.shapes;

public class ElementView
    {
		private final FormulaEvaluator state;
        private final ElementModel model;
        private final Expression[] views;

        boolean hasValue;

        Object value;

        Expression current;
        ElementView(FormulaEvaluator state, ElementModel model)
            {
			this.state = state;
			this.model = model;
			// The expression array is fetched once, so getElement indexes this cached array rather
			// than asking the model each time.
			this.views = model.getViews();
			this.hasValue = false;
            }

		/**
		 * hasValue separates an explicitly stored null from no value having been set.
		 */
		public void setValue(Object value){
			this.hasValue = true;
			this.value = value;
		}

		public Worksheet2 getHost(){
			return state.sheet;
		}

		public Cell2 lookup(){
			return state.workbook.cellAt(state.row, state.column);
		}

		Descriptor getDescriptor(){
			return model.getDescriptor();
		}

        /**
         * Returns the number of elements in the model.
         *
         * @return the number of elements in the model.
         */
		public int getCount() {
			return model.getCount();
		}

		/**
		 * The expression is evaluated again on every call. An index outside the cached array
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public Object getElement(int index){
			Expression view0 = views[index];
			return view0.evaluate(state);
		}
	}
