package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DefaultDimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionStandard;
import com.belvovio.viewer.internal.c.a.cd.core.iges.IgesVersion;
import com.belvovio.viewer.internal.c.a.cd.core.iges.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

/// 
/// Handles reading of parts of the document, reading of the sections is delegated to the classes, derived
/// from this class.
/// 
abstract class AbstractIgesReader implements ModelBuilder
{
	/**
	 * Holds the most recently read line. Each section reader leaves here the first line it did not
	 * consume, and the next section starts from that line.
	 */
	protected String line;
	protected FileReader2 fileReader;
	protected IntermediateForm intermediate;
	protected FieldDecoder dataDecoder;
	protected DefaultDimensionSettings entity;
	protected IDictionary<Integer, IntermediateForm> entities;
	protected IDictionary<Integer, IntermediateForm> parameters;
	protected IDictionary<Integer, IntermediateForm> parametersByEntry;

	/// 
	/// Builds objects model for the document, using source
	/// data from the <see cref="T:DocFileReader"/> and sorted by intermediate format data.
	/// 
	/// File reader containing source document reading methods and handlers.
	/// If is set to <b>true</b>, also reads the directory entry and parameter data sections.
	/// Data decoder, used for decoding of field data.
	/// List of intermediate forms for entities, keyed by directory entry sequence number.
	/// List of parameter sets, keyed by parameter line sequence number.
	/// List of parameter sets, keyed by directory entry pointer.
	/// Global settings of the document, or null if reading failed.
	@Override
	public final DimensionSettings buildModel(FileReader2 fileReader, boolean validate, FieldDecoder dataDecoder, IDictionary<Integer, IntermediateForm> entities, IDictionary<Integer, IntermediateForm> parameters, IDictionary<Integer, IntermediateForm> parametersByEntry)
	{
		// Arguments are checked and stored one at a time, so a null late in the list leaves the
		// earlier ones already assigned on this instance.
		if (entities == null)
		{
			throw new ArgumentNullException2("interEntities");
		}

		this.entities = entities;
		if (parameters == null)
		{
			throw new ArgumentNullException2("interParameters");
		}

		this.parameters = parameters;
		if (parametersByEntry == null)
		{
			throw new ArgumentNullException2("interParametersByEntry");
		}

		this.parametersByEntry = parametersByEntry;
		if (fileReader == null)
		{
			throw new ArgumentNullException2("fileReader");
		}

		this.fileReader = fileReader;
		if (dataDecoder == null)
		{
			throw new ArgumentNullException2("dataDecoder");
		}

		this.dataDecoder = dataDecoder;
		// The globals are read first because they set the field and record delimiters that
		// parameter parsing uses. They also leave the first Directory Entry line in line.
		if (!readFields())
		{
			return null;
		}

		// When validate is false only the globals are read, and the three dictionaries are left
		// untouched.
		if (validate && !readDataSections())
		{
			return null;
		}

		return entity;
	}

	/// 
	/// Reads data from the document file, reading document from file and sorting into the intermediate
	/// form (strings holding entities and parameter fields).
	/// 
	/// if and only if reading of data was successful.
	protected abstract boolean readDataSections();

	/// 
	/// Reads data from global parameters section of the document file.
	/// 
	/// if and only if reading of data from global parameters was successful.
	protected abstract boolean readGlobals();

	/// 
	/// Reads fields from intermediate format into the corresponding values so they can be used in model object.
	/// 
	/// <b>true</b> if and only if reading and converting of the fields was successful.
	protected final boolean readFields()
	{
		// Each call starts from a fresh settings object, so nothing carries over between builds.
		// readGlobals stores the delimiters into it before any field below is decoded.
		this.entity = new DefaultDimensionSettings();
		if (!readGlobals())
		{
			return false;
		}

		// Field 0 holds the packed Start section lines, added first by readGlobalHeader.
		this.entity.setLabels(this.dataDecoder.unpackStrings(this.dataDecoder.getStringField(this.intermediate, 0)));
		// The last field is the leftover text that readGlobals appends after its field loop.
		this.entity.setPrefix(this.dataDecoder.getStringField(this.intermediate, this.intermediate.getFieldCount() - 1));
		// An optional field n is read only while n is below the last index. With 10 fields
		// (indices 0..9), fields up to 8 are read, and index 9 is the leftover text.
		if (this.intermediate.getFieldCount() - 1 > 3)
		{
			this.entity.setSuffix(this.dataDecoder.getStringField(this.intermediate, 3));
		}

		if (this.intermediate.getFieldCount() - 1 > 4)
		{
			this.entity.setUnitSymbol(this.dataDecoder.getStringField(this.intermediate, 4));
		}

		if (this.intermediate.getFieldCount() - 1 > 5)
		{
			this.entity.setFontName(this.dataDecoder.getStringField(this.intermediate, 5));
		}

		if (this.intermediate.getFieldCount() - 1 > 6)
		{
			this.entity.setFontStyle(this.dataDecoder.getStringField(this.intermediate, 6));
		}

		if (this.intermediate.getFieldCount() - 1 > 7)
		{
			this.entity.setLineCount(this.dataDecoder.getIntField(this.intermediate, 7));
		}

		if (this.intermediate.getFieldCount() - 1 > 8)
		{
			this.entity.setJustification(this.dataDecoder.getIntField(this.intermediate, 8));
		}

		if (this.intermediate.getFieldCount() - 1 > 9)
		{
			this.entity.setGap(this.dataDecoder.getIntField(this.intermediate, 9));
		}

		if (this.intermediate.getFieldCount() - 1 > 10)
		{
			this.entity.setOffset(this.dataDecoder.getIntField(this.intermediate, 10));
		}

		if (this.intermediate.getFieldCount() - 1 > 11)
		{
			this.entity.setMargin(this.dataDecoder.getIntField(this.intermediate, 11));
		}

		// An empty or absent field 12 falls back to the suffix, so field 3 must be handled before
		// this.
		if (this.intermediate.getFieldCount() - 1 > 12)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 12, false))
			{
				this.entity.setFormat(this.entity.getSuffix());
			}
			else
			{
				this.entity.setFormat(this.dataDecoder.getStringField(this.intermediate, 12));
			}
		}
		else
		{
			this.entity.setFormat(this.entity.getSuffix());
		}

		if (this.intermediate.getFieldCount() - 1 > 13)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 13, true))
			{
				this.entity.setScale(1.0);
			}
			else
			{
				this.entity.setScale(this.dataDecoder.getRealField(this.intermediate, 13));
			}
		}
		else
		{
			this.entity.setScale(1.0);
		}

		if (this.intermediate.getFieldCount() - 1 > 14)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 14, true))
			{
				this.entity.setDecimalPlaces(1);
			}
			else
			{
				this.entity.setDecimalPlaces(this.dataDecoder.getIntField(this.intermediate, 14));
				// A value that LengthUnit does not define is replaced by 1000000 instead of
				// failing the read. The two checks below do the same with IgesVersion and
				// DimensionStandard.
				if (!EnumBase.isDefined(TypeHelper.typeOf(LengthUnit.class), this.entity.getDecimalPlaces()))
				{
					this.entity.setDecimalPlaces(1000000);
				}
			}
		}
		else
		{
			this.entity.setDecimalPlaces(1);
		}

		if (this.intermediate.getFieldCount() - 1 > 15)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 15, true))
			{
				this.entity.setToleranceText("1");
			}
			else
			{
				this.entity.setToleranceText(this.dataDecoder.getStringField(this.intermediate, 15));
			}
		}
		else
		{
			this.entity.setToleranceText("1");
		}

		if (this.intermediate.getFieldCount() - 1 > 16)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 16, true))
			{
				this.entity.setTolerancePrecision(1);
			}
			else
			{
				this.entity.setTolerancePrecision(this.dataDecoder.getIntField(this.intermediate, 16));
			}
		}
		else
		{
			this.entity.setTolerancePrecision(1);
		}

		if (this.intermediate.getFieldCount() - 1 > 17)
		{
			this.entity.setScaleFactor(this.dataDecoder.getRealField(this.intermediate, 17));
		}

		if (this.intermediate.getFieldCount() - 1 > 18)
		{
			String s = this.dataDecoder.getStringField(this.intermediate, 18);
			// A 13-character timestamp has a two-digit year. Prefixing "19" fits the 15-character
			// pattern, e.g. "991231.235959" becomes "19991231.235959".
			if (s.length() == 13)
			{
				s = Strings.concatAll(new String[] { "19", s });
			}

			// Parsed with the invariant culture, so the result does not depend on the machine
			// locale.
			this.entity.copyUpperBoundsTo(DateTimeNow.parseExact(s, "yyyyMMdd.HHmmss", Binder.getInvariantCulture()).toDate());
		}

		if (this.intermediate.getFieldCount() - 1 > 19)
		{
			this.entity.setTextHeight(this.dataDecoder.getRealField(this.intermediate, 19));
		}

		if (this.intermediate.getFieldCount() - 1 > 20)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 20, true))
			{
				this.entity.setTextWidth(0.0);
			}
			else
			{
				this.entity.setTextWidth(this.dataDecoder.getRealField(this.intermediate, 20));
			}
		}
		else
		{
			this.entity.setTextWidth(0.0);
		}

		if (this.intermediate.getFieldCount() - 1 > 21)
		{
			this.entity.setUpperText(this.dataDecoder.getStringField(this.intermediate, 21));
		}

		if (this.intermediate.getFieldCount() - 1 > 22)
		{
			this.entity.setLowerText(this.dataDecoder.getStringField(this.intermediate, 22));
		}

		if (this.intermediate.getFieldCount() - 1 > 23)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 23, true))
			{
				this.entity.setArrowSize(3);
			}
			else
			{
				this.entity.setArrowSize(this.dataDecoder.getIntField(this.intermediate, 23));
				if (!EnumBase.isDefined(TypeHelper.typeOf(IgesVersion.class), this.entity.getArrowSize()))
				{
					this.entity.setArrowSize(1000000);
				}
			}
		}
		else
		{
			this.entity.setArrowSize(3);
		}

		if (this.intermediate.getFieldCount() - 1 > 24)
		{
			if (this.dataDecoder.isFieldEmpty(this.intermediate, 24, true))
			{
				this.entity.setCellCount(0);
			}
			else
			{
				this.entity.setCellCount(this.dataDecoder.getIntField(this.intermediate, 24));
				if (!EnumBase.isDefined(TypeHelper.typeOf(DimensionStandard.class), this.entity.getCellCount()))
				{
					this.entity.setCellCount(1000000);
				}
			}
		}
		else
		{
			this.entity.setCellCount(0);
		}

		if (this.intermediate.getFieldCount() - 1 > 25)
		{
			String s = this.dataDecoder.getStringField(this.intermediate, 25);
			if (s.length() == 13)
			{
				s = Strings.concatAll(new String[] { "19", s });
			}

			// An empty field 25 leaves the lower bounds unset. Field 18 above has no such check.
			if (!Strings.isNullOrEmpty(s))
			{
				this.entity.copyLowerBoundsTo(DateTimeNow.parseExact(s, "yyyyMMdd.HHmmss", Binder.getInvariantCulture()).toDate());
			}
		}

		if (this.intermediate.getFieldCount() - 1 > 26)
		{
			this.entity.setCaption(this.dataDecoder.getStringField(this.intermediate, 26));
		}

		return true;
	}
}
