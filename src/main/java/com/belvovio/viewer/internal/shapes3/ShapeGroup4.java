/*
 * Owns one group's properties, its timeline record, thirteen property tracks and thirteen strokes.
 * All of these are created eagerly in the constructor with this group as their owner, and none is
 * ever replaced afterwards. The group links upward through parent. It answers frame queries by
 * delegating to the nearest CachedPenData ancestor, which it finds once through AncestorLookup and
 * then caches in host. copy() returns that parent, not a duplicate of the group.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Holds the properties, the timeline record, the property tracks and the strokes of a shape group.
 * Owns 13 {@link EdgeSet} property tracks, 13 {@link TextStyle2} strokes and a {@link DrawingRecord}.
 */
class ShapeGroup4 implements Copyable, CachedPenData
{
	/** Owning parent node. */
	private Copyable parent;
	/** Cached ancestor providing the pen context, resolved on first use. */
	private CachedPenData host;
	/** Properties of this group. */
	private SessionState properties;
	/** Timeline record of this group. */
	private DrawingRecord timeline;

	// -- 13 property tracks --

	private EdgeSet firstTrack;
	private EdgeSet secondTrack;
	private EdgeSet thirdTrack;
	private EdgeSet fourthTrack;
	private EdgeSet fifthTrack;
	private EdgeSet sixthTrack;
	private EdgeSet seventhTrack;
	private EdgeSet eighthTrack;
	private EdgeSet ninthTrack;
	private EdgeSet tenthTrack;
	private EdgeSet eleventhTrack;
	private EdgeSet twelfthTrack;
	private EdgeSet thirteenthTrack;

	// -- 13 strokes --

	private TextStyle2 firstStroke;
	private TextStyle2 secondStroke;
	private TextStyle2 thirdStroke;
	private TextStyle2 fourthStroke;
	private TextStyle2 fifthStroke;
	private TextStyle2 sixthStroke;
	private TextStyle2 seventhStroke;
	private TextStyle2 eighthStroke;
	private TextStyle2 ninthStroke;
	private TextStyle2 tenthStroke;
	private TextStyle2 eleventhStroke;
	private TextStyle2 twelfthStroke;
	private TextStyle2 thirteenthStroke;

	/**
	 * Creates a {@link ShapeGroup4}.
	 */
	ShapeGroup4(final Copyable parent, final StyleGuid style, final String str)
	{
		// properties must exist before the getProperties() calls below, which write the style id
		// and file name into it.
		this.properties = new SessionState();
		this.parent = parent;
		// style is dereferenced here, so the constructor requires a non-null style.
		this.getProperties().setStyleId(style.getId());
		this.getProperties().setFileName(str);
		// The timeline, every track and every stroke are given this group as their owner. They are
		// built after parent and properties are set, so anything they read from the group at
		// construction already has values.
		this.timeline = new DrawingRecord(this);
		this.firstTrack = new EdgeSet(this);
		this.secondTrack = new EdgeSet(this);
		this.thirdTrack = new EdgeSet(this);
		this.fourthTrack = new EdgeSet(this);
		this.fifthTrack = new EdgeSet(this);
		this.sixthTrack = new EdgeSet(this);
		this.seventhTrack = new EdgeSet(this);
		this.eighthTrack = new EdgeSet(this);
		this.ninthTrack = new EdgeSet(this);
		this.tenthTrack = new EdgeSet(this);
		this.eleventhTrack = new EdgeSet(this);
		this.twelfthTrack = new EdgeSet(this);
		this.thirteenthTrack = new EdgeSet(this);
		// The thirteen strokes are created the same way as the tracks: one fresh instance per
		// field, never shared.
		this.firstStroke = new TextStyle2(this);
		this.secondStroke = new TextStyle2(this);
		this.thirdStroke = new TextStyle2(this);
		this.fourthStroke = new TextStyle2(this);
		this.fifthStroke = new TextStyle2(this);
		this.sixthStroke = new TextStyle2(this);
		this.seventhStroke = new TextStyle2(this);
		this.eighthStroke = new TextStyle2(this);
		this.ninthStroke = new TextStyle2(this);
		this.tenthStroke = new TextStyle2(this);
		this.eleventhStroke = new TextStyle2(this);
		this.twelfthStroke = new TextStyle2(this);
		this.thirteenthStroke = new TextStyle2(this);
	}

	final SessionState getProperties()
	{
		return properties;
	}

	@Override
	public final PenContext getFrame()
	{
		// The frame is not stored here. Each call goes through resolveHost, which performs the
		// ancestor search only while no host has been cached.
		return resolveHost().getFrame();
	}

	final DrawingRecord getTimeline()
	{
		return this.timeline;
	}

	final EdgeSet getFirstTrack()
	{
		return this.firstTrack;
	}

	final EdgeSet getSecondTrack()
	{
		return this.secondTrack;
	}

	final EdgeSet getThirdTrack()
	{
		return this.thirdTrack;
	}

	final EdgeSet getFourthTrack()
	{
		return this.fourthTrack;
	}

	final EdgeSet getFifthTrack()
	{
		return this.fifthTrack;
	}

	final EdgeSet getSixthTrack()
	{
		return this.sixthTrack;
	}

	final EdgeSet getSeventhTrack()
	{
		return this.seventhTrack;
	}

	final EdgeSet getEighthTrack()
	{
		return this.eighthTrack;
	}

	final EdgeSet getNinthTrack()
	{
		return this.ninthTrack;
	}

	final EdgeSet getTenthTrack()
	{
		return this.tenthTrack;
	}

	final EdgeSet getEleventhTrack()
	{
		return this.eleventhTrack;
	}

	final EdgeSet getTwelfthTrack()
	{
		return this.twelfthTrack;
	}

	final EdgeSet getThirteenthTrack()
	{
		return this.thirteenthTrack;
	}

	final TextStyle2 getFirstStroke()
	{
		return this.firstStroke;
	}

	final TextStyle2 getSecondStroke()
	{
		return this.secondStroke;
	}

	final TextStyle2 getThirdStroke()
	{
		return this.thirdStroke;
	}

	final TextStyle2 getFourthStroke()
	{
		return this.fourthStroke;
	}

	final TextStyle2 getFifthStroke()
	{
		return this.fifthStroke;
	}

	final TextStyle2 getSixthStroke()
	{
		return this.sixthStroke;
	}

	final TextStyle2 getSeventhStroke()
	{
		return this.seventhStroke;
	}

	final TextStyle2 getEighthStroke()
	{
		return this.eighthStroke;
	}

	final TextStyle2 getNinthStroke()
	{
		return this.ninthStroke;
	}

	final TextStyle2 getTenthStroke()
	{
		return this.tenthStroke;
	}

	final TextStyle2 getEleventhStroke()
	{
		return this.eleventhStroke;
	}

	final TextStyle2 getTwelfthStroke()
	{
		return this.twelfthStroke;
	}

	final TextStyle2 getThirteenthStroke()
	{
		return this.thirteenthStroke;
	}

	@Override
	public final Copyable copy()
	{
		// Returns the owning parent node unchanged, not a duplicate of this group.
		return this.parent;
	}

	final CachedPenData resolveHost()
	{
		// Once a host has been found, later calls reuse it. While the lookup leaves it null, each
		// call searches again.
		if (this.host == null)
		{
			// The one-element array lets findAncestorOfType pass its result back. The result is
			// read from slot 0 on the next line.
			CachedPenData[] host = new CachedPenData[] {this.host};
			AncestorLookup.findAncestorOfType(CachedPenData.class, this.parent, host);
			this.host = host[0];
		}
		return this.host;
	}
}
