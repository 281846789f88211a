/*
 * Converts slide actions in both directions between SlideHyperlink objects and stored records. A
 * ShapeStyleRecord holds the link as codes: fill style gives the action kind, line style the
 * navigation step, rotation the link flavour, positionX a sound id and positionY the id of a node
 * in the presentation theme. buildLinkElement writes these codes and the node strings.
 * toHyperlinkResult reads the same codes and strings back. The theme's options record serves as a
 * shared id counter. Show-list entries with the same id carry each link's tooltip, and
 * findOrCreateLinkEntry looks them up or adds them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.ActionTarget;
import com.belvovio.viewer.internal.c.a.s.c.records.CountRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.IntRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.Presentation;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeTree;
import com.belvovio.viewer.internal.c.a.s.c.records.ShowListRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideIdRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideShowEntry;
import com.belvovio.viewer.internal.c.a.s.c.records.SoundCollectionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextListContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class HyperlinkMapper
{
	/**
	 * Fill style picks the action and the other fields refine it. It returns null only when the
	 * result equals a no-action link and rotation is -1, the value buildLinkElement writes for
	 * sound or stop-sound links with action type 0.
	 */
	static SlideHyperlink toHyperlinkResult(ShapeStyleRecord sr, ShapeContext2 sheapeContext) {
        // Without a shape context there is no document to resolve theme nodes or sounds, so a
        // no-action link is returned instead of null.
        if (sheapeContext == null) {
            return SlideHyperlink.createNoAction();
        }
        SpreadsheetContext spreadSheetContext = sheapeContext.getDocument().getSpreadsheet();
        Presentation presentation = spreadSheetContext.getPresentation();
        SlideHyperlink hr = SlideHyperlink.createNoAction();
        SlideShowEntry e = null;
        // The show-list entry is only searched when view properties and document settings exist,
        // and with isCreate false nothing is added here.
        if (presentation.getViewPropertiesOrCreate() != null && presentation.getViewPropertiesOrCreate().getDocumentSettings() != null) {
            e = findOrCreateLinkEntry(presentation, sr, "", false);
        }
        // Fill style codes match those buildLinkElement writes: 1 macro, 2 action-14 text, 3 slide
        // navigation, 4 link through a theme node, 6 media; 0 and unknown codes keep the no-action
        // default.
        switch (sr.getFillStyle()) {
            case 2: 
                // The cast relies on the record being a child of a TextListContainer, as
                // buildLinkElement builds it; the link text is that container's attributes string.
                TextListContainer linkContainer = (TextListContainer)sr.getParent();
                TextString linkText = linkContainer.getAttributes();
                if (linkText != null) {
                    hr = new SlideHyperlink(true, linkText.getText(), 14);
                    break;
                }
                break;
           case 1: 
                TextListContainer macroContainer = (TextListContainer)sr.getParent();
                TextString macroName = macroContainer.getAttributes();
                if (macroName != null) {
                    hr = new SlideHyperlink(false, macroName.getText(), 13);
                    break;
                }
                break;
            case 6: 
                hr = SlideHyperlink.createMedia();
                break;
            case 3: 
                // Line styles 1 to 6 map to next, previous, first, last, last viewed and end show,
                // the numbering buildLinkElement writes; unknown values keep the no-action
                // default.
                switch (sr.getLineStyle()) {
                    case 1: {
                        hr = SlideHyperlink.createNextSlide();
                        break;
                    }
                    case 2: {
                        hr = SlideHyperlink.createPreviousSlide();
                        break;
                    }
                    case 3: {
                        hr = SlideHyperlink.createFirstSlide();
                        break;
                    }
                    case 4: {
                        hr = SlideHyperlink.createLastSlide();
                        break;
                    }
                    case 5: {
                        hr = SlideHyperlink.createLastViewedSlide();
                        break;
                    }
                    case 6: {
                        hr = SlideHyperlink.createEndShow();
                        break;
                    }
                    case 0: {
                        hr = SlideHyperlink.createNoAction();
                        break;
                    }
                }
                break;
            case 4: {
                ShapeTree theme = presentation.getTheme();
                if (theme != null) {
                    // positionY holds the id written into the node's SlideIdRecord when the link
                    // was built, so this finds that node again.
                    GroupContainer container = theme.findNodeById(sr.getPositionY());
                    if (container != null) {
                        // Rotation 7 marks an in-document target: the third option becomes "#"
                        // plus its text with type 8, e.g. "Slide3" gives "#Slide3"; failing that
                        // the second option becomes a plain link, then the first option with type
                        // 8. Type 8 results are also appended to the spreadsheet's cached cells.
                        if (sr.getRotation() == 7) {
                            TextString snod = container.getThirdOption();
                            if (snod != null) {
                                hr = new SlideHyperlink(false, StringUtil.concat("#", snod.getText()), 8);
                                spreadSheetContext.getCachedCells().addItem(hr);
                                break;
                            }
                            if (container.getSecondOption() != null) {
                                hr = new SlideHyperlink(container.getSecondOption().getText());
                                break;
                            }
                            if (container.getFirstOption() != null) {
                                hr = new SlideHyperlink(false, container.getFirstOption().getText(), 8);
                                spreadSheetContext.getCachedCells().addItem(hr);
                                break;
                            }
                            break;
                        }
                        else {
                            // The URL is the second option, extended with "#" and the third option
                            // when both exist, e.g. "deck.ppt" and "Slide2" give
                            // "deck.ppt#Slide2"; without a second option the first option is used
                            // alone.
                            String url = "";
                            TextString containerNod = container.getSecondOption();
                            TextString containerFormula = container.getFirstOption();
                            if (containerNod != null) {
                                url = containerNod.getText();
                                TextString containerNodData = container.getThirdOption();
                                if (containerNodData != null) {
                                    url = StringUtil.concat(url, "#", containerNodData.getText());
                                }
                            }
                            else if (containerFormula != null) {
                                url = containerFormula.getText();
                            }
                            if (!StringUtil.isEmpty(url)) {
                                int index;
                                // A URL is changed only when the first paragraph-break character
                                // occurs after position 0 and the first "\r\n" is not at that
                                // spot; then each "\r" becomes "\r\n".
                                if ((index = StringUtil.indexOfChar(url, ParagraphCollection2.paragraphBreakChars[0])) > 0 && StringUtil.indexOfString(url, "\r\n") != index) {
                                    url = StringUtil.replace(url, "\r", "\r\n");
                                }
                                // Rotations 10 and 9 give action types 10 and 11, the inverse of
                                // the mapping in buildLinkElement; any other rotation gives a
                                // plain link.
                                if (sr.getRotation() == 10) {
                                    hr = new SlideHyperlink(true, url, 10);
                                }
                                else if (sr.getRotation() == 9) {
                                    hr = new SlideHyperlink(true, url, 11);
                                }
                                else {
                                    hr = new SlideHyperlink(url);
                                }
                                // When present, the first option also becomes the target frame,
                                // even when the URL itself came from it.
                                if (containerFormula != null) {
                                    hr.getDefaultTarget().setTargetFrame(containerFormula.getText());
                                }
                                break;
                            }
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
                break;
            }
        }
        // The tooltip is the name text of the show-list entry whose slide id matches positionY.
        if (e != null) {
            TextString s = e.getNameText();
            if (s != null) {
                hr.setTooltip(s.getText());
            }
        }
        // flipV marks that a stop-sound setting is stored, and flipH holds its value;
        // buildLinkElement sets both to true.
        if (sr.isFlipV()) {
            hr.setStopSound(sr.isFlipH());
        }
        // positionX is read as an unsigned 32-bit value; zero means no sound, and any other value
        // is the id of a sound collection in the view properties.
        if ((sr.getPositionX() & 0xFFFFFFFFL) > 0L) {
            SoundCollectionRecord cd = spreadSheetContext.getPresentation().getViewProperties().findSoundCollection((int)sr.getPositionX());
            if (cd != null && cd.getIndexEntry() != null && cd.getSoundEntry() != null) {
                // A sound is attached only when the collection has both an index entry and a sound
                // entry; a default entry, if any, supplies the sound's operand name.
                hr.setSound(spreadSheetContext.getOrCreateLabel(cd));
                if (cd.getDefaultEntry() != null) {
                    ((PairOperands)hr.getSound()).getOperands().setName(cd.getDefaultEntry().getText());
                }
            }
        }
        if (SlideHyperlink.areEqual(hr, SlideHyperlink.createNoAction()) && sr.getRotation() == -1) {
            return null;
        }
        return hr;
    }
	
	/**
	 * Returns null for a null link. Otherwise it returns a TextListContainer whose first child is
	 * a new ShapeStyleRecord encoding sl. Except for early sound-only returns, each call takes one
	 * id from the theme counter and adds a GroupContainer node with that id. Many branches also
	 * add a show-list entry carrying the tooltip.
	 */
	static TextListContainer buildLinkElement(SlideHyperlink sl, String placeLink, ShapeGeometry5 sg) {
		if (sl == null) {
			return null;
		}
		TextListContainer result = new TextListContainer(null);
		ShapeStyleRecord sr = new ShapeStyleRecord();
		result.getChildren().addItem(sr);
		if (sl.getSound() != null) {
			// The sound id is masked to 32 bits and stored in positionX, where toHyperlinkResult
			// reads it back.
			sr.setPositionX(WaveMediaResolver.resolveWaveId(sl.getSound(), sg) & 0xFFFFFFFFL);
			// With action type 0 only the sound matters, so rotation -1 is written and no theme
			// node or id is used.
			if (sl.getActionType() == 0) {
				sr.setRotation((byte)(-1));
				return result;
			}
		}
		else if (sl.isStopSound()) {
			sr.setFlipV(true);
			sr.setFlipH(true);
			if (sl.getActionType() == 0) {
				sr.setRotation((byte)(-1));
				return result;
			}
		}
		Presentation prs = sg.getSource().getContext().getPresentation();
		ShapeTree sp = prs.getThemeOrCreate();
		// The options record is a running counter: its value becomes this link's id and the stored
		// value moves on by one, e.g. 5 is used here and 6 is left for the next link.
		IntRecord drid = sp.getOptionsRecord();
		long dataId = drid.getValue();
		drid.setValue(dataId + 1L);
		long linkId = dataId;
		GroupContainer grpNod = new GroupContainer();
		sp.getChildren().addItem(grpNod);
		SlideIdRecord sid = new SlideIdRecord();
		grpNod.getChildren().addItem(sid);
		// The same id goes into the node's SlideIdRecord and into positionY; this shared id is how
		// toHyperlinkResult and findOrCreateLinkEntry find the node and entry again.
		sid.setSlideId(linkId);
		sr.setPositionY(linkId);
		sl.getDefaultTarget();
		// A "*" argument or a link equal to no action is stored as fill style 0, which reads back
		// as no action; the theme node has already been added anyway.
		if ("*".equals(sl.getArgument()) || SlideHyperlink.areEqual(sl, SlideHyperlink.createNoAction())) {
			sr.setFillStyle((byte)0);
		}
		else {
			if (sl.getInternalArgument() != null) {
				// Action type 14 keeps its text in the container itself as a type 2 string, which
				// toHyperlinkResult reads from the parent's attributes.
				if (sl.getActionType() == 14) {
					sr.setFillStyle((byte)2);
					result.getChildren().addItem(new TextString(sl.getInternalArgument(), (short)2));
				}
				else {
					String slideName = sl.getInternalArgument();
					// A non-empty placeLink replaces the full name as the node's type 0 string.
					if (!StringUtil.isEmpty(placeLink)) {
						grpNod.getChildren().addItem(new TextString(placeLink, (short)0));
					}
					else {
						grpNod.getChildren().addItem(new TextString(slideName, (short)0));
					}
					// For names containing "#", the part before the first "#" is stored with type
					// 1, and a type 3 string is taken using the index just past that "#"; other
					// names are stored whole with type 1.
					if (StringUtil.contains(slideName, "#")) {
						grpNod.getChildren().addItem(new TextString(StringUtil.substring(slideName, 0, StringUtil.indexOf(slideName, '#')), (short)1));
						grpNod.getChildren().addItem(new TextString(StringUtil.substringFrom(slideName, 0, StringUtil.indexOf(slideName, '#') + 1), (short)3));
					}
					else {
						grpNod.getChildren().addItem(new TextString(slideName, (short)1));
					}
					sr.setFillStyle((byte)4);
					// Action types 10 and 11 map to rotations 10 and 9, the inverse of the read
					// mapping; all others get 8, which reads back as a plain link.
					if (sl.getActionType() == 10) {
						sr.setRotation((byte)10);
					}
					else if (sl.getActionType() == 11) {
						sr.setRotation((byte)9);
					}
					else {
						sr.setRotation((byte)8);
					}
					HyperlinkMapper.findOrCreateLinkEntry(prs, sr, sl.getTooltip(), true);
				}
			}
			else if (sl.getDefaultTarget().getTargetShape() != null) {
				// A target shape is linked only when its presentation is the same object as sg's
				// context; otherwise fill style 0 is stored. In the same presentation, the node is
				// mapped to the target in sg's fill map and marked with rotation 7.
				if (sl.getDefaultTarget().getTargetShape().getPresentation() != sg.getContext()) {
					sr.setFillStyle((byte)0);
				}
				else {
					sg.getFillMap().addItem(grpNod, sl.getDefaultTarget().getTargetShape());
					sr.setFillStyle((byte)4);
					sr.setRotation((byte)7);
					HyperlinkMapper.findOrCreateLinkEntry(prs, sr, sl.getTooltip(), true);
				}
			}
			else if (sl.getActionType() == 4 || sl.getActionType() == 3 || sl.getActionType() == 2 || sl.getActionType() == 5 || sl.getActionType() == 7 || sl.getActionType() == 6) {
				// Slide navigation actions
				sr.setFillStyle((byte)3);
				// Rotation starts at 1 and is overwritten only for next, previous, first and last;
				// the line style is what toHyperlinkResult uses to choose the step. The node gets
				// the step keyword as type 0 and "-1,-1," plus the keyword as type 3.
				sr.setRotation((byte)1);
				switch (sl.getActionType()) {
					case 4: {
						grpNod.getChildren().addItem(new TextString("NEXT", (short)0));
						grpNod.getChildren().addItem(new TextString("-1,-1,NEXT", (short)3));
						sr.setRotation((byte)0);
						sr.setLineStyle(1);
						break;
					}
					case 3: {
						grpNod.getChildren().addItem(new TextString("PREV", (short)0));
						grpNod.getChildren().addItem(new TextString("-1,-1,PREV", (short)3));
						sr.setRotation((byte)1);
						sr.setLineStyle(2);
						break;
					}
					case 2: {
						grpNod.getChildren().addItem(new TextString("FIRST", (short)0));
						grpNod.getChildren().addItem(new TextString("-1,-1,FIRST", (short)3));
						sr.setRotation((byte)2);
						sr.setLineStyle(3);
						break;
					}
					case 5: {
						grpNod.getChildren().addItem(new TextString("LAST", (short)0));
						grpNod.getChildren().addItem(new TextString("-1,-1,LAST", (short)3));
						sr.setRotation((byte)3);
						sr.setLineStyle(4);
						break;
					}
					case 7: {
						grpNod.getChildren().addItem(new TextString("VIEWED", (short)0));
						grpNod.getChildren().addItem(new TextString("-1,-1,VIEWED", (short)3));
						sr.setLineStyle(5);
						break;
					}
					case 6: {
						grpNod.getChildren().addItem(new TextString("ENDSHOW", (short)0));
						grpNod.getChildren().addItem(new TextString("-1,-1,ENDSHOW", (short)3));
						sr.setLineStyle(6);
						break;
					}
				}
				HyperlinkMapper.findOrCreateLinkEntry(prs, sr, sl.getTooltip(), true);
			}
			else if (sl.getActionType() == 12) {
				// Action type 12 becomes fill style 6, which reads back as a media action.
				sr.setFillStyle((byte)6);
			}
			else if (sl.getActionType() == 8 && sl.getArgument() != null) {
				// The argument goes into the node as a type 3 string, and rotation 7 makes it read
				// back as "#" plus that argument.
				grpNod.getChildren().addItem(new TextString(sl.getArgument(), (short)3));
				sr.setFillStyle((byte)4);
				sr.setLineStyle(0);
				sr.setRotation((byte)7);
				HyperlinkMapper.findOrCreateLinkEntry(prs, sr, sl.getTooltip(), true);
			}
			else if (sl.getActionType() == 13) {
				sr.setFillStyle((byte)1);
				String hr2 = StringUtil.replace(sl.getActionUri(), "ppaction://macro?name=", "");
				result.getChildren().addItem(new TextString(hr2, (short)2));
			}
		}
		return result;
	}
	
	/**
	 * bl is checked before building, so a null bl uses up no id and adds no theme node.
	 * defaultLink true gives text kind 0, and false gives 1.
	 */
	static void writeLinkToShape(SlideHyperlink sl, boolean defaultLink, String placeLink, ActionTarget bl, ShapeGeometry5 workForce) {
		if (bl == null)
		{
			return;
		}
		TextListContainer le = HyperlinkMapper.buildLinkElement(sl, placeLink, workForce);
		if (le != null) {
			le.setTextKind((short)(defaultLink ? 0 : 1));
			bl.add(le);
		}
	}
	
	/**
	 * Uses the slide's presentation context as the destination and the document's geometry for
	 * building; a missing context returns before any id is used.
	 */
	static void writeLinkToSlide(SlideHyperlink sl, boolean defaultLink, ShapeFormatBase ami) {
		PresentationContext container = ami.getContainer();
		if (container == null) {
			return;
		}
		TextListContainer le = HyperlinkMapper.buildLinkElement(sl, null, ami.getDocument().getGeometry());
		if (le != null) {
			le.setTextKind((short)(defaultLink ? 0 : 1));
			container.getChildRecord8().addChild(le);
		}
	}
	
	/**
	 * A positionY of zero, read as unsigned 32 bits, means no link and yields null, as does a
	 * missing show list. The first entry whose slide id equals positionY is returned. If none
	 * matches and isCreate is set, a new entry is appended with that id, the name (null becomes
	 * ""), and a count record of 1.
	 */
	private static SlideShowEntry findOrCreateLinkEntry(Presentation presentation, ShapeStyleRecord sr, String linkName, boolean isCreate) {
        if ((sr.getPositionY() & 0xFFFFFFFFL) == 0L) {
            return null;
        }
        ShowListRecord showListContainer = presentation.getViewPropertiesOrCreate().getDocumentSettings().getShowList();
        if (showListContainer != null) {
            for (SlideShowEntry ssi : showListContainer.getItems()) {
                if (ssi.getSlideIdRecord().getSlideId() != sr.getPositionY()) {
                    continue;
                }
                return ssi;
            }
            if (isCreate) {
                SlideShowEntry entry = new SlideShowEntry();
                showListContainer.getChildren().addItem(entry);
                SlideIdRecord sid = new SlideIdRecord();
                entry.getChildren().addItem(sid);
                sid.setSlideId(sr.getPositionY());
                String text = linkName;
                if (text == null) {
                    text = "";
                }
                entry.addName(new TextString(text, (short)0));
                CountRecord countData = new CountRecord();
                entry.getChildren().addItem(countData);
                countData.setCount(1L);
                return entry;
            }
        }
        return null;
    }

}
