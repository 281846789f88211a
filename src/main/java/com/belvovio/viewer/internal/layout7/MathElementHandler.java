/*
 * Builds math nodes while a document is parsed. Each supported element type starts by appending a
 * new node, wrapped in a Paragraph, to the current settings, and ends with a flush. Inside those
 * elements, processKeyword reads a keyword, and when it names an argument slot allowed for that
 * element type, it emits a run; other keywords and types go to the base handler. Nested contexts
 * get a fresh MathElementHandler or a MathTextElement, so pendingRun is kept per handler instance.
 * The type codes are repeated across four switches, so adding a type means updating each of them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class MathElementHandler extends ElementHandler {
	/**
	 * Becomes true with this handler's first run. While it is true, every later run and every
	 * element end call flush one extra time.
	 */
	private boolean pendingRun = false;
	/**
	 * The emit methods test these indexes: 0 \mnum, 1 \mden, 2 \mfName, 3 \me, 4 \mlim, 5 \msup, 6
	 * \msub, 7 \mdeg.
	 */
	private static final NameIndex mathKeywords = new NameIndex( "\\mnum", "\\mden", "\\mfName", "\\me", "\\mlim", "\\msup", "\\msub", "\\mdeg" );

	MathElementHandler( Registrar context ) {
		super( context );
	}

	@Override
	final void startElement( PartRenderer pc ) throws Exception {
		// Each listed type code maps to its own node class; unlisted codes fall to the base
		// handler.
		switch( currentElementType() ) {
		case 138:
			appendElement( new MathZone() );
			break;
		case 139:
			appendElement( new MathContainer() );
			break;
		case 196:
			appendElement( new CombiningCharSymbols() );
			break;
		case 197:
			appendElement( new OutlineLevelProperty() );
			break;
		case 198:
			appendElement( new TextStyleFlags() );
			break;
		case 199:
			appendElement( new MathRadical() );
			break;
		case 207:
			appendElement( new MathGroupElement() );
			break;
		case 208:
			appendElement( new SectionProperties() );
			break;
		case 209:
			appendElement( new MathFraction() );
			break;
		case 210:
			appendElement( new MathFunction() );
			break;
		case 211:
			appendElement( new MathEnclosure() );
			break;
		case 212:
			appendElement( new MathBracket() );
			break;
		case 213:
			appendElement( new TableCellFilter() );
			break;
		case 214:
			appendElement( new ShapeProperties2() );
			break;
		case 215:
			appendElement( new MathScript() );
			break;
		case 216:
			appendElement( new MathWrapper() );
			break;
		case 223:
			appendElement( new MathDegreeElement() );
			break;
		case 224:
			appendElement( new MathSubElement() );
			break;
		case 225:
			appendElement( new MathSubSupElement() );
			break;
		case 226:
			appendElement( new MathNary() );
			break;
		case 227:
			appendElement( new MathDelimiter() );
			break;
		case 228:
			appendElement( new MathBox() );
			break;
		default:
			super.startElement( pc );
			break;
		}
	}

	@Override
	final void endElement() throws Exception {
		switch( currentElementType() ) {
		case 214:
		case 138:
		case 139:
		case 196:
		case 197:
		case 198:
		case 199:
		case 207:
		case 208:
		case 209:
		case 210:
		case 211:
		case 212:
		case 213:
		case 215:
		case 216:
		case 223:
		case 224:
		case 225:
		case 226:
		case 227:
		case 228:
			// After any run from this handler, the element end calls flush twice instead of once.
			if( pendingRun ) {
				getSettings().flush();
			}
			getSettings().flush();
			break;
		default:
			super.endElement();
			break;
		}
	}

	@Override
	final void processKeyword( PartRenderer pc ) throws Exception {
		// Each type accepts its own keyword slots. In a fraction (209), for example, \mden has
		// index 1 and emits a run, while \me (index 3) goes to the base handler. Types 138 and 214
		// are not listed and always go to the base handler.
		switch( currentElementType() ) {
		case 209:
			emitFractionRun( pc );
			break;
		case 210:
			emitSuperRun( pc );
			break;
		case 212:
		case 213:
			emitLimitRun( pc );
			break;
		case 215:
			emitScriptRun( pc );
			break;
		case 223:
			emitDegreeRun( pc );
			break;
		case 224:
			emitSubRun( pc );
			break;
		case 225:
			emitSubSupRun( pc );
			break;
		case 226:
			emitNaryRun( pc );
			break;
		case 227:
			emitDelimRun( pc );
			break;
		// These types accept only \me, through emitFontRun.
		case 207:
		case 208:
		case 216:
		case 228:
			emitFontRun( pc );
			break;
		case 139:
		case 196:
		case 197:
		case 198:
		case 199:
		case 211:
			emitFontRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	@Override
	final ContextHandler createContextHandler( NamedValue2 contextType ) throws Exception {
		// The first group gets a new handler of this class on the same host and the second gets a
		// MathTextElement. Type 138 appears in neither group and goes to the base handler.
		switch( contextType.getValue() ) {
		case 139:
		case 196:
		case 197:
		case 198:
		case 199:
		case 207:
		case 208:
		case 209:
		case 210:
		case 211:
		case 212:
		case 213:
		case 214:
		case 215:
		case 216:
		case 223:
		case 224:
		case 225:
		case 226:
		case 227:
		case 228:
			return new MathElementHandler( host );
		case 140:
		case 141:
		case 142:
		case 151:
		case 156:
		case 162:
		case 164:
		case 165:
		case 168:
		case 169:
		case 170:
		case 175:
		case 181:
		case 183:
		case 184:
		case 185:
		case 187:
		case 188:
		case 189:
		case 190:
		case 193:
		case 195:
		case 200:
		case 217:
		case 229:
			return new MathTextElement( host );
		default:
			return super.createContextHandler( contextType );
		}
	}

	private void appendElement( Node2 element ) {
		Settings settings = getSettings();
		// Each node is wrapped in a new Paragraph bound to the host's document model with fresh
		// image options.
		Paragraph paragraph = new Paragraph( host.getDocumentModel(), element, new ImageOptions() );
		Settings flag = settings;
		settings.add( paragraph );
	}

	private int currentElementType() {
		// The code comes from the token of the host's current parse state, so it reflects whatever
		// element is being processed at the time of the call.
		return host.getCurrentState().getToken().getType().getValue();
	}

	/**
	 * Fractions accept \mnum and \mden.
	 */
	private void emitFractionRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 0:
		case 1:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	/**
	 * Accepts \mfName and \me.
	 */
	private void emitSuperRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 2:
		case 3:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	/**
	 * Accepts \me and \mlim.
	 */
	private void emitLimitRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 4:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	private void emitScriptRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 5:
		case 6:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	/**
	 * Accepts \me and \mdeg.
	 */
	private void emitDegreeRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 7:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	private void emitSubRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 5:
		case 6:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	/**
	 * Accepts \me and \msub but not \msup.
	 */
	private void emitSubSupRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 6:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	private void emitNaryRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 5:
		case 6:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	private void emitDelimRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
		case 5:
		case 6:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}

	private void emitRun( PartRenderer pc ) throws Exception {
		// The previous run is flushed before the next is appended.
		if( pendingRun ) {
			getSettings().flush();
		}
		// The node is built from CharsetUtil.lookup on the string that pc.readString returns here,
		// a separate call from the one the caller used to read the keyword.
		appendElement( new ShadingStyle( CharsetUtil.lookup( pc.readString() ) ) );
		pendingRun = true;
	}

	private void emitFontRun( PartRenderer pc ) throws Exception {
		String str;
		switch( mathKeywords.indexOf( str = pc.readString() ) ) {
		case 3:
			emitRun( pc );
			break;
		default:
			super.processKeyword( pc );
			break;
		}
	}
}
