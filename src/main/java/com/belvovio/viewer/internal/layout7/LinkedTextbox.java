package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

/**
 * Represents a single linked textbox that can be connected to other
 * ones to create text flow.
 */
public class LinkedTextbox {
    /**
     * The wrapped shape instance.
     */
    private PictureBullet shape;

    /**
     * Stores previous linked textbox.
     */
    private LinkedTextbox previousLink;

    /**
     * Store next linked textbox.
     */
    private LinkedTextbox nextLink;

    /**
     * Creates an instance of this class. Sets the shape instance to be wrapped.
     */
    LinkedTextbox(PictureBullet h) {
        // Save the shape
        shape = h;
    }
	
	/**
	 * Gets the left inset of the text box.
	 */
	public double getInsetLeft() {
		return shape.getTextBoxFormat().getInsetLeft();
	}

	/**
	 * Sets the left inset of the text box.
	 */
	public void setInsetLeft(double value) {
		shape.getTextBoxFormat().setInsetLeft(value);
	}

	/**
	 * Gets the top inset of the text box.
	 */
	public double getInsetTop() {
		return shape.getTextBoxFormat().getInsetTop();
	}

	/**
	 * Sets the top inset of the text box.
	 */
	public void setInsetTop(double value) {
		shape.getTextBoxFormat().setInsetTop(value);
	}

	/**
	 * Gets the right inset of the text box.
	 */
	public double getInsetRight() {
		return shape.getTextBoxFormat().getInsetRight();
	}

	/**
	 * Sets the right inset of the text box.
	 */
	public void setInsetRight(double value) {
		shape.getTextBoxFormat().setInsetRight(value);
	}

	/**
	 * Gets the bottom inset of the text box.
	 */
	public double getInsetBottom() {
		return shape.getTextBoxFormat().getInsetBottom();
	}

	/**
	 * Sets the bottom inset of the text box.
	 */
	public void setInsetBottom(double value) {
		shape.getTextBoxFormat().setInsetBottom(value);
	}

	/**
	 * Gets a value indicating whether to automatically size shape to fit text.
	 * 
	 */
	public boolean isAutoFit() {
		return shape.getTextBoxFormat().isAutoFit();
	}

	/**
	 * Sets a value indicating whether to automatically size shape to fit text.
	 * 
	 */
	public void setAutoFit(boolean value) {
		shape.getTextBoxFormat().setAutoFit(value);
	}

	/**
	 * Gets the value that represents the position of the shape in z-order.
	 */
	public int getZOrder() {
		return shape.getTextBoxFormat().getZOrder();
	}

	/**
	 * Sets the value that represents the position of the shape in z-order.
	 */
	public void setZOrder(int value) {
		shape.getTextBoxFormat().setZOrder(value);
	}

	/**
	 * Gets the rotation of the shape.
	 */
	public int getRotation() {
		return shape.getTextBoxFormat().getRotation();
	}

	/**
	 * Sets the rotation of the shape.
	 */
	public void setRotation(int value) {
		shape.getTextBoxFormat().setRotation(value);
	}

	/**
	 * Gets the text direction.
	 */
	public int getTextDirection() {
		return getTextOrientation();
	}
	
    /**
     * Gets the next linked textbox.
     */
    public LinkedTextbox getNextLink() {
        // The cached link is re-checked on every call because chain attributes can change under
        // it. When it no longer matches, the document is scanned and the first shape this one
        // continues into is used. The result is null if none matches.
        if (isLinked(this, nextLink) == false) {
            nextLink = null; // this link is no longer valid
            // try to find the link again
            for (Iterator<PictureBullet> i = new ListItemCollection(shape.getDocument()).iterator(); i.hasNext(); ) {
                PictureBullet nextShape = i.next();
                if (matchesLinkTarget(shape, nextShape)) {
                    nextLink = nextShape.getLinkedTextbox();
                    break;
                }
            }
        }

        return nextLink;
    }

    /**
     * Links this textbox to the specified textbox.
     */
    public void linkTo(LinkedTextbox target) {
        // A null target means unlinking. The chain around this textbox is split instead of a new
        // link being made.
        if (target == null) {
            // unlink the textbox and rebuild the chain connected to it
            rebuildChain();
        } else {
            // check if shapes can be linked, otherwise throw an illegal argument exception
            linkShape(target);
        }
    }

    /**
     * Gets the previous linked textbox.
     */
    public LinkedTextbox getPreviousLink() {
        // This is the reverse of getNextLink: a shape is the previous link when this shape
        // continues its chain.
        if (isLinked(previousLink, this) == false) {
            previousLink = null; // this link is no longer valid
            // try to find the link again
            for (Iterator<PictureBullet> i = new ListItemCollection(shape.getDocument()).iterator(); i.hasNext(); ) {
                PictureBullet nextShape = i.next();
                if (matchesLinkTarget(nextShape, shape)) {
                    previousLink = nextShape.getLinkedTextbox();
                    break;
                }
            }
        }

        return previousLink;
    }

    /**
     * Rebuilds the chain connected to this textbox. Removes all links from the appropriate items.
     */
    public void rebuildChain() {
        // Markup language 0 keeps the link as chain id, linked chain id and sequence on every
        // member. For any other language only attribute 138 is cleared.
        if (shape.getMarkupLanguage() == 0) {
            // Rebuilding chain.
            IntegerList<Graphic> chainItems = new IntegerList<Graphic>();
            // A root carries the chain id itself and a follower carries it as linked chain id, so
            // either value names the chain.
            int chainLevel = (shape.getChainId() > 0 ? shape.getChainId() : shape.getLinkedChainId());
            // Selecting chain items.
            for (Iterator<PictureBullet> i = new ListItemCollection(shape.getDocument()).iterator(); i.hasNext(); ) {
                PictureBullet next = i.next();
                if ((next.getLinkedChainId() == chainLevel) || (next.getChainId() == chainLevel)) {
                    // Items are keyed by position: the root (chain id > 0) goes to 0 and followers
                    // go to their sequence. A root plus followers with sequence 1 and 2 fill keys
                    // 0, 1 and 2.
                    chainItems.put(next.getChainId() > 0 ? 0 : next.getChainSequence(), next);
                }
            }

            // This is this shape's position; the chain is split right after it. With four items
            // and this shape at 1, items 0..1 and 2..3 each become a separate chain.
            int chainRootLevel = (shape.getChainId() > 0 ? 0 : shape.getChainSequence());
            // There's only one shape in this chain, nothing to split.
            if (chainItems.getCount() <= 1) {
                return;
            }

            // Positions for the part of the chain up to this shape.
            assignChainPositions(chainItems, 0, chainRootLevel);
            // Positions for the rest of the chain.
            if (chainRootLevel + 1 < chainItems.getCount()) {
                assignChainPositions(chainItems, chainRootLevel + 1, chainItems.getCount() - 1);
            }
            // This runs only after both halves have been renumbered. The chain of the shape
            // returned by getLinkedShape, if any, is then split the same way.
            shape.clearAttribute(138);
            PictureBullet parentShape = (PictureBullet) shape.getLinkedShape();
            if (parentShape != null) {
                parentShape.getLinkedTextbox().rebuildChain();
            }

            return;
        }

        shape.clearAttribute(138);
    }

    /**
     * Returns a reference to the textbox's shape.
     */
    public PictureBullet getShape() {
        return shape;
    }

    /**
     * Gets the text orientation.
     */
    final int getTextOrientation() {
        return shape.getTextBoxFormat().getTextOrientation();
    }

    final void setTextOrientation(int value) {
        shape.getTextBoxFormat().setTextOrientation(value);
    }

    /**
     * Internal. Assigns chain positions to the items in the range
     * from index to parentPosition of the collection.
     */
    private void assignChainPositions(IntegerList<Graphic> chainItems, int index, int parentPosition) {
        // a single item gets no chain attributes
        if (index == parentPosition) {
            // A range of one item is left unchained, with all three chain values reset to 0.
            Graphic shape2 = chainItems.get(index);
            shape2.setChainId(0);
            shape2.setLinkedChainId(0);
            shape2.setChainSequence(0);

            return;
        }

        // A range of two or more items gets a fresh chain id. The first item becomes the root with
        // sequence 0 and the rest follow with sequence 1, 2, ... counted from index. For example,
        // index 2 and parentPosition 4 give items 2, 3, 4 sequences 0, 1, 2.
        int parent = shape.getDocument().newChainId();
        // process the root item
        Graphic root = chainItems.get(index);
        root.setChainId(parent);
        root.setLinkedChainId(0);
        root.setChainSequence(0);
        // make sure we have story in textbox by adding a child to it if none
        if (root.hasChildNodes() == false) {
            root.appendChild(new Cell(shape.getDocument()));
        }

        // process the rest of items
        for (int i = 1; i <= parentPosition - index; i++) {
            Graphic current = chainItems.get(index + i);
            current.setChainId(0);
            current.setLinkedChainId(parent);
            current.setChainSequence(i);
        }
    }

    /**
     * Determines whether the first textbox is linked with the target one.
     */
    private static boolean isLinked(LinkedTextbox source, LinkedTextbox target) {
        // two textboxes are linked if theirs shapes are also linked
        return ArchiveUtil.isAnyNull(source, target) == false && matchesLinkTarget(source.getShape(), target.getShape());
    }

    /**
     * Determines whether the source shape matches the target's one
     * by comparing some of theirs properties.
     */
    static boolean matchesLinkTarget(PictureBullet source, PictureBullet target) {
        // both shapes must use the same markup language
        if (source.getMarkupLanguage() != target.getMarkupLanguage()) {
            return false;
        }

        // Both shapes must be part of the same document.
        if (source.getDocument() != null) {
            // When the source has no document, the document check is skipped.
            if (source.getDocument() != target.getDocument()) {
                return false;
            }
        }

        if (source.getMarkupLanguage() == 0) {
            // the target shape must continue the chain of the source shape
            int levelX = source.getChainId();
            int levelY = source.getLinkedChainId();
            if (levelX > 0 || levelY > 0) {
                // The target must be the very next position in the same chain. After a root that
                // is sequence 1; otherwise it is the source sequence + 1. A follower with linked
                // chain 7 and sequence 2 matches a target with linked chain 7 and sequence 3.
                int signum = (levelX > 0 ? levelX : levelY);
                int position = (levelX > 0 ? 1 : (source.getChainSequence() + 1));
                if (target.getLinkedChainId() == signum && target.getChainSequence() == position) {
                    return true;
                }
            }

            // A source with neither a chain id nor a linked chain id never links to anything.
            return false;
        }

        // otherwise the source must point to the target's shape id
        return (source.getNextTextboxId() == target.getShapeId());
    }

    /**
     * Links this textbox with the specified one and throws an exception if the two shapes can't be linked.
     */
    private void linkShape(LinkedTextbox target) {
        // Validation runs first, so nothing is written when linking is rejected. Any non-empty
        // message becomes an IllegalArgumentException.
        String message = validateLink(target);
        if (StringUtils.hasContent(message))
            throw new IllegalArgumentException(message);
        PictureBullet source1 = shape;
        PictureBullet source2 = target.getShape();

        if (source1.getMarkupLanguage() == 0) {
            int levelX = shape.getChainId();
            int levelY = shape.getLinkedChainId();
            // The target is appended right after the source: at sequence 1 after a root, or at the
            // source sequence + 1 after a follower. A source outside any chain starts a new one
            // below.
            if (levelX > 0) {
                source2.setLinkedChainId(levelX);
                source2.setChainSequence(1);
            } else if (levelY > 0) {
                source2.setLinkedChainId(levelY);
                source2.setChainSequence(shape.getChainSequence() + 1);
            } else {
                // start a new chain with this shape as its root
                int parent = shape.getDocument().newChainId();
                shape.setChainId(parent);
                source2.setLinkedChainId(parent);
                source2.setChainSequence(1);
            }

            source2.onLinked();
            // When both shapes have a shape from getLinkedShape, those two are linked in turn
            // through linkTo, so the paired chains stay in step.
            LinkedTextbox root = wrapNextShape(source1);
            LinkedTextbox next = wrapNextShape(source2);

            if ((root != null) && (next != null)) {
                root.linkTo(next);
            }

            return;
        }

        // link by the target's shape id
        source1.setNextTextboxId(source2.getShapeId());
    }

    /**
     * Validates linking between two specified shapes.
     *
     * @return an empty string when linking succeeds, otherwise validation message is returned.
     */
    private String validateLink(LinkedTextbox target) {
        LinkedTextbox nextTarget = target;

        // Each pass checks one source/target pair. For markup language 0 it then moves on to the
        // shapes from getLinkedShape, so every paired link is validated before anything is
        // changed. The loop ends when either side has no linked shape.
        for (LinkedTextbox source = this; ; ) {
            PictureBullet source1 = source.shape;
            PictureBullet source2 = nextTarget.getShape();

            if (source.shape == null || nextTarget.getShape() == null) {
                return ("Invalid target textbox.");
            }

            // A shape cannot be linked to itself, which is detected by an equal shape id.
            if (source.shape.getShapeId() == source2.getShapeId()) {
                return ("Invalid target textbox.");
            }

            if (source1.getDocument() == null || source1.getDocument() != source2.getDocument()) {
                return (
                        "Parent document of the linked textboxes must be the same."
                );
            }

            if (canStoreText(source1) == false) {
                return ("Please, make sure both shapes are able to store a text.");
            }

            if (canStoreText(source2) == false) {
                return ("Please, make sure both shapes are able to store a text.");
            }

            // The target must be empty.
            String targetText = source2.getText();
            // The target counts as empty when its text is "" or a single "\r".
            if (StringUtil.areEqual(targetText, "") == false && "\r".equals(targetText) == false) {
                return ("Target textbox must be empty.");
            }

            if (source1.getMarkupLanguage() != source2.getMarkupLanguage()) {
                // It's not allowed to link VML and DML shapes
                return (
                        "Source and target textboxes must use the same markup language (DML/VML)."
                );
            }

            // getNextLink and getPreviousLink refresh their cached links, so these checks see the
            // current document state.
            if (source.getNextLink() != null) {
                return ("This textbox already has a link.");
            }

            if (nextTarget.getPreviousLink() != null) {
                return (
                        "Target textbox must not be a part of another linked chain."
                );
            }

            // Both shapes must either have or lack story type 3, and the same for story type 4.
            if (source.differsInStory(source2, 3)
                    || source.differsInStory(source2, 4)) {
                return ("Different story types of textboxes.");
            }

            if (source.shape.getMarkupLanguage() == 0) {
                LinkedTextbox next1 = wrapNextShape(source1);
                LinkedTextbox next2 = wrapNextShape(source2);
                if ((next1 != null) && (next2 != null)) {
                    source = next1;
                    nextTarget = next2;
                } else {
                    break;
                }
            } else {
                // returns an empty string to indicate successful validation
                return "";
            }
        }

        return "";
    }

    /**
     * Returns an instance of LinkedTextbox for the next textbox in a linked chain.
     * Null if there is no next textbox.
     */
    private static LinkedTextbox wrapNextShape(PictureBullet h) {
        if (h.getLinkedShape() == null) {
            return null; // no more shapes in the chain.
        }

        return ((PictureBullet) h.getLinkedShape()).getLinkedTextbox();
    }

    /**
     * Indicates whether only one of this textbox and the given shape has the story.
     */
    private boolean differsInStory(Graphic shape, int storyType) {
        // Return true if one shape has story but second one does not have.
        return ((this.shape.getStory(storyType) != null ? true : false) !=
                (shape.getStory(storyType) != null ? true : false)
        );
    }

    /**
     * Internal. Determines whether the shape can store text.
     */
    private static boolean canStoreText(Graphic sh) {
        // Node type 202 can store text even without children; any other shape needs child nodes.
        return (sh.getNodeType() == 202 || sh.hasChildNodes());
    }
}
