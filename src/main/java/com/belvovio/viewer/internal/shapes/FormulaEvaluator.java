/*
 * Evaluates formulas for cells of one sheet at a time, through an EvalSession shared by all
 * copies. The session holds the sheet list, call stack, depth and budget counters, cached builders
 * and visitor frames. Apart from copying, only setSheet and setIndex fill sheet, cellIndex and
 * workbook, so one of them must run before code that reads those fields. The evaluate methods wrap
 * each call alike: a BorderGeometryException runs rerunAfterError, and an ErrorRecord clears the
 * session depth. Other failures are logged and swallowed when session options are enabled, or
 * rethrown, wrapped as FormatException2 code 5 if they are not format errors.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.util.DebugLog;

/*
 * 公式求值器
 */
class FormulaEvaluator extends FormulaTokenBase
{
	/**
	 * Cell grid of the current sheet, replaced together with cellIndex and cell by setSheet and
	 * setIndex.
	 */
	CellGrid workbook;
	boolean inProgress = true;
	/**
	 * Follows the flag of the last name value set. reset clears it, and deriveState hands back a
	 * copy with it set.
	 */
	boolean flagged2 = false;
	boolean flagK = false;
	boolean flagL = false;
	boolean flagM = false;
	boolean flagN = false;
	boolean ready = false;
	boolean flagP = false;
	CellArea state = CellArea.UNIT;
	/**
	 * Result shape code: 1 for a single row, 2 for a single column, 3 otherwise, and 0 when none
	 * applies.
	 */
	int resultKind = 0;
	/**
	 * Sheet index in the session's list, -1 until a sheet is set or copied in.
	 */
	int cellIndex = -1;
	CellRef2 cell;
	/**
	 * The copy constructor shares this object, so calling dispose on any copy disposes the session
	 * for all of them.
	 */
	EvalSession session;	// 计算参数

	@Override
	public void dispose()
	{
		super.dispose();
		workbook = null;
		cell = null;
		if (session != null)
		{
			session.dispose();
			session = null;
		}
	}

	/**
	 * Leaves the sheet unset, so cellIndex stays -1 and workbook stays null.
	 */
	public FormulaEvaluator(Workbook2 arg, int arg1, LayoutState flags)
	{
        session = new EvalSession(arg, arg1, flags);
        cell = session.createCellRef();
	}

	/**
	 * The session must exist before setSheet runs, because setSheet asks it for the cell reference
	 * of the sheet's index.
	 */
	public FormulaEvaluator(Worksheet2 arg, int arg1, LayoutState flags)
	{
		session = new EvalSession(arg.getWorkbook(), arg1, flags);
		setSheet(arg);
	}

	/**
	 * resultKind, ready, flagP and inProgress are not copied and keep their field defaults, so the
	 * copy's resultKind starts at 0.
	 */
	public FormulaEvaluator(FormulaEvaluator arg)
	{
		super.copyFrom(arg);
		workbook = arg.workbook;
		flagged2 = arg.flagged2;
		flagK = arg.flagK;
		flagL = arg.flagL;
		flagM = arg.flagM;
		flagN = arg.flagN;
		state = arg.state;
		cellIndex = arg.cellIndex;
		cell = arg.cell;
		session = arg.session;
	}

	FormulaEvaluator(EvalSession arg)
	{
		session = arg;
		cell = session.createCellRef();
	}

	FormulaEvaluator(Worksheet2 arg, EvalSession arg1)
	{
		session = arg1;
		setSheet(arg);
	}

	@Override
	public int getKind()
	{
		return 3;
	}

	@Override
	public boolean isVolatile()
	{
		return session.volatileMode;
	}

	@Override
	public Workbook2 getSheetRef()
	{
		return session.workbook;
	}

	@Override
	public RenderContext2 getSheetList()
	{
		return session.sheets;
	}

	@Override
	public void reset()
	{
		super.reset();
		flagged2 = false;
		flagK = false;
		flagL = false;
		state = CellArea.UNIT;
		flagM = false;
		flagN = false;
		resultKind = 0;
	}

	@Override
	public void setNameValue(ArrayValue arg)
	{
		super.setNameValue(arg);
		flagged2 = arg.isFlagged();
	}

	/**
	 * Returns this only when flagged2 is already set and the area is not a single cell. In every
	 * other case a flagged copy is returned. A single-cell area, or an empty one when not yet
	 * flagged, grows to run from (row, column) to (row + 2, column + 2), so row 5, column 3
	 * becomes 5,3 to 7,5. flagL makes the copy recompute resultKind, except when an unflagged
	 * evaluator's area was just grown.
	 */
	public FormulaEvaluator deriveState()
	{
		if (flagged2)
		{
			if (state.isSingleCell())
			{
				FormulaEvaluator ret = new FormulaEvaluator(this);
				ret.state = CellArea.of(row, column, row + 2, column + 2);
				if (flagL)
					ret.updateState();
				return ret;
			}
			else
			{
				return this;
			}
		}
		else
		{
			FormulaEvaluator ret = new FormulaEvaluator(this);
			ret.flagged2 = true;
			if (state.isEmpty() || state.isSingleCell())
			{
				ret.state = CellArea.of(row, column, row + 2, column + 2);
			}
			else if (flagL)
			{
				ret.updateState();
			}
			return ret;
		}
	}

	/**
	 * Passing the same sheet object returns early. cellIndex must be set before cellRefFor is
	 * asked for the cell.
	 */
	@Override
	public void setSheet(Worksheet2 arg)
	{
		if (arg == sheet)
			return;
		sheet = arg;
		cellIndex = sheet.getIndex();
		cell = session.cellRefFor(cellIndex);
		workbook = arg.getCells();
	}

	/**
	 * Finds the sheet by index in the session's list, so the index must be valid there.
	 */
	public void setIndex(int arg)
	{
		if (arg == cellIndex)
			return;
		cellIndex = arg;
		sheet = session.sheets.sheetAt(cellIndex);
		cell = session.cellRefFor(cellIndex);
		workbook = sheet.getCells();
	}

	/**
	 * In recalc-only sessions the code is always 0. A single column is tested before a single row.
	 */
	public void updateState()
	{	
		if (session.recalcOnly)
		{
			resultKind = 0;
			return;
		}
		if (state.isSingleColumn())
			resultKind = 2;
		else if (state.isSingleRow())
			resultKind = 1;
		else
			resultKind = 3;
	}

	/**
	 * With resultKind 2 and arg 3 it stays 2. With 3 and arg 1 it becomes 1. With 2 and arg 1 it
	 * drops to 0. A resultKind of 0 never changes.
	 */
	public void mergeState(int arg)
	{
		if ((arg & resultKind) == resultKind)
			return;
		if (resultKind == 3)
			resultKind = arg;
		else
			resultKind = 0;
	}

	/**
	 * Returns false unless the sheet is right-to-left. In that case a kind 8 value must be a
	 * BarStyle and counts only in mode 1, while any other kind counts.
	 */
	public boolean isGroupCell()
	{
		if (sheet.checkRightToLeft())
		{
			if (kind == 8)
			{
				BarStyle brush=(BarStyle)value;
				return brush.mode == 1;
			}
			return true;
		}
		return false;
	}
	public boolean isCurrent()
	{
		return session.options.metrics.sheetIndex == cellIndex
				&& session.options.metrics.row == row
				&& session.options.metrics.column == column;
	}

	/**
	 * One builder is kept per session and created lazily. Each call binds it to this evaluator and
	 * resets lenient.
	 */
	FormulaStringBuilder getCachedCalc()
	{
		if (session.calcBuilder == null)
		{
			session.calcBuilder = new FormulaStringBuilder(session.workbook, 3);
		}
		session.calcBuilder.bind(this);
		session.calcBuilder.lenient = false;
		return session.calcBuilder;
	}

	ParseContext2 getCachedPlan()
	{
		if (session.planBuilder == null)
		{
			session.planBuilder = new ParseContext2(session.workbook, 3, false);
		}
		session.planBuilder.bind(this);
		session.planBuilder.lenient = false;
		session.planBuilder.strict = false;
		return session.planBuilder;
	}

	FormulaTokenReader createFormatter()
	{
		if (session.volatileMode)
		{
			return new FormulaTokenReader2();
		}
		else
		{
			return new BinaryRecordReader2();
		}
	}

	/**
	 * Conversions in both directions use the session's 1904 setting.
	 */
	NumberValue toNumberValue(CalendarDate arg)
	{
		return new NumberValue(DateConverter.toOADate(arg, session.use1904));
	}

	double toDoubleValue(CalendarDate arg)
	{
		return DateConverter.toOADate(arg, session.use1904);
	}

	boolean isInRange(double arg)
	{
		return arg >= 0 && arg < session.maxValue;
	}

	/**
	 * Values that CharHexUtils marks as special map to the session default instead of being
	 * converted.
	 */
	CalendarDate toUnit(double arg)
	{
		if (CharHexUtils.isSpecial(arg))
		{
			return session.defaultValue;
		}
		else
		{
			return CellNames.fromDouble(arg, session.use1904);
		}
	}

	/**
	 * Works on a copy, so this evaluator's sheet and state stay untouched. Session entries are
	 * evaluated in turn, and names of kind 2 are skipped, while depth stays at or above maxDepth.
	 * Each pass lowers the budget, except a pass cut short by an ErrorRecord. resultIndex ends one
	 * past the cursor saved last, which a nested BorderGeometryException moves forward.
	 */
	private void rerunAfterError()
	{
		FormulaEvaluator copy = new FormulaEvaluator(this);
		int i = session.saveCursor();
		do
		{
			long code = session.nextEntry();
			Worksheet2 s1 = session.sheets.sheetAt(ArrayValue.sheetOf(code));
			ArrayValue n1 = s1.getCells().names.find(ArrayValue.cellOf(code));
			if (n1.kind() != 2)
			{
				n1.setState((byte) 0);
				if (s1 != copy.sheet)
					copy.setSheet(s1);
				try
				{
					copy.inProgress = true;
					n1.evaluate(copy);
				}
				catch (BorderGeometryException ex)
				{
					i = session.saveCursor();
				}
				catch (ErrorRecord os1)
				{
					session.depth = 0;
					break;
				}
			}
			--session.budget;
		}while (session.depth >= session.maxDepth);
		session.finishCell();
		session.resumeIndex = i + 1;
	}

	/**
	 * Unlike evaluateBytes and evaluateOperand, an overflow here reruns pending entries but does
	 * not evaluate arg again.
	 */
	void evaluate(ArrayValue arg)
	{
		// In recalc-only sessions the grid's listener hears of the name before it is evaluated.
		if (session.recalcOnly)
		{
			workbook.names.listener.onEvaluate(arg);
		}
		boolean over = false;
		FormatException2 ret = null;
		try
		{
			inProgress = true;
			arg.evaluate(this);
		}
		catch (BorderGeometryException ex)
		{
			over = true;
		}
		catch (ErrorRecord os1)
		{
			session.depth = 0;
		}
		catch (FormatException2 e)
		{
			if (session.options.enabled && e.getCode() != 17)
			{
				logEvalError(e);
			}
			else
			{
				ret = e;
			}
		}
		catch (Exception e)
		{
			if (session.options.enabled)
			{
				logError(e);
			}
			else
			{
				if (DebugLog.isEnabled())
				{
					DebugLog.logStackTrace(e);
				}

				ret = new FormatException2(5, super.formatParenthesized(DebugLog.describe(e)));
			}
		}
		if (ret != null)
		{
			throw ret;
		}
		else if (over)
		{
			rerunAfterError();
		}
	}

	/**
	 * Follows the same policy as evaluate, but after a rerun it calls itself again with the same
	 * arguments. It returns null whenever an error was swallowed.
	 */
	Expression evaluateBytes(byte[] bytes, int count, int offset)
	{
		boolean over = false;
		FormatException2 ret = null;
		try
		{
			return ValueResolver2.resolve(this, bytes, count, offset);
		}
		catch (BorderGeometryException ex)
		{
			over = true;
		}
		catch (ErrorRecord os1)
		{
			session.depth = 0;
		}
		catch (FormatException2 e)
		{
			if (session.options.enabled && e.getCode() != 17)
			{
				logEvalError(e);
			}
			else
			{
				ret = e;
			}
		}
		catch (Exception e)
		{
			if (session.options.enabled)
			{
				logError(e);
			}
			else
			{
				if (DebugLog.isEnabled())
				{
					DebugLog.logStackTrace(e);
				}

				ret = new FormatException2(5, (super.formatParenthesized(DebugLog.describe(e))));
			}
		}
		if (ret != null)
		{
			throw ret;
		}
		else if (over)
		{
			rerunAfterError();
			return evaluateBytes(bytes, count, offset);
		}
		return null;
	}

	Expression evaluateOperand(Expression arg)
	{
		boolean over = false;
		FormatException2 ret = null;
		try
		{
			return arg.compute(this);
		}
		catch (BorderGeometryException ex)
		{
			over = true;
		}
		catch (ErrorRecord os1)
		{
			session.depth = 0;
		}
		catch (FormatException2 e)
		{
			if (session.options.enabled && e.getCode() != 17)
			{
				logEvalError(e);
			}
			else
			{
				ret = e;
			}
		}
		catch (Exception e)
		{
			if (session.options.enabled)
			{
				logError(e);
			}
			else
			{
				if (DebugLog.isEnabled())
				{
					DebugLog.logStackTrace(e);
				}
				ret = new FormatException2(5, (super.formatParenthesized(DebugLog.describe(e))));
			}
		}
		if (ret != null)
		{
			throw ret;
		}
		else if (over)
		{
			rerunAfterError();
			return evaluateOperand(arg);
		}
		return null;
	}

	/**
	 * Constants come back unchanged, and values needing no recalculation resolve directly. Only
	 * the recalc path snapshots depth and budget.
	 */
	Expression evaluateWithRetry(Expression arg)
	{
		if (arg.isConstant())
		{
			return arg;
		}
		else if (!arg.needsRecalc(this, false))
		{
			return arg.resolveValue(this);
		}
		else
		{
			int i = session.depth;
			int j = session.budget;
			ErrorRecord ret = null;
			try
			{
				return arg.resolveValue(this);
			}
			catch (BorderGeometryException ex)
			{
			}
			catch (ErrorRecord e)
			{
				// The snapshot is restored. Unless flagP is set, the value is then resolved once
				// more with options hidden, and finally shows them again even if that retry
				// throws.
				session.restoreDepth(i, j);
				if (!flagP)
				{
					session.options.setVisible(false);
					try
					{
						return arg.resolveValue(this);
					}
					finally
					{
						session.options.setVisible(true);
					}
				}
				else
				{
					ret = e;
				}
			}
			if (ret != null)
			{
				throw ret;
			}
			// maxDepth drops to the entry depth plus one for the rerun. With depth 4 at entry, the
			// rerun goes on while depth is 5 or more, and arg is then resolved again.
			int depth = session.maxDepth;
			{
				session.maxDepth = i + 1;
				rerunAfterError();
				session.maxDepth = depth;
			}
			return arg.resolveValue(this);
		}
	}

	PathSink evaluateResult(ArrayValue arg, Expression expr)
	{
		// This method and the two after it put their input into a reusable session frame and run
		// runVisitor. This one returns the frame result, or null when the failure was swallowed.
		session.operandFrame.expression = expr;
		return runVisitor(session.operandFrame, arg) ? session.operandFrame.result : null;
	}

	void evaluateWithOperand(ArrayValue arg, Expression expr)
	{
		session.expressionFrame.expression = expr;
		runVisitor(session.expressionFrame, arg);
	}

	void evaluateWithFormatter(ArrayValue arg, FormulaTokenReader formatter)
	{
		session.formatFrame.formatter = formatter;
		runVisitor(session.formatFrame, arg);
	}

	/**
	 * Pushes the packed sheet and cell index for the visit. The stack is popped on success, after
	 * onError for CodedException, and after onFailure for swallowed failures.
	 * BorderGeometryException, ErrorRecord and rethrown format errors leave the entry pushed, and
	 * finish runs on every path.
	 */
	private boolean runVisitor(ElementFilter p1, ArrayValue p2)
	{
		long code = ArrayValue.pack(cellIndex, p2.index);
		RuntimeException ret = null;
		try
		{
			session.push(code);
			inProgress = true;
			p1.visit(this, p2);
			session.pop();
			return true;
		}
		catch (BorderGeometryException | ErrorRecord brk)
		{
			ret = brk;
		}
		catch (CodedException e)
		{
			p1.onError(this, p2);
			session.pop();
			ret = e;
		}
		catch (FormatException2 e)
		{
			if (session.options.enabled && e.getCode() != 17)
			{
				logEvalError(e);
				p1.onFailure(this, p2);
				session.pop();
				return false;
			}
			else
			{
				ret = e;
			}
		}
		catch (Exception e)
		{
			if (session.options.enabled)
			{
				logError(e);
				p1.onFailure(this, p2);
				session.pop();
				return false;
			}
			else
			{
				if (DebugLog.isEnabled())
				{
					DebugLog.logStackTrace(e);
				}
				ret = new FormatException2(5, (super.formatParenthesized(DebugLog.describe(e))));
			}
		}
		finally
		{
			p1.finish(this, p2);
		}
		throw ret;

	}

	/**
	 * When kind is 1 and the stack is deeper than one, the top entry follows "<-". It is written
	 * as sheet name, '!' and cell reference when it lies on another sheet. It is written as the
	 * reference alone when it is a different cell of this sheet.
	 */
	@Override
	void writeParenthesized(StringBuilder arg)
	{
		arg.append('(');
		writeBody(arg);
		if (kind == 1 && session.depth > 1)
		{
			long code = session.callStack[session.depth - 1];
			int i = ArrayValue.sheetOf(code);
			if (i != cellIndex)
			{
				Worksheet2 s1 = session.sheets.sheetAt(i);
				arg.append("<-");
				arg.append(s1.getName());
				arg.append('!');
				ArrayValue n1 = s1.getCells().names.find(ArrayValue.cellOf(code));
				CellNames.appendRef(arg, n1.row, n1.column);
			}
			else
			{
				int j = ArrayValue.cellOf(code);
				if (j != ((ArrayValue) value).index)
				{
					arg.append("<-");
					ArrayValue n1 = workbook.names.find(j);
					CellNames.appendRef(arg, n1.row, n1.column);
				}
			}
		}
		arg.append(')');
	}

	void logNullValue(Worksheet2 sheet, ArrayValue name)
	{
		StringBuilder builder = new StringBuilder(128);
		builder.append('[');
		builder.append(sheet.getIndex());
		builder.append(']');
		builder.append(sheet.getName());
		builder.append('!');
		CellNames.appendRef(builder, name.row, name.column);
		builder.append(": Null value was used without recursive calculation, take it as 0");
		writeParenthesized(builder);
		DebugLog.log(StringBuilderUtils.toText(builder));
	}

	/**
	 * Logs only when tracing is on. Code 5 errors, built here around a formatParenthesized
	 * description, log their message alone, while other codes get the context appended.
	 */
	void logEvalError(FormatException2 error)
	{
		if (session.options.metrics.traceEnabled)
		{
			if (error.getCode() == 5)
			{
				DebugLog.log(error.getMessage());
			}
			else
			{
				StringBuilder builder = new StringBuilder();
				DebugLog.appendError(error, builder);
				this.writeParenthesized(builder);
				DebugLog.log(StringBuilderUtils.toText(builder));
			}
		}
	}

	/**
	 * Logs only when tracing is on, with the exception's description and no cell context.
	 */
	void logError(Exception error)
	{
		if (session.options.metrics.traceEnabled)
		{
			StringBuilder builder = new StringBuilder();
			builder.append("Error in calculating: ").append(DebugLog.describe(error));
			DebugLog.log(StringBuilderUtils.toText(builder));
		}
	}
}
