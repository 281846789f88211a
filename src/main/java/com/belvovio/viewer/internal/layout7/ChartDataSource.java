/*
 * Builds a document table from rows that a registered data-source provider returns, then styles it
 * from a table style. createOwnerNode gets a DataTable for the file, sheet and query switches, and
 * buildTable keeps the rows inside the range switches. buildTable then adds an optional header row
 * and one row per data row, and calls applyFormatting. applyFormatting parses the \\l switch as
 * the column value and the \\b switch as the row flag word, looks up a style id in codeMap, and
 * hands everything to StyleApplier. StyleApplier resets attributes and sets the width mode, then
 * copies style and conditional-override attributes into the table level by level, filtered by the
 * static attrRules table and the row flags.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.refs.Cursor;
import com.belvovio.viewer.internal.layout7.refs.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChartDataSource extends AttributeNode implements NameResolver2 {

	/**
	 * Formatting runs only after every row exists, because clearValues and applyAttributes walk
	 * the rows already in the table; a null result means the range left no rows.
	 */
	private FieldBegin buildTable (DataTable dataTable) throws Exception {

		// Выбираем с учетом условий начальной/конечной строки
		DataTable selectedData = filterRows (dataTable);
		// Если ничего не выбрали, делать ничего не надо
		if (selectedData.getRows ().size () == 0) {
			return null;
		}

		FieldBegin table = new FieldBegin (this.getTableFormat ().getOwnerDocument ());

		// Добавляем контент из источника данных в таблицу
		if (hasHeaders ()) {
			addHeaders (selectedData, table);
		}
		for (DataRow data : selectedData.getRows ()) {
			addRow (data, table);
		}

		applyFormatting (table);

		return table;
	}


	/**
	 * Three outcomes: null when no provider is configured, an error-text step when the provider
	 * returns no table, or a DefaultField that wraps the built table or holds empty text when no
	 * rows were selected.
	 */
	@Override
  final ChildHandler createOwnerNode () throws Exception {

		DataTable dataTable = null;

		// Задействуем провайдер, зарегестрированный в конфигурации
		ShapeFactory provider = this.getTableFormat().getSettings().getDataSources().getProvider();
		if (provider == null)
			return null;

		// Получаем данные из источника
		dataTable = provider.create(getFileName(), getSheetName(), getQuery(), this);
		if (dataTable == null)
			return new TextWriterStep(this, "Error! Cannot open data source.");

		// Добавлем контент в таблицу
		FieldBegin table;
		if ((table = buildTable (dataTable)) != null) {
			// The content range starts and ends at the same table node, so the field result is
			// exactly that one table.
			return new DefaultField(this, new SourceWrapper(new ContentRange2 (table, table)), false);
		}

		return new DefaultField(this, "");
	}


	/**
	 * Range texts go to buildSelection as parsed, including any Integer.MIN_VALUE from parseOrMin,
	 * unlike getStartRow and getColumn, which turn that value into 0.
	 */
	private DataTable filterRows (DataTable dataTable) {

		int start = IntFormatter.parseOrMin (getRangeStartText ());
		int end = IntFormatter.parseOrMin (getRangeEndText ());

		return PathSubsetBuilder.buildSelection (dataTable, start, end);
	}


	private static void addHeaders (DataTable dataTable, FieldBegin table) {
		addCells (table, dataTable.getHeaders ());
	}


	private static void addRow (DataRow row, FieldBegin table) {
		addCells (table, row.getValues ());
	}


	/**
	 * Each call appends one row, and each value becomes a cell holding one paragraph with one run;
	 * null values become empty text, so {"A", null} gives one row with the runs "A" and "".
	 */
	private static void addCells (FieldBegin table, String[] values) {

		Paragraph4 rowMark = new Paragraph4(table.getOwnerDocument ());
		table.getRows ().add (rowMark);

		for (String value : values) {

			CellNode cellMark = new CellNode(table.getOwnerDocument ());
			rowMark.getTabs ().add (cellMark);

			Paragraph2 cell = new Paragraph2(cellMark.getOwnerDocument ());
			cellMark.getCells ().add (cell);

			Run content = new Run(cellMark.getOwnerDocument (), value != null ? value : "");
			cell.getShadingFormat ().add (content);
		}
	}


	/**
	 * The style is looked up only when the row flag word is non-zero and the column is a codeMap
	 * key; otherwise style stays null and applyStyle only resets attributes and sets the width
	 * mode.
	 */
	private void applyFormatting (FieldBegin table) throws Exception {

		int column = getColumn ();
		int row = getStartRow ();

		FormatSet style = null;

		if (row != 0) {
			Cursor styleId = new Cursor (0);
			// tryGetInt fills the Cursor, and its value is used only when found is true; for
			// example, column 3 finds id 0x71.
			boolean found = ArchiveUtil.tryGetInt (codeMap, Integer.valueOf (column), styleId);
			int id = styleId.getValue ();
			if (found)
				style = (FormatSet)this.getTableFormat ().getOwnerDocument ().getStyleSheet ().getStyle (id, true);
		}

		StyleApplier.applyStyle (table, style, column, row);
	}

	/**
	 * The \\b text is parsed by getStartRow into the flag word that StyleApplier receives as row.
	 */
	public String getStartRowText () {
		return getResultInfo().getArgument("\\b", false);
	}

	public String getSheetName () {
		return getResultInfo().getArgument("\\c", false);
	}

	public String getFileName () {
		return getResultInfo().getArgument("\\d", false);
	}

	/**
	 * This value and the \\t value are the range bounds that filterRows parses.
	 */
	public String getRangeStartText () {
		return getResultInfo().getArgument("\\f", false);
	}

	/**
	 * Only the presence of the switch counts; any value it carries is ignored.
	 */
	public boolean hasHeaders () {
		return getResultInfo().hasArgument("\\h");
	}

	/**
	 * The \\l text is parsed by getColumn into both the codeMap key and the column selector used
	 * throughout StyleApplier.
	 */
	public String getColumnText () {
		return getResultInfo().getArgument("\\l", false);
	}

	public String getQuery () {
		return getResultInfo().getArgument("\\s", false);
	}

	public String getRangeEndText () {
		return getResultInfo().getArgument("\\t", false);
	}

	/**
	 * Missing or unparsable text gives 0, which means no flags are set and no style lookup
	 * happens.
	 */
	private int getStartRow () {

		int startRow = IntFormatter.parseOrMin (getStartRowText ());

		return startRow == Integer.MIN_VALUE ? 0 : startRow;
	}

	/**
	 * Missing or unparsable text gives 0, which makes applyStyle clear all attributes and finds no
	 * codeMap entry.
	 */
	private int getColumn () {

		int column = IntFormatter.parseOrMin (getColumnText ());

		return column == Integer.MIN_VALUE ? 0 : column;
	}


	// Применяет стиль таблицы к построенной таблице согласно флагам форматирования
	final static class StyleApplier {

		/**
		 * Holds three rule tables, one per level index (0 base, 1 row, 2 cell), each mapping a
		 * flag array to attribute keys. applyAttr reads index 0 for table and row containers, 1
		 * for cells, and 2 for paragraphs and runs.
		 */
		static final class AttrRuleBuilder {

			private Map<int[],ArrayList<Integer>> baseRules = new HashMap<int[],ArrayList<Integer>> ();
			private Map<int[],ArrayList<Integer>> cellRules = new HashMap<int[],ArrayList<Integer>> ();
			private Map<int[],ArrayList<Integer>> rowRules = new HashMap<int[],ArrayList<Integer>> ();

			private int[] keys;

			/**
			 * Collects the keys of every entry whose flags are all set in flag. For example, flag
			 * 6 at index 2 matches {4} and {2,4}, giving 60, 70, 250, 260, 120 and 160, while flag
			 * 4 alone gives the first five.
			 */
			final Iterable<Integer> getTargets (int flag, int attrId) {

				ArrayList<Integer> targets = new ArrayList<Integer> ();

				Map<int[], ArrayList<Integer>> attrRules = this.rulesFor (attrId);
				for (int[] keys : attrRules.keySet ()) {
					if (StyleApplier.hasAllFlags (flag, keys)) {
						for (int target : attrRules.get (keys)) {
							targets.add (target);
						}
					}
				}
				return targets;
			}

			/**
			 * The array reference is kept for the add calls that follow, so withKeys must come
			 * before them in each chain.
			 */
			final AttrRuleBuilder withKeys (int... keys) {
				this.keys = keys;
				return this;
			}

			final AttrRuleBuilder addBaseRules (int... rules) {
				return addRules (0, rules);
			}

			final AttrRuleBuilder addRowRules (int... rules) {
				return addRules (1, rules);
			}

			final AttrRuleBuilder addCellRules (int... rules) {
				return addRules (2, rules);
			}

			/**
			 * Repeated add calls after one withKeys append to the same list; the list is created
			 * and stored on first use for that key array.
			 */
			private AttrRuleBuilder addRules (int attrId, int[] rules) {

				Map<int[],ArrayList<Integer>> conditions = rulesFor (attrId);

				// Getting collection by specified keys
				ArrayList<Integer> attrRules;
				ValueHolder<ArrayList<Integer>> vrng1;

				boolean inserted = !ArchiveUtil.tryGetValue (conditions, keys, vrng1 = new ValueHolder<ArrayList<Integer>>((ArrayList<Integer>)null));
				attrRules = vrng1.get();
				// If there is no collection specified by specified keys
				if (inserted) {
					// Create and insert empty collection for them
					attrRules = new ArrayList<> ();
					ArchiveUtil.putValue (conditions, keys, attrRules);
				}

				// Invariant: attrRules!=null

				// Add rules into collection
				for (int rule : rules) {
					attrRules.add (rule);
				}

				return this;
			}

			/**
			 * Any index other than 0, 1 or 2 throws IllegalArgumentException.
			 */
			private Map<int[], ArrayList<Integer>> rulesFor (int attrId) {
				// Выбираем набор правил в зависимости от уровня, к которому применяется свойство
				switch (attrId) {
					case 0 : return baseRules;
					case 1 : return rowRules;
					case 2 : return cellRules;
					default: throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: attrPrSource");
				}
			}
		}


		/**
		 * Returns the attribute container for a level index, or null; applyAttr then skips that
		 * level.
		 */
		interface AttrSource {
			Disposable getAttrByIndex (int index);
		}

		// Источник атрибутов из условного форматирования стиля
		static final class CellAttrSource implements AttrSource {

			private PageRun source;

			@Override
			public final Disposable getAttrByIndex (int index) {
				// Index 0 serves table and row containers, so those receive the override's cell
				// attributes, while cells at index 1 receive its row attributes.
				switch (index) {
					case 0: return source.getCellAttrs ();
					case 1: return source.getRowAttrs ();
					case 2: return source.getParaAttrs ();
					default: throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: attrPrSource");
				}
			}

			CellAttrSource(PageRun source) {
				this.source = source;
			}
		}

		// Источник атрибутов из самого стиля таблицы
		static final class ChartAttrSource implements AttrSource {

			private FormatSet chart;

			@Override
			public final Disposable getAttrByIndex (int index) {
				// The style's run attributes fill table and row containers at index 0, and its
				// table attributes fill cells at index 1.
				switch (index) {
					case 0: return chart.getRunAttrs ();
					case 1: return chart.getTableAttrs ();
					case 2: return chart.getParaAttrs ();
					default: throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: attrPrSource");
				}
			}

			ChartAttrSource(FormatSet chart) {
				this.chart = chart;
			}
		}

		// .withKeys() задает флаги, при всех из которых применяются добавленные следом правила
		private static AttrRuleBuilder attrRules = new AttrRuleBuilder();

		static {
			// Применяем к таблице
			attrRules.withKeys (1).addBaseRules (4050, 4060, 4070, 4080, 4090, 4100)
				.addBaseRules (4020, 4300, 4310, 4320)
				.addBaseRules (4340)
				.addBaseRules (4290)
				.addRowRules (3110, 3120, 3130, 3140, 3200, 3210)
				.addRowRules (3150, 3160);

			// Применяем к ряду
			attrRules.withKeys (2).addRowRules (3170);

			// Применяем к ячейке
			attrRules.withKeys (4).addCellRules (60, 70, 250, 260, 120);

			// These keys apply only when both flags 2 and 4 are set, on top of the {4} set above.
			attrRules.withKeys (2, 4).addCellRules (160);
		}

		// Порядок применения условных частей стиля
		private static int[] defaultOrder, altOrder;

		static {
			// Both orders list override indices 0 to 11 once each; altOrder, picked for column
			// 0x27 or 0x9, handles 1 and 3 before 0 and 2.
			defaultOrder = (new int[] { 4, 6, 5, 7, 0, 2, 1, 3, 8, 9, 10, 11 });
			altOrder = (new int[] { 4, 6, 5, 7, 1, 3, 0, 2, 8, 9, 10, 11 });
		}

		/**
		 * Attributes are reset and the width mode set even when style is null; the row word is
		 * also stored under key 4140 before the attributes are applied.
		 */
		static void applyStyle (FieldBegin table, FormatSet style, int column, int row) throws Exception {

			// Сбрасываем ранее заданные атрибуты
			if ((column == 0) || hasFlag (row, 1) || hasFlag (row, 2)) {
				clearValues (table);
			}

			if (hasFlag (row, 16)) {
				// Table mode is auto
				table.setPreferredWidth (PreferredWidth.AUTO);
				table.setAutoFit (true);
			}
			else {
				table.setPreferredWidth (PreferredWidth.ofPercent (100.0));
				// Table mode is fixed/percental
				table.setAutoFit (false);
			}

			// Без стиля больше ничего не делаем
			if (style == null) {
				return;
			}

			// Помещаем данные в оба вида контейнеров
			table.getTableProps ().put (4140, row);
			table.setAttribute (4140, row);

			// Apply the style's attributes according to the flags
			applyAttributes (table, style, column, row);
		}

		private static void clearValues (FieldBegin table) {

			// Инициализация контейнера атрибутов таблицы
			table.getTableProps ().clear ();
			for (Paragraph4 row : table.getRows ()) {

				// Инициализация контейнеров атрибутов ряда таблицы
				row.getProperties ().clear ();

				for (CellNode cell : row.getTabs ()) {

					// Инициализация контейнеров атрибутов ячейки таблицы
					cell.getProperties ().clear ();

					for (Paragraph2 par : cell.getCells ()) {

						// Инициализация контейнеров атрибутов параграфа ячейки таблицы
						par.getAttributes ().clear ();

						for (Run content : par.getShadingFormat ()) {

							// Инициализация контейнеров свойств текста ячейки таблицы
							content.getRunProperties ().clear ();
						}
					}
				}
			}
		}

		/**
		 * Base style attributes go to every level first, then each non-empty override in pickOrder
		 * order: 0 and 2 go to the header and footer rows (flags 32 and 64), 1 and 3 to the first
		 * and last cells (128 and 256), 4 and 6 to row bands, 5 and 7 to cells at even and odd
		 * indices, and 8 to 11 to corner cells.
		 */
		private static void applyAttributes (FieldBegin table, FormatSet style, int column, int row) {

			// Apply the style's own attributes to the whole table
			applyToSheet (new ChartAttrSource(style), table, row);

			for (int i : pickOrder (column)) {

				PageRun state = style.getOverrides ().getRun (i);
				if (! state.hasProperties ()) {
					continue;
				}

				CellAttrSource restoringSource = new CellAttrSource(state);

				// Apply partial attribute sets according to index and env flags
				switch (i) {
				case 0:
					if (hasFlag (row, 32))
						applyToRow (restoringSource, table.getHeaderRow (), row);
					break;

				case 1:
					// Key 3140 is withheld for rows where isOddIndex of the row index is false,
					// but only when needsRowSpan(column) holds.
					if (hasFlag (row, 128))
						for (Paragraph4 r : table.getRows ())
							applyToCell (restoringSource, r.getFirstPart (), row,
													(!DoubleComparer.isOddIndex (r.getIndex ())
														&& needsRowSpan (column)) ?
													new int[] { 3140 } :
													new int[] { });
					break;

				case 2:
					if (hasFlag (row, 64))
						applyToRow (restoringSource, table.getFooterRow (), row);
					break;

				case 3:
					if (hasFlag (row, 256))
						for (Paragraph4 r : table.getRows ())
							applyToCell (restoringSource, r.getLastPart (), row);
					break;
				case 4:
					{
						// The style's style count sets the band height that matchesRowParity uses.
						int step = style.getRunAttrs ().getStyleCount ();

						for (int n = table.getRows ().getCount (), m = 0; m < n; m++) {
							if (matchesRowParity (m, step, true, n, row, column)) {
								applyToRow (restoringSource, table.getRows ().get (m), row);
							}
						}
					}
					break;

				case 5:
					for (Paragraph4 r : table.getRows ()) {
						// Starting at 0 and stepping by 2 covers cells 0, 2, 4 and so on; case 7
						// starts at 1.
						for (int m = 0; m < r.getTabs ().getCount (); m += 2) {
							applyToCell (restoringSource, r.getTabs ().get (m), row);
						}
					}
					break;

				case 6:
					{
						int step = style.getRunAttrs ().getStyleCount ();

						for (int n = table.getRows ().getCount (), m = 0; m < n; m++) {
							if (matchesRowParity (m, step, false, n, row, column)) {
								applyToRow (restoringSource, table.getRows ().get (m), row);
							}
						}
					}
					break;

				case 7:
					for (Paragraph4 r : table.getRows ()) {
						for (int m = 1; m < r.getTabs ().getCount (); m += 2) {
							applyToCell (restoringSource, r.getTabs ().get (m), row);
						}
					}
					break;

				// ниже применяем к угловым ячейкам
				case 8:
					// mapFlag decides which row flag gates each corner cell; a flag of 0 always
					// passes.
					if (hasFlag (row, mapFlag (column, i)))
						applyToCell (restoringSource, table.getHeaderRow ().getFirstPart (), row);
					break;

				case 9:
					if (hasFlag (row, mapFlag (column, i)))
						applyToCell (restoringSource, table.getHeaderRow ().getLastPart (), row);
					break;

				case 10:
					if (hasFlag (row, mapFlag (column, i)))
						applyToCell (restoringSource, table.getFooterRow ().getFirstPart (), row);
					break;

				case 11:
					if (hasFlag (row, mapFlag (column, i)))
						applyToCell (restoringSource, table.getFooterRow ().getLastPart (), row);
					break;

				default:
					throw new IllegalArgumentException();
				}
			}
		}

		/**
		 * True only for columns 0x21 and 0x22.
		 */
		private static boolean needsRowSpan (int index) {

			switch (index) {

			case 0x21:
			case 0x22:
				return true;
			}

			return false;
		}

		// Решает, попадает ли строка i в чередующуюся полосу с шагом cyclicStep
		private static boolean matchesRowParity (int i, int cyclicStep, boolean seek, int maxIndex, int row, int column) {

			// When flag 64 is set, the last row is left out of banding unless the column is one of
			// the five listed.
			if (i == maxIndex - 1 && hasFlag (row, 64)) {

				switch (column) {

				case 0x1d:
				case 0x1f:
				case 0x21:
				case 0x22:
				case 0x23:
					break;

				default:
					return false;
				}
			}

			// The expression computes the band number i/step rounded up. With step 2, rows 0 to 4
			// get bands 0, 1, 1, 2, 2, so seek true picks the rows whose band passes isOddIndex. A
			// step of 0 throws ArithmeticException.
			if (DoubleComparer.isOddIndex ((i + (cyclicStep - 1)) / cyclicStep) == seek) {
				return true;
			}

			return false;
		}

		private static int[] pickOrder (int column) {

			switch (column) {

			case 0x27:
			case 0x9:
				return altOrder;
			}
			return defaultOrder;
		}

		/**
		 * Groups of columns pick one of three flag tables. For example, corner 9 gives 256 for
		 * column 4 or 0x14 and 32 for column 1; corner 0xb with column 4 gives 0, which hasFlag
		 * always accepts.
		 */
		private static int mapFlag(int column, int cellIdx) {

			switch (column) {

				case 4:
				case 5:
					return pickFillFlag (cellIdx);

				case 0xb:
				case 0xc:
				case 0xd:
				case 0x14:
				case 0x15:
				case 0x16:
				case 0x20:
				case 0x21:
				case 0x22:
				case 0x27:
					return pickTypeFlag (cellIdx);
			}

			return pickBorderFlag (cellIdx);
		}

		/**
		 * Indices outside 8 to 11 throw IllegalArgumentException here and in the two tables below.
		 */
		private static int pickTypeFlag (int idx) {

			switch (idx) {

				case 8:
				case 0xa:
					return 128;

				case 9:
				case 0xb:
					return 256;
			}
			throw new IllegalArgumentException ();
		}

		private static int pickBorderFlag (int idx) {

			switch (idx) {

				case 0x8:
				case 0x9:
					return 32;

				case 0xa:
				case 0xb:
					return 64;
			}
			throw new IllegalArgumentException ();
		}

		private static int pickFillFlag (int idx) {

			switch (idx) {

				case 0x8:
					return 32;

				case 0x9:
					return 256;

				case 0xa:
					return 64;

				case 0xb:
					return 0;
			}
			throw new IllegalArgumentException ();
		}

		/**
		 * The ignorable argument is the row flag word; it selects rules in getTargets and controls
		 * colour handling through flag 8, and keys in except are never written.
		 */
		private static void applyToSheet (AttrSource source, FieldBegin table, int ignorable, int... except) {

			applyAttr (ignorable, table.getTableProps (), source, 0, except);

			for (Paragraph4 row : table.getRows ()) {
				applyAttr (ignorable, row.getProperties (), source, 0, except);
				applyToRow (source, row, ignorable, except);
			}
		}

		private static void applyToRow (AttrSource source, Paragraph4 row, int ignorable, int... except) {
			for (CellNode cell : row.getTabs ()) {
				applyToCell (source, cell, ignorable, except);
			}
		}

		/**
		 * Cell properties take level 1, while paragraphs and runs take level 2.
		 */
		private static void applyToCell (AttrSource source, CellNode cell, int ignorable, int... except) {

			applyAttr (ignorable, cell.getProperties (), source, 1, except);

			for (Paragraph2 par : cell.getCells ()) {
				applyToRun (source, par, ignorable, except);
			}
		}

		private static void applyToRun (AttrSource source, Paragraph2 par, int ignorable, int... except) {

			applyAttr (ignorable, par.getParagraphProperties (), source, 2, except);

			for (Run content : par.getShadingFormat ()) {
				applyToText (source, content, ignorable, except);
			}
		}

		private static void applyToText (AttrSource source, Run content, int ignorable, int... except) {
			applyAttr (ignorable, content.getRunProperties (), source, 2, except);
		}

		/**
		 * For each rule key selected by the flags, excepted keys and keys with no value in the
		 * source are skipped; other values are put into the container, converted by resolveValue
		 * unless flag 8 is set.
		 */
		private static void applyAttr (int ignore, Disposable attrContainer, AttrSource source, int index, int... exceptions) {

			Disposable attras;
			if ((attras = source.getAttrByIndex (index)) == null) {
				return;
			}

			for (int key : attrRules.getTargets (ignore, index)) {

				Object value;

				if (ArrayUtil.contains (exceptions, key) || (value = attras.get (key)) == null) {
					continue;
				}

				// Без флага 8 цвета приводятся к видимым оттенкам
				if (!hasFlag (ignore, 8)) {
					value = resolveValue (value);
				}

				attrContainer.put (key, value);
			}
		}

		/**
		 * Tries the colour, border and fill conversions in turn and returns the first non-null
		 * result; each helper returns null only when given null, and otherwise the value is
		 * returned unchanged.
		 */
		private static Object resolveValue (Object value) {

			DrColor2 colour;
			LayoutStyle border;
			BorderInfo fill;

			if ((colour = toVisibleColor (ArchiveUtil.cast (value, DrColor2.class))) != null) {
				return colour;
			}
			if ((border = normalizeBorder (ArchiveUtil.cast (value, LayoutStyle.class))) != null) {
				return border;
			}
			if ((fill = normalizeFill (ArchiveUtil.cast (value, BorderInfo.class))) != null) {
				return fill;
			}
			return value;
		}

		/**
		 * Alpha is kept. A non-gray colour accepted by isDarkColor, such as (255,0,0), becomes
		 * (192,192,192); others, such as (100,50,0), become (128,128,128).
		 */
		private static DrColor2 toVisibleColor (final DrColor2 lightOrErrCol) {

			if (lightOrErrCol == null) {
				return null;
			}
			if (lightOrErrCol.isGray ()) {
				return lightOrErrCol;
			}
			if (isDarkColor (lightOrErrCol)) {
				return new DrColor2 (lightOrErrCol.getAlpha (), 192, 192, 192);
			}
			return new DrColor2 (lightOrErrCol.getAlpha (), 128, 128, 128);
		}

		/**
		 * For texture 1, borders with only black or white colours are kept; otherwise a copy gets
		 * texture 6 when both colours pass isDarkColor or 9 if not, and its non-default colours
		 * become black. Other textures are kept when both colours are gray, and otherwise copied
		 * with converted colours, which leaves the style's object unmodified.
		 */
		private static LayoutStyle normalizeBorder (LayoutStyle border) {

			if (border == null) {
				return null;
			}
			if (border.getTexture () == 1) {
				if (isDefaultColor (border.getForegroundColor ()) && isDefaultColor (border.getBackgroundColor ())) {
					return border;
				}

				border = border.copy ();
				border.setTexture (isDarkColor (border.getForegroundColor ()) && isDarkColor (border.getBackgroundColor ()) ?
								6 :
								9);

				if (!isDefaultColor (border.getForegroundColor ())) {
					border.setForegroundColor (DrColor2.BLACK);
				}
				if (!isDefaultColor (border.getBackgroundColor ())) {
					border.setBackgroundColor (DrColor2.BLACK);
				}
				return border;
			}
			if (border.getForegroundColor ().isGray () && border.getBackgroundColor ().isGray ()) {
				return border;
			}
			border = border.copy ();
			border.setForegroundColor (toVisibleColor (border.getForegroundColor ()));
			border.setBackgroundColor (toVisibleColor (border.getBackgroundColor ()));
			return border;
		}

		/**
		 * A gray colour is returned as is; any other colour is converted on a copy, so the style's
		 * own fill is not changed.
		 */
		private static BorderInfo normalizeFill (BorderInfo fill) {

			if (fill == null) {
				return null;
			}
			if (fill.getColor ().isGray ()) {
				return fill;
			}
			fill = fill.copy ();
			fill.setColor (toVisibleColor (fill.getColor ()));
			return fill;
		}

		private static boolean isDefaultColor (final DrColor2 col) {

			return DrColor2.sameArgb (col, DrColor2.BLACK) || DrColor2.sameArgb (col, DrColor2.WHITE);
		}

		/**
		 * True when any channel is at least 0xC0 (192); for example, (0,0,200) gives true.
		 */
		private static boolean isDarkColor (final DrColor2 col) {

			return col.getRed () >= 0xc0 || col.getGreen () >= 0xc0 || col.getBlue () >= 0xc0;
		}

		/**
		 * Every bit of flag must be set, so a flag of 0 always passes.
		 */
		private static boolean hasFlag (int flags, int flag) {
			if ((flags & flag) == flag) {
				return true;
			}
			return false;
		}

		/**
		 * An empty key array matches every flag word.
		 */
		private static boolean hasAllFlags (int flag, int[] keys) {
			for (int key : keys)
				if (!hasFlag (flag, key))
					return false;
			return true;
		}
	}


	/**
	 * Keys 1 to 42 map to consecutive style ids, id = key + 0x6e, so 1 gives 0x6f and 42 gives
	 * 0x98.
	 */
	private static Map<Integer, Integer> codeMap = new HashMap<Integer, Integer>();

	static {
		codeMap.put (1, 0x6f);
		codeMap.put (2, 0x70);
		codeMap.put (3, 0x71);
		codeMap.put (4, 0x72);
		codeMap.put (5, 0x73);
		codeMap.put (6, 0x74);
		codeMap.put (7, 0x75);
		codeMap.put (8, 0x76);
		codeMap.put (9, 0x77);
		codeMap.put (10, 0x78);
		codeMap.put (11, 0x79);
		codeMap.put (12, 0x7a);
		codeMap.put (13, 0x7b);
		codeMap.put (14, 0x7c);
		codeMap.put (15, 0x7d);
		codeMap.put (16, 0x7e);
		codeMap.put (17, 0x7f);
		codeMap.put (18, 0x80);
		codeMap.put (19, 0x81);
		codeMap.put (20, 0x82);
		codeMap.put (21, 0x83);
		codeMap.put (22, 0x84);
		codeMap.put (23, 0x85);
		codeMap.put (24, 0x86);
		codeMap.put (25, 0x87);
		codeMap.put (26, 0x88);
		codeMap.put (27, 0x89);
		codeMap.put (28, 0x8a);
		codeMap.put (29, 0x8b);
		codeMap.put (30, 0x8c);
		codeMap.put (31, 0x8d);
		codeMap.put (32, 0x8e);
		codeMap.put (33, 0x8f);
		codeMap.put (34, 0x90);
		codeMap.put (35, 0x91);
		codeMap.put (36, 0x92);
		codeMap.put (37, 0x93);
		codeMap.put (38, 0x94);
		codeMap.put (39, 0x95);
		codeMap.put (40, 0x96);
		codeMap.put (41, 0x97);
		codeMap.put (42, 0x98);
	}
	/**
	 * The position of each name in this list is the index that resolveId switches on.
	 */
	private final static NameIndex keyIndex = new NameIndex("\\h", "\\o", "\\b", "\\c", "\\d", "\\f", "\\l", "\\s", "\\t" );

	/**
	 * Returns the ID associated with the specified name.
	 * @param name the switch name
	 * @return The associated ID if the specified mapping is found; otherwise, 0.
	*/
	@Override
	@Deprecated
	public int resolveId (String name) {

		// Positions 0 and 1 (\\h, \\o) give 1, positions 2 to 8 give 2, and anything else gives 0.
		switch( keyIndex.indexOf( name ) ) {

		case 0 :
		case 1 :
			return 1;

		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
		case 7 :
		case 8 :
			return 2;

		default:
			return 0;
		}
	}
}
