/*
 * Reads and writes a fixed 495-byte binary header, plus an optional trailing payload, and holds
 * its fields as typed objects. The byte-array constructor slices the input at the offsets declared
 * below and hands each slice to a small value type, which parses it. toBytes reverses that path:
 * each value type serializes itself, and the pieces are concatenated in the same order. Each group
 * of reference-typed fields has its own lock object, shared by the accessors, hashCode, copy and
 * toBytes, while the primitive fields are read and written without locking. The version number
 * decides whether bytes after the fixed part are kept as the payload.
 */
package com.belvovio.viewer.internal.fileheader;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.ChannelPlanes;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.Bounds;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.core.engine.imaging.internal.strings.FixedString;
import com.belvovio.viewer.internal.sync.EnumUtils;

public class FileHeader implements DeepCloneable {
	public static final int BUFFER_SIZE = 1024;
	/**
	 * Size of the fixed part and the default version; it equals PAYLOAD_OFFSET, since 2 + 41 + 324
	 * + 12 + 41 + 6 + 41 + 3 + 4 + 4 + 4 + 4 + 4 + 4 + 1 = 495.
	 */
	public static final int HEADER_SIZE = 495;

	/**
	 * Each offset is the previous offset plus the previous field's width, so resizing one field
	 * moves every later field. The resulting offsets are author 2, title 43, page settings 367,
	 * name 379, modified 420, comment 426, marker 467, created 470, scale 474, zoom 478, length
	 * 482, created ticks 486, modified ticks 490, flags 494 and payload 495.
	 */
	private static final int VERSION_OFFSET = 0;
	private static final int AUTHOR_OFFSET = VERSION_OFFSET + 2;
	private static final int AUTHOR_LENGTH = 41;
	private static final int TITLE_OFFSET = AUTHOR_OFFSET + AUTHOR_LENGTH;
	private static final int PAGE_SETTINGS_OFFSET = TITLE_OFFSET + 324;
	private static final int NAME_OFFSET = PAGE_SETTINGS_OFFSET + 12;
	private static final int NAME_LENGTH = 41;
	private static final int MODIFIED_OFFSET = NAME_OFFSET + NAME_LENGTH;
	/**
	 * TimeOfDay.SIZE is 6 (three 2-byte parts), which places the comment at 420 + 6 = 426.
	 */
	private static final int COMMENT_OFFSET = MODIFIED_OFFSET + TimeOfDay.SIZE;
	private static final int COMMENT_LENGTH = 41;
	private static final int MARKER_OFFSET = COMMENT_OFFSET + COMMENT_LENGTH;
	private static final int CREATED_OFFSET = MARKER_OFFSET + 3;
	private static final int SCALE_OFFSET = CREATED_OFFSET + 4;
	private static final int ZOOM_OFFSET = SCALE_OFFSET + Fraction.SIZE;
	private static final int LENGTH_OFFSET = ZOOM_OFFSET + Fraction.SIZE;
	private static final int CREATED_TICKS_OFFSET = LENGTH_OFFSET + 4;
	private static final int MODIFIED_TICKS_OFFSET = CREATED_TICKS_OFFSET + 4;
	private static final int FLAGS_OFFSET = MODIFIED_TICKS_OFFSET + 4;
	private static final int PAYLOAD_OFFSET = FLAGS_OFFSET + 1;

	/**
	 * One lock per field group keeps a writer of one field from blocking readers of another. There
	 * is no separate comment lock: comment and marker are both guarded by markerLock everywhere.
	 */
	private final Object authorLock = new Object();
	private final Object titleLock = new Object();
	private final Object columnWidthsLock = new Object();
	private final Object zoomLock = new Object();
	private final Object nameLock = new Object();
	private final Object modifiedLock = new Object();
	private final Object pageSettingsLock = new Object();
	private final Object pageOffsetsLock = new Object();
	private final Object markerLock = new Object();
	private final Object createdLock = new Object();
	private final Object payloadLock = new Object();
	private final Object scaleLock = new Object();
	private final Object extraLock = new Object();

	/**
	 * The ticks and the length hold unsigned 32-bit values, so they are widened to long; version
	 * holds an unsigned 16-bit value in an int.
	 */
	private long createdTicks;
	private long modifiedTicks;
	private long length;
	private byte flags;
	private int version;
	private FixedString author;
	private VariableString title;
	private PageSettings pageSettings;
	private FixedString name;
	private TimeOfDay modifiedTime;
	private FixedString comment;
	private Marker marker;
	private ColorStamp created;
	private Fraction scale;
	private Fraction zoom;
	/**
	 * These four fields are never read from the header bytes. They come only from the
	 * four-argument constructor or from the setters, and stay null by default.
	 */
	private int[] columnWidths;
	private byte[] payload;
	private long[] pageOffsets;
	private PostageStamp extra;

	/**
	 * Builds an empty header with zero values. Nullable sections start as empty fixed-width
	 * strings or default value objects, so toBytes has something to write for them.
	 */
	public FileHeader() {
		this.flags = 0;
		this.title = new VariableString();
		this.author = new FixedString(AUTHOR_LENGTH, true);
		this.length = 0L;
		this.columnWidths = null;
		this.pageSettings = new PageSettings();
		// With the default version equal to HEADER_SIZE, the payload test in the byte constructor
		// is false (495 > 495 fails), so a default header read back has no payload.
		this.version = HEADER_SIZE;
		this.zoom = new Fraction();
		this.name = new FixedString(NAME_LENGTH, true);
		this.modifiedTime = new TimeOfDay();
		this.created = new ColorStamp();
		this.payload = null;
		this.scale = new Fraction();
		this.extra = null;
		this.createdTicks = 0L;
		this.modifiedTicks = 0L;
		this.pageOffsets = null;
		this.marker = new Marker();
		this.comment = new FixedString(COMMENT_LENGTH, true);
	}

	/**
	 * Parses the header alone, with no page offsets, extra data or column widths.
	 */
	public FileHeader(byte[] bytes) {
		this(bytes, null, null, null);
	}

	/**
	 * bytes must be non-null and at least HEADER_SIZE long. The three extra arguments are stored
	 * as given, not copied, so later changes a caller makes to the arrays show through in this
	 * header.
	 */
	public FileHeader(byte[] bytes, long[] pageOffsets, PostageStamp extra,
			int[] columnWidths) {

		if (bytes == null)
			throw new ArgumentNullException("bytes");

		// The length check runs before any slicing, so the fixed-offset reads below stay inside
		// the array.
		if (bytes.length < HEADER_SIZE)
			throw new ArgumentOutOfRangeException("bytes", StringHelper.concat(new String[] {
					"bytes.length must be >= ", IntFormatter.toString(HEADER_SIZE), "!" }));

		// Each field is cut out at its offset and parsed by its own type. The order of these reads
		// does not matter because every offset is fixed.
		this.version = ByteConverter2.readUInt16(bytes, VERSION_OFFSET);
		this.author = new FixedString(ArrayUtil.subBytes(bytes, AUTHOR_OFFSET, AUTHOR_LENGTH), true);
		this.title = new VariableString(ArrayUtil.subBytes(bytes, TITLE_OFFSET, 324));
		this.pageSettings = new PageSettings(ArrayUtil.subBytes(bytes, PAGE_SETTINGS_OFFSET, 12));
		this.name = new FixedString(ArrayUtil.subBytes(bytes, NAME_OFFSET, NAME_LENGTH), true);
		this.modifiedTime = new TimeOfDay(ArrayUtil.subBytes(bytes, MODIFIED_OFFSET, TimeOfDay.SIZE));
		this.comment = new FixedString(ArrayUtil.subBytes(bytes, COMMENT_OFFSET, COMMENT_LENGTH), true);
		this.marker = new Marker(ArrayUtil.subBytes(bytes, MARKER_OFFSET, 3));
		this.created = new ColorStamp(ArrayUtil.subBytes(bytes, CREATED_OFFSET, 4));
		this.scale = new Fraction(ArrayUtil.subBytes(bytes, SCALE_OFFSET, Fraction.SIZE));
		// The literal 4 equals Fraction.SIZE. The Fraction byte constructor throws unless the
		// slice is exactly that length.
		this.zoom = new Fraction(ArrayUtil.subBytes(bytes, ZOOM_OFFSET, 4));
		this.length = ByteConverter2.readUInt32(bytes, LENGTH_OFFSET);
		this.createdTicks = ByteConverter2.readUInt32(bytes, CREATED_TICKS_OFFSET);
		this.modifiedTicks = ByteConverter2.readUInt32(bytes, MODIFIED_TICKS_OFFSET);
		// The flags are taken as a raw byte, with no unsigned conversion.
		this.flags = bytes[FLAGS_OFFSET];

		// The version is masked to its low 16 bits before the comparison. For example, a version
		// of 600 in a 1024-byte array keeps bytes 495 through 1023 (529 bytes) as the payload. A
		// version of 495 or less leaves the payload null.
		if ((this.version & 65535) > HEADER_SIZE) {
			this.payload = ArrayUtil.subBytes(bytes, PAYLOAD_OFFSET, bytes.length - PAYLOAD_OFFSET);
		}

		this.pageOffsets = pageOffsets;
		this.extra = extra;
		this.columnWidths = columnWidths;
	}

	public final byte getFlags() {
		return flags;
	}

	public final void setFlags(byte value) {
		flags = value;
	}

	/**
	 * The title, author, name and comment getters return null when the field is null; otherwise
	 * they return the field's string form.
	 */
	public final String getTitle() {
		synchronized (this.titleLock) {
			return (this.title == null) ? null : this.title.toString();
		}
	}

	/**
	 * Unlike setAuthor, setName and setComment, this has no null branch: the value is always
	 * passed to the VariableString constructor.
	 */
	public final void setTitle(String value) {
		synchronized (this.titleLock) {
			this.title = new VariableString(value);
		}
	}

	public final String getAuthor() {
		synchronized (this.authorLock) {
			return (this.author == null) ? null : this.author.toString();
		}
	}

	/**
	 * The value is given to FixedString with AUTHOR_LENGTH, the width the author occupies in the
	 * serialized header. Null clears the field, and toBytes later writes an empty author in its
	 * place.
	 */
	public final void setAuthor(String value) {
		synchronized (this.authorLock) {
			if (value == null) {
				this.author = null;
			}
			else {
				this.author = new FixedString(value, AUTHOR_LENGTH, true);
			}
		}
	}

	/**
	 * Returns the stored array itself; the lock orders the reference read, not later use of the
	 * elements.
	 */
	public final int[] getColumnWidths() {
		synchronized (this.columnWidthsLock) {
			return this.columnWidths;
		}
	}

	public final void setColumnWidths(int[] value) {
		synchronized (this.columnWidthsLock) {
			this.columnWidths = value;
		}
	}

	public final long getLength() {
		return length;
	}

	public final void setLength(long value) {
		length = value;
	}

	/**
	 * A null page-settings field is reported as an empty ChannelPlanes instead of null, so callers
	 * test hasValue rather than checking for null.
	 */
	public final ChannelPlanes<DateTime> getPageSettings() {
		synchronized (this.pageSettingsLock) {
			if (this.pageSettings != null) {
				return this.pageSettings.toPlanes();
			}

			return new ChannelPlanes<DateTime>();
		}
	}

	/**
	 * A ChannelPlanes holding a value becomes a new PageSettings; an empty one clears the field,
	 * which toBytes later replaces with the current time.
	 */
	public final void setPageSettings(ChannelPlanes<DateTime> value) {
		synchronized (this.pageSettingsLock) {
			if (value.hasValue()) {
				this.pageSettings = new PageSettings(value.getValue());
			}
			else {
				this.pageSettings = null;
			}
		}
	}

	public final int getVersion() {
		return version;
	}

	public final void setVersion(int value) {
		version = value;
	}

	/**
	 * A missing zoom reads as 0 for both numerator and denominator.
	 */
	public final int getZoomNumerator() {
		synchronized (this.zoomLock) {
			return (this.zoom != null) ? this.zoom.getNumerator() : 0;
		}
	}

	/**
	 * A missing zoom is first created as a 0/0 Fraction and then one part is set. For example,
	 * setZoomNumerator(3) on a null zoom gives 3/0 until the denominator is also set. The scale
	 * setters behave the same way.
	 */
	public final void setZoomNumerator(int value) {
		synchronized (this.zoomLock) {
			if (this.zoom == null) {
				this.zoom = new Fraction();
			}

			this.zoom.setNumerator(value);
		}
	}

	public final int getZoomDenominator() {
		synchronized (this.zoomLock) {
			return (this.zoom != null) ? this.zoom.getDenominator() : 0;
		}
	}

	public final void setZoomDenominator(int value) {
		synchronized (this.zoomLock) {
			if (this.zoom == null) {
				this.zoom = new Fraction();
			}

			this.zoom.setDenominator(value);
		}
	}

	public final String getName() {
		synchronized (this.nameLock) {
			return (this.name == null) ? null : this.name.toString();
		}
	}

	public final void setName(String value) {
		synchronized (this.nameLock) {
			if (value == null) {
				this.name = null;
			}
			else {
				this.name = new FixedString(value, NAME_LENGTH, true);
			}
		}
	}

	/**
	 * Returns a copy of the time built by toTimeValue, so changing the result does not change the
	 * stored TimeOfDay. A null field gives an empty ChannelPlanes.
	 */
	public final ChannelPlanes<Bounds> getModifiedTime() {
		synchronized (this.modifiedLock) {
			if (this.modifiedTime == null) {
				return new ChannelPlanes<Bounds>();
			}

			return new ChannelPlanes<Bounds>(this.modifiedTime.toTimeValue().copy());
		}
	}

	/**
	 * An empty value clears the modified time. Otherwise a copy of the given Bounds is converted,
	 * so the caller keeps ownership of its object.
	 */
	public final void setModifiedTime(ChannelPlanes<Bounds> value) {
		synchronized (this.modifiedLock) {
			if (!value.hasValue()) {
				this.modifiedTime = null;

			}
			else {
				this.modifiedTime = new TimeOfDay(value.getValue().copy());

			}
		}
	}

	/**
	 * The created stamp is exposed as a Color2 wrapped in ChannelPlanes. A null field gives an
	 * empty one.
	 */
	public final ChannelPlanes<Color2> getCreatedTime() {
		synchronized (this.createdLock) {
			if (this.created == null) {
				return new ChannelPlanes<Color2>();
			}

			return new ChannelPlanes<Color2>(this.created.getColor());
		}
	}

	public final void setCreatedTime(ChannelPlanes<Color2> value) {
		synchronized (this.createdLock) {
			if (!value.hasValue()) {
				this.created = null;
			}
			else {
				this.created = new ColorStamp(value.getValue());
			}
		}
	}

	/**
	 * Returns the stored payload array without copying; toBytes appends whatever it holds after
	 * the fixed part.
	 */
	public final byte[] getPayload() {
		synchronized (this.payloadLock) {
			return payload;
		}
	}

	public final void setPayload(byte[] value) {
		synchronized (this.payloadLock) {
			payload = value;
		}
	}

	public final int getScaleNumerator() {
		synchronized (this.scaleLock) {
			return (this.scale != null) ? this.scale.getNumerator() : 0;
		}
	}

	public final void setScaleNumerator(int value) {
		synchronized (this.scaleLock) {
			if (this.scale == null) {
				this.scale = new Fraction();
			}

			this.scale.setNumerator(value);
		}
	}

	public final int getScaleDenominator() {
		synchronized (this.scaleLock) {
			return (this.scale != null) ? this.scale.getDenominator() : 0;
		}
	}

	public final void setScaleDenominator(int value) {
		synchronized (this.scaleLock) {
			if (this.scale == null) {
				this.scale = new Fraction();
			}

			this.scale.setDenominator(value);
		}
	}

	public final PostageStamp getExtra() {
		synchronized (this.extraLock) {
			return extra;
		}
	}

	public final void setExtra(PostageStamp value) {
		synchronized (this.extraLock) {
			extra = value;
		}
	}

	public final long getCreatedTicks() {
		return createdTicks;
	}

	public final void setCreatedTicks(long value) {
		createdTicks = value;
	}

	public final long getModifiedTicks() {
		return modifiedTicks;
	}

	public final void setModifiedTicks(long value) {
		modifiedTicks = value;
	}

	public final long[] getPageOffsets() {
		synchronized (this.pageOffsetsLock) {
			return this.pageOffsets;
		}
	}

	public final void setPageOffsets(long[] value) {
		synchronized (this.pageOffsetsLock) {
			this.pageOffsets = value;
		}
	}

	/**
	 * The whole marker as text, or null when no marker is set.
	 */
	public final String getMarker() {
		synchronized (this.markerLock) {
			return (this.marker != null) ? this.marker.toString() : null;
		}
	}

	public final void setMarker(String value) {
		synchronized (this.markerLock) {
			if (value == null) {
				this.marker = null;

			}
			else {
				this.marker = new Marker(value);
			}
		}
	}

	/**
	 * The character and code views of the marker fall back to ' ' and 0 when there is no marker.
	 */
	public final char getMarkerChar() {
		synchronized (this.markerLock) {
			return (this.marker == null) ? ' ' : this.marker.getChar();
		}
	}

	/**
	 * Rebuilds the marker from the new character and the current code, or code 0 when there is no
	 * marker. For example, setMarkerChar('A') on a null marker gives Marker(0, 'A').
	 */
	public final void setMarkerChar(char value) {
		synchronized (this.markerLock) {
			int code = (this.marker != null) ? this.marker.getCode() : 0;

			this.marker = new Marker(code, value);
		}
	}

	public final int getMarkerCode() {
		synchronized (this.markerLock) {
			return (this.marker == null) ? 0 : this.marker.getCode();
		}
	}

	/**
	 * Keeps the current character, or ' ' when there is no marker, and replaces only the code.
	 */
	public final void setMarkerCode(int value) {
		synchronized (this.markerLock) {
			char markerChar = (this.marker != null) ? this.marker.getChar() : ' ';

			this.marker = new Marker(value, markerChar);
		}
	}

	/**
	 * The comment is guarded by markerLock, the same lock hashCode, copy and toBytes use for it.
	 */
	public final String getComment() {
		synchronized (this.markerLock) {
			return (this.comment == null) ? null : this.comment.toString();
		}
	}

	public final void setComment(String value) {
		synchronized (this.markerLock) {
			if (value == null) {
				this.comment = null;

			}
			else {
				this.comment = new FixedString(value, COMMENT_LENGTH, true);
			}
		}
	}

	/**
	 * Returns a value indicating whether the two instances of
	 * <see cref="FileHeader" /> are equal.
	 * 
	 * @param first
	 *            A <see cref="FileHeader" /> to compare with second parameter.
	 * @param second
	 *            A <see cref="FileHeader" /> to compare with first parameter.
	 * @return true if the two instances of <see cref="FileHeader" /> are equal;
	 *         otherwise, false.
	 */
	public static boolean areEqual(FileHeader first, FileHeader second) {
		// Both null counts as equal. Exactly one null counts as unequal, and only then is matches
		// called, so matches never receives null from here.
		if (TypeNames.referenceEquals(first, null)) {
			return TypeNames.referenceEquals(second, null);
		}

		if (TypeNames.referenceEquals(second, null)) {
			return TypeNames.referenceEquals(first, null);
		}

		return first.matches(second);
	}

	/**
	 * Returns a value indicating whether the two instances of
	 * <see cref="FileHeader" /> are not equal.
	 * 
	 * @param first
	 *            A <see cref="FileHeader" /> to compare with second parameter.
	 * @param second
	 *            A <see cref="FileHeader" /> to compare with first parameter.
	 * @return true if the two instances of <see cref="FileHeader" /> are
	 *         not equal; otherwise, false.
	 */
	public static boolean notEqual(FileHeader first, FileHeader second) {
		return !areEqual(first, second);
	}

	@Override
	public boolean equals(Object other) {
		// The instanceof test makes a null or foreign argument return false before matches runs.
		return ((this == other) || (other instanceof FileHeader)
				&& matches((FileHeader) other));
	}

	/**
	 * other must not be null. String sections are compared through their getters, so a null field
	 * equals only another null field. Arrays and value objects are compared by content through the
	 * helpers; the payload is one of the compared fields.
	 */
	public final boolean matches(FileHeader other) {
		return (this.version == other.version)
				&& StringHelper.areEqual(this.getAuthor(), other.getAuthor())
				&& StringHelper.areEqual(this.getTitle(), other.getTitle())
				&& PageSettings.areEqual(this.pageSettings, other.pageSettings)
				&& StringHelper.areEqual(this.getName(), other.getName())
				&& TimeOfDay.areEqual(this.modifiedTime, other.modifiedTime)
				&& StringHelper.areEqual(this.getComment(), other.getComment())
				&& Marker.areEqual(this.marker, other.marker)
				&& ColorStamp.areEqual(this.created, other.created)
				&& Fraction.areEqual(this.scale, other.scale)
				&& Fraction.areEqual(this.zoom, other.zoom)
				&& (this.length == other.length)
				&& (this.createdTicks == other.createdTicks)
				&& (this.modifiedTicks == other.modifiedTicks)
				&& (this.flags == other.flags)
				&& ArrayUtil.equalsLongs(this.pageOffsets, other.pageOffsets)
				&& PostageStamp.areEqual(this.extra, other.extra)
				&& ArrayUtil.equalsInts(this.columnWidths, other.columnWidths)
				&& ArrayUtil.equalsBytes(this.payload, other.payload);
	}

	@Override
	public int hashCode() {
		// Every present section adds hash * 23 + its own hash, starting from 17. A null section is
		// skipped rather than adding a constant, and the order of these steps is part of the
		// result.
		int hash = 17;
		hash = hash * 23 + UInt16.Validate(this.version);

		synchronized (this.authorLock) {
			if (this.author != null) {
				hash = hash * 23 + this.author.hashCode();
			}
		}

		synchronized (this.titleLock) {
			if (this.title != null) {
				hash = hash * 23 + this.title.hashCode();
			}
		}

		synchronized (this.pageSettingsLock) {
			if (this.pageSettings != null) {
				hash = hash * 23 + this.pageSettings.hashCode();
			}
		}

		synchronized (this.nameLock) {
			if (this.name != null) {
				hash = hash * 23 + this.name.hashCode();
			}
		}

		synchronized (this.modifiedLock) {
			if (this.modifiedTime != null) {
				hash = hash * 23 + this.modifiedTime.hashCode();
			}
		}

		// The comment and the marker share markerLock, so both are hashed under one lock, matching
		// the locking in getComment and setComment.
		synchronized (this.markerLock) {
			if (this.comment != null) {
				hash = hash * 23 + this.comment.hashCode();
			}

			if (this.marker != null) {
				hash = hash * 23 + this.marker.hashCode();
			}
		}

		synchronized (this.createdLock) {
			if (this.created != null) {
				hash = hash * 23 + this.created.hashCode();
			}
		}

		synchronized (this.scaleLock) {
			if (this.scale != null) {
				hash = hash * 23 + this.scale.hashCode();
			}
		}

		synchronized (this.zoomLock) {
			if (this.zoom != null) {
				hash = hash * 23 + this.zoom.hashCode();
			}
		}

		// The unsigned 32-bit fields are passed through UInt32.Validate before mixing, and 16-bit
		// values through UInt16.Validate.
		hash = hash * 23 + UInt32.Validate(this.length);
		hash = hash * 23 + UInt32.Validate(this.createdTicks);
		hash = hash * 23 + UInt32.Validate(this.modifiedTicks);
		hash = hash * 23 + EnumUtils.bitCount(this.flags);

		synchronized (this.pageOffsetsLock) {
			if (this.pageOffsets != null) {
				// Array sections mix in each element in order, so two arrays with the same
				// elements in a different order usually hash differently.
				for (long pageOffset : this.pageOffsets) {
					hash = hash * 23 + UInt32.Validate(pageOffset);
				}
			}
		}

		synchronized (this.extraLock) {
			if (this.extra != null) {
				hash = hash * 23 + this.extra.hashCode();
			}
		}

		synchronized (this.columnWidthsLock) {
			if (this.columnWidths != null) {
				for (int w : this.columnWidths) {
					hash = hash * 23 + UInt16.Validate(w);
				}
			}
		}

		synchronized (this.payloadLock) {
			if (this.payload != null) {
				for (byte b : this.payload) {
					hash = hash * 23 + ByteUtils.toInt32(b);
				}
			}
		}

		return hash;
	}

	/**
	 * Starts from the no-argument constructor and overwrites each field. A section that is null
	 * here leaves the copy's default in place rather than null. Value objects are copied with
	 * their own copy methods and arrays are cloned.
	 */
	public final FileHeader copy() {
		FileHeader copy = new FileHeader();
		copy.version = this.version;

		synchronized (this.authorLock) {
			if (this.author != null) {
				copy.author = this.author.copy();
			}
		}

		synchronized (this.titleLock) {
			if (this.title != null) {
				copy.title = this.title.copy();
			}
		}

		synchronized (this.pageSettingsLock) {
			if (this.pageSettings != null) {
				copy.pageSettings = this.pageSettings.copy();
			}
		}

		synchronized (this.nameLock) {
			if (this.name != null) {
				copy.name = this.name.copy();
			}
		}

		synchronized (this.modifiedLock) {
			if (this.modifiedTime != null) {
				copy.modifiedTime = this.modifiedTime.copy();
			}
		}

		synchronized (this.markerLock) {
			if (this.comment != null) {
				copy.comment = this.comment.copy();
			}

			if (this.marker != null) {
				copy.marker = this.marker.copy();
			}
		}

		synchronized (this.createdLock) {
			if (this.created != null) {
				copy.created = this.created.copy();
			}
		}

		synchronized (this.scaleLock) {
			if (this.scale != null) {
				copy.scale = this.scale.copy();
			}
		}

		synchronized (this.zoomLock) {
			if (this.zoom != null) {
				copy.zoom = this.zoom.copy();
			}
		}

		copy.length = this.length;
		copy.createdTicks = this.createdTicks;
		copy.modifiedTicks = this.modifiedTicks;
		copy.flags = this.flags;

		synchronized (this.pageOffsetsLock) {
			if (this.pageOffsets != null) {
				// clone gives the copy its own array, so later edits to either header's array do
				// not affect the other.
				copy.pageOffsets = this.pageOffsets.clone();
			}
		}

		synchronized (this.extraLock) {
			if (this.extra != null) {
				copy.extra = new PostageStamp(this.extra.copy());
			}
		}

		synchronized (this.columnWidthsLock) {
			if (this.columnWidths != null) {
				copy.columnWidths = this.columnWidths.clone();
			}
		}

		synchronized (this.payloadLock) {
			if (this.payload != null) {
				copy.payload = payload.clone();
			}
		}

		return copy;
	}

	/**
	 * Any null section is replaced in this object with a default before it is serialized, so
	 * calling toBytes changes the header's state. Each section is serialized under its own lock,
	 * and the pieces are then written in offset order.
	 */
	public final byte[] toBytes() {
		byte[] authorBytes;
		byte[] titleBytes;
		byte[] pageSettingsBytes;
		byte[] nameBytes;
		byte[] modifiedBytes;
		byte[] commentBytes;
		byte[] markerBytes;
		byte[] createdBytes;
		byte[] scaleBytes;
		byte[] zoomBytes;

		synchronized (this.authorLock) {
			if (this.author == null) {
				this.author = new FixedString(AUTHOR_LENGTH, true);
			}

			authorBytes = this.author.toBytes();
		}

		synchronized (this.titleLock) {
			if (this.title == null) {
				this.title = new VariableString();
			}

			titleBytes = this.title.toBytes();
		}

		synchronized (this.pageSettingsLock) {
			if (this.pageSettings == null) {
				// A missing page-settings section is filled from the current date and time. Two
				// calls on a header without page settings can therefore produce different bytes
				// until the first call has stored the value.
				this.pageSettings = new PageSettings(DateTime.getNow().toDateTime());
			}

			pageSettingsBytes = this.pageSettings.toBytes();
		}

		synchronized (this.nameLock) {
			if (this.name == null) {
				this.name = new FixedString(NAME_LENGTH, true);
			}

			nameBytes = this.name.toBytes();
		}

		synchronized (this.modifiedLock) {
			if (this.modifiedTime == null) {
				this.modifiedTime = new TimeOfDay();
			}

			modifiedBytes = this.modifiedTime.toBytes();
		}

		// The comment and the marker are both defaulted and serialized under markerLock, the lock
		// their accessors use.
		synchronized (this.markerLock) {
			if (this.comment == null) {
				this.comment = new FixedString(COMMENT_LENGTH, true);
			}

			if (this.marker == null) {
				this.marker = new Marker();
			}

			commentBytes = this.comment.toBytes();
			markerBytes = this.marker.toBytes();
		}

		synchronized (this.createdLock) {
			if (this.created == null) {
				this.created = new ColorStamp();
			}

			createdBytes = this.created.toBytes();
		}

		synchronized (this.scaleLock) {
			if (this.scale == null) {
				this.scale = new Fraction();
			}

			scaleBytes = this.scale.toBytes();
		}

		synchronized (this.zoomLock) {
			if (this.zoom == null) {
				this.zoom = new Fraction();
			}

			zoomBytes = this.zoom.toBytes();
		}

		// The trailing offset comments can be checked against the constants above. The three
		// 32-bit values take 12 bytes (482 to 493), which puts the flags at 494 and the payload at
		// HEADER_SIZE.
		return new BinaryWriter()
				.writeTyped(this.version, 8)                                /* 0 */
				.writeValues(authorBytes)                                   /* 2 */
				.writeValues(titleBytes)                                    /* 43 */
				.writeValues(pageSettingsBytes)                             /* 367 */
				.writeValues(nameBytes)                                     /* 379 */
				.writeValues(modifiedBytes)                                 /* 420 */
				.writeValues(commentBytes)                                  /* 426 */
				.writeValues(markerBytes)                                   /* 467 */
				.writeValues(createdBytes)                                  /* 470 */
				.writeValues(scaleBytes)                                    /* 474 */
				.writeValues(zoomBytes)                                     /* 478 */
				.writeAll(10, this.length, this.createdTicks, this.modifiedTicks) /* 482 */
				.writeValues(this.flags)                                    /* 494 */
				.writeValues(this.payload)                                  /* 495 */
				.toBytes();
	}

	@Override
	public Object deepClone() {
		// A deep clone is the same as copy, including its handling of null sections.
		return copy();
	}
}
