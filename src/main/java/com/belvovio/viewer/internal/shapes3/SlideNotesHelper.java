/*
 * Moves slide-notes data between the master notes slide model and the source containers.
 * applyMasterNotes runs the general slide processing and then copies the three styles into the
 * target's color map. updateNotesShape sets the notes reference flags and document id, and takes
 * the title font from the theme's major Latin font when a child notes container is present. It
 * then always runs slide processing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentIdAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;

/**
 * Fills a {@link MasterNotesSlide} and its notes data from the source slide containers.
 */
class SlideNotesHelper {

	/**
	 * Throws when the slide content is missing. The copy happens only after SlideProcessor.process
	 * has run on the context.
	 */
	public static void applyMasterNotes(SlideDescriptor context) {
		MasterNotesSlide tgtSlide = (MasterNotesSlide) context.getSlideContent();

		if (tgtSlide == null) {
			throw new ArgumentNullException2("Can't create target DOM MasterNotesSlide!");
		}

		ExternalObjectContainer drawingDocument = (ExternalObjectContainer) context.getSlideContainer();

		SlideProcessor.process(context);

		copyMasterNotesProperties(tgtSlide, drawingDocument);
	}

	static void copyMasterNotesProperties(MasterNotesSlide tgtSlide, ExternalObjectContainer drawingDocument) {
		ShapeStyleHolder clrMapInternal = tgtSlide.getColorMapInternal();
		clrMapInternal.setPrimaryStyle(drawingDocument.getPrimaryStyle());
		clrMapInternal.setSecondaryStyle(drawingDocument.getSecondaryStyle());
		clrMapInternal.setTertiaryStyle(drawingDocument.getTertiaryStyle());
	}

	/**
	 * A null slide is ignored. Otherwise the notes flags are always set and processSlide always
	 * runs at the end.
	 */
	static void updateNotesShape(SlideContext targetSlide) {
		if (targetSlide == null) {
			return;
		}

		MasterNotesSlide masterNotesSlide = (MasterNotesSlide)targetSlide.getSource();
		DocumentIdAtom notes = targetSlide.getNotesRef();
		ThemeRequest pr = masterNotesSlide.getThemeManager();
		SectionContainer drawingNotesSlideCnt = null;
		SlideContext ctx = targetSlide.getChildSlide(0);
		if (ctx != null) {
			// This stays null when there is no child slide at index 0, which selects the else
			// branch below.
			drawingNotesSlideCnt =  TypeUtil.cast(ctx.getSlideData(), SectionContainer.class);
		}

		// Numbering follows whether the theme manager is non-default, and bulleting is always
		// turned off.
		notes.setNumbered(!pr.isDefault());
		notes.setBulleted(false);

		if (drawingNotesSlideCnt != null) {
			notes.setDocumentId(drawingNotesSlideCnt.getTimestamp());
			notes.setIndented(masterNotesSlide.getLayoutInfo().getPlaceholderIndex() == -1);

			// Render target index 2 of the child supplies the timing holder. The font index is
			// written to the character properties of its first child.
			AnimationTimingHolder timingHolderContainer = ctx.getRenderTargets()[2];
			
			FontDescriptor titleFont = targetSlide.getContext().resolveFont(pr.getTheme().getFontScheme().getMajorFonts().getLatinFont(), null);

			FontTable fontTable = targetSlide.getContext().getPresentation().getDocumentInfo().getFontTable();
			// The resolved major Latin font is added to the document font table. The index stored
			// comes from getIndexForFont on the returned value.
			int index = fontTable.addFont(0, titleFont);
			((TextMasterStyleLevel) timingHolderContainer.getTiming().getChildren().get_Item(0)).getCharacterProperties().setFontIndex(new Nullable<Integer>(fontTable.getIndexForFont(index)));
		}
		else {
			// Without a notes container, the id is reset to 0 and indentation is turned off.
			notes.setDocumentId(0L);
			notes.setIndented(false);
		}
	
        SlideProcessor.processSlide(targetSlide);
	}
}
