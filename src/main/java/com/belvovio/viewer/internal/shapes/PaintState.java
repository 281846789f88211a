package com.belvovio.viewer.internal.shapes;

/**
 * Paint state for one evaluation: a cached Expression result, a primary StyleStore chosen from the
 * evaluator's result shape, and an optional Handler. chooseLayer sets primary, and apply passes
 * the evaluator to it and to the handler. copy shares both stores with the new state while
 * deactivating them, and release reactivates them.
 */
class PaintState
{
	Expression solution;
	StyleStore primary;
	Handler secondary;

	void refresh(FormulaEvaluator evaluator, int row, int column, boolean flag)
	{
		solution = null;
		apply(evaluator);
	}

	void reset()
	{
		solution = null;
		primary = null;
		secondary = null;
	}

	PathSink chooseLayer(PathSink layer, FormulaEvaluator evaluator)
	{
		// Kind 1 with several rows, or kind 2 with several columns, keeps the layer, wrapped when
		// valid. If a second dimension also has several entries, the layer is registered in a
		// lazily created LayerStore. Kind 3 always keeps the layer, and every other case ends with
		// the shared no-op instance.
		switch(evaluator.resultKind)
		{
			case 1:
			{
				if (evaluator.state.getRowCount() > 1)
				{
					if (layer.isValid())
						layer = CellRangeFactory.wrap(layer, evaluator);

					if (evaluator.state.getColumnCount() > 1)
					{
						if (this.primary == null)
							this.primary = new LayerStore(evaluator, false);

						this.primary.register(evaluator, layer);
					}
					else
						this.primary = layer;
					return layer;
				}
			}
			break;

			case 2:
			{
				if (evaluator.state.getColumnCount() > 1)
				{
					if (layer.isValid())
						layer = CellRangeFactory.wrap(layer, evaluator);

					if (evaluator.state.getRowCount() > 1)
					{
						if (this.primary == null)
							this.primary = new LayerStore(evaluator, true);

						this.primary.register(evaluator, layer);
					}
					else
						this.primary = layer;
					return layer;
				}
			}
			break;

			case 3:
			{
				if (layer.isValid())
					layer = CellRangeFactory.wrap(layer, evaluator);

				this.primary = layer;
				return layer;
			}
		}

		this.primary = NoOpPaintState.INSTANCE; // Shared instance.

		return layer;
	}

	void apply(FormulaEvaluator evaluator)
	{
		if (this.primary != null)
		{
			StyleStore layer;
			// forKey may return a different store; that store is activated and cached before it is
			// applied.
			layer = this.primary.forKey(evaluator);

			if (this.primary != layer)
			{
				layer.setActive(true);
				this.primary = layer;
			}

			this.primary.apply(evaluator);
		}

		if (this.secondary != null)
			this.secondary.setListener(evaluator);
	}

	PaintState copy()
	{
		PaintState result = new PaintState();

		if (this.solution != null)
			result.solution = this.solution.copy();

		if (this.primary != null)
		{
			// Both stores are shared by reference rather than duplicated, and they stay inactive
			// until release.
			this.primary.setActive(false);
			result.primary = this.primary;
		}

		if (this.secondary != null)
		{
			this.secondary.setActive(false);
			result.secondary = this.secondary;
		}

		return result;
	}

	void release()
	{
		if (this.primary != null)
			this.primary.setActive(true);

		if (this.secondary != null)
			this.secondary.setActive(true);
	}
}
