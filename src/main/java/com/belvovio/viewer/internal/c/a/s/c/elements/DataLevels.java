/*
 * Holds an optional point count, a list of level entries and an optional extension list, read from
 * child elements or built through createPtCount and addLevel, and writes them back in the c
 * namespace. initFields runs in both constructors so the level list exists on either path. writeTo
 * emits ptCount, then each lvl in list order, then extLst, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/*
Data levels element with an optional ptCount, any number of lvl and an
optional extLst child.
*/
public class DataLevels extends XmlElementBase {
	private NumericValue3 ptCount;
	private ItemList<LevelCodec> levels;
	private ExtensionList4 extLst;

	private static final StringIndexMap childNames = new StringIndexMap(
		"ptCount",
		"lvl",
		"extLst");

	public DataLevels(XmlReader reader) {
		initFields();

		// Child elements
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Children are matched by local name; a repeated ptCount or extLst replaces the
				// earlier one, while each lvl is appended.
				switch (DataLevels.childNames.indexOf(reader.getLocalName())) {
					case 0:
						ptCount = new NumericValue3(reader);
						break;
					case 1:
						LevelCodec level = new LevelCodec(reader);
						levels.addItem(level);
						break;
					case 2:
						extLst = new ExtensionList4(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DataLevels() {
		initFields();
	}

	private void initFields() {
		levels = new ItemList<LevelCodec>();
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		writer.addRelationship(currentNs, name, null);

		// ptCount
		if (this.ptCount != null) {
			this.ptCount.writeTo("c", writer, "ptCount");
		}

		// levels
		Iterator iterator = this.levels.createIterator();
		try {
			while (iterator.hasNext()) {
				((LevelCodec) iterator.next()).writeTo("c", writer, "lvl");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// extLst
		if (this.extLst != null) {
			this.extLst.writeTo("c", writer, "extLst");
		}
		writer.finishElement();
	}

	// ptCount
	/// 
	/// Creates the ptCount element; only one can be added.
	///
	public final NumericValue3 createPtCount() {
		// Also throws when ptCount was read by the parsing constructor, not only after an earlier
		// call.
		if (this.ptCount != null)
			throw new InvalidStateException("Only one <ptCount> element can be added.");
		this.ptCount = new NumericValue3();
		return this.ptCount;
	}

	// lvl
	/// 
	/// Adds a child lvl element to the levels list.
	///
	public final LevelCodec addLevel() {
		// The new empty level is returned for the caller to fill, and it is written after any
		// levels already in the list.
		LevelCodec child = new LevelCodec();
		levels.addItem(child);
		return child;
	}

	public final NumericValue3 getPtCount() {
		return ptCount;
	}

	public final LevelCodec[] getLevels() {
		// Returns the current levels as an array in insertion order.
		return levels.toArray(new LevelCodec[0]);
	}
}
