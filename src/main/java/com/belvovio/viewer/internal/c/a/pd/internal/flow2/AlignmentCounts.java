/*
 * Keeps eight integer counters and exposes each through plain Java getters and setters and through
 * name-based member access inherited from BaseProcessor. Each counter answers to two names: its
 * field name, and an alias such as "ALikeTopCount" or "IntersectedByXCount". The alias cases go
 * through the setters and the field-name cases write the field directly, with the same result. A
 * method-style name such as "get_ALikeTopCount" resolves in getMember to a MethodReference and
 * runs in invokeMember. Any name the switches do not match is handed to the base class, so these
 * lookups only extend what BaseProcessor already answers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.core.engine.pd.internal.reflection.BaseProcessor;
import com.belvovio.viewer.internal.core.engine.pd.internal.reflection.EmptyOptions;
import com.belvovio.viewer.internal.core.engine.pd.internal.reflection.MethodReference;
import com.belvovio.viewer.internal.core.engine.pd.internal.reflection.ValueConverter;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ObjectList;

/**
 * All counters are public fields, so code holding an instance can also write them directly,
 * bypassing the setters and the name-based dispatchers alike.
 */
public class AlignmentCounts extends BaseProcessor
{
    /**
     * Of the six same* counters, only left, right and center X feed the predicates below; top,
     * bottom and center Y are only stored, printed and reachable by name.
     */
    public int sameTopCount;
    public int sameBottomCount;
    public int sameRightCount;
    public int sameLeftCount;
    public int sameCenterXCount;
    public int sameCenterYCount;
    /**
     * Reachable by name as "intersectedByX" or "IntersectedByXCount"; intersectedByY likewise
     * under "intersectedByY" or "IntersectedByYCount". No predicate here reads either one.
     */
    public int intersectedByX;
    public int intersectedByY;

    /**
     * Does not call initialize, but every counter still starts at 0 because Java sets int fields
     * to 0 by default; the options argument is not read.
     */
    public AlignmentCounts (EmptyOptions options)
    {
    }
    /**
     * Calls initialize, which writes 0 into the same eight fields. The result matches the other
     * constructor: all counters at zero.
     */
    public AlignmentCounts()
    {
            initialize(this);
    }
    /**
     * Static and protected, so a subclass constructor can zero an instance through it; its effect
     * is the same as reset().
     */
    protected static void initialize(AlignmentCounts alignmentCounts) {
        alignmentCounts.intersectedByY = 0;
        alignmentCounts.intersectedByX = 0;
        alignmentCounts.sameCenterYCount = 0;
        alignmentCounts.sameCenterXCount = 0;
        alignmentCounts.sameLeftCount = 0;
        alignmentCounts.sameRightCount = 0;
        alignmentCounts.sameBottomCount = 0;
        alignmentCounts.sameTopCount = 0;
    }
    /**
     * The chained assignment is evaluated from right to left, so intersectedByY gets 0 first and
     * every other counter receives that same 0. invokeMember calls this for the name
     * "dropStatistic".
     */
    public void reset()
    {
            sameTopCount = sameBottomCount = sameRightCount = sameLeftCount =
                    sameCenterXCount = sameCenterYCount = intersectedByX = intersectedByY = 0;
    }

    /**
     * True only when left, right and center X are all zero; for example, left 0, right 0 and
     * center X 1 gives false. Top, bottom, center Y and both intersection counters play no part.
     * Reachable as the property "HasUniquePositionByX" or the method "get_HasUniquePositionByX".
     */
    public boolean hasUniquePositionByX()
    {
            return getSameLeftCount() == 0 && getSameRightCount() == 0 && getSameCenterXCount() == 0;
    }

    /**
     * Reachable as the property "HasUniqueLeft" or the method "get_HasUniqueLeft"; only the left
     * counter is tested.
     */
    public boolean hasUniqueLeft()
    {
            return getSameLeftCount() == 0;
    }

    /**
     * Reachable as the property "HasUniqueRight" or the method "get_HasUniqueRight"; only the
     * right counter is tested.
     */
    public boolean hasUniqueRight()
    {
            return getSameRightCount() == 0;
    }

    /**
     * A strict comparison: right 3 and left 1 gives true, equal counts such as 2 and 2 give false,
     * and 0 and 0 give false. invokeMember runs it for the name "couldHaveRightAlighment", spelled
     * that way.
     */
    public boolean couldHaveRightAlignment()
    {
            return sameRightCount > sameLeftCount;
    }

    public int getSameTopCount() {
		return sameTopCount;
	}

	/**
	 * Every setter returns the value just stored, so that invokeMember can hand that value back as
	 * the result of the matching "set_..." call.
	 */
	public int setSameTopCount(int sameTopCount) {
		this.sameTopCount = sameTopCount;
                return sameTopCount;
	}

	public int getSameBottomCount() {
		return sameBottomCount;
	}

	public int setSameBottomCount(int sameBottomCount) {
		this.sameBottomCount = sameBottomCount;
                return sameBottomCount;
	}

	public int getSameLeftCount() {
		return sameLeftCount;
	}

	public int setSameLeftCount(int sameLeftCount) {
		this.sameLeftCount = sameLeftCount;
                return sameLeftCount;
	}

	public int getSameRightCount() {
		return sameRightCount;
	}

	public int setSameRightCount(int sameRightCount) {
		this.sameRightCount = sameRightCount;
                return sameRightCount;
	}

	public int getSameCenterXCount() {
		return sameCenterXCount;
	}

	public int setSameCenterXCount(int sameCenterXCount) {
		this.sameCenterXCount = sameCenterXCount;
                return sameCenterXCount;
	}

	public int getSameCenterYCount() {
		return sameCenterYCount;
	}

	public int setSameCenterYCount(int sameCenterYCount) {
		this.sameCenterYCount = sameCenterYCount;
                return sameCenterYCount;
	}

	public int getIntersectedByX() {
		return intersectedByX;
	}

	public int setIntersectedByX(int intersectedByX) {
		this.intersectedByX = intersectedByX;
                return intersectedByX;
	}

	public int getIntersectedByY() {
		return intersectedByY;
	}

	public int setIntersectedByY(int intersectedByY) {
		this.intersectedByY = intersectedByY;
                return intersectedByY;
	}

	@Override
    public String toString()
    {
            // Builds one line of labels and values joined by "| ". With every counter at zero it
            // starts "sameTopCount 0| sameBottomCount0| sameRightCount 0". invokeMember returns
            // this text for the name "toString".
            return
                    "sameTopCount " + sameTopCount +
                    "| sameBottomCount" + sameBottomCount +
                    "| sameRightCount " + sameRightCount +
                    "| sameLeftCount " + sameLeftCount +
                    "| sameCenterXCount " + sameCenterXCount +
                    "| sameCenterYCount " + sameCenterYCount +
                    "| intersectedByX " + intersectedByX +
                    "| intersectedByY " + intersectedByY;
    }

    // Sets a numeric member by name; unknown names go to the base class.
 @Override
	public double setDoubleMember(String name, double value, boolean raiseOnFailure) {
    	 // fallThrough stays true in this method, so any name the switch does not match goes to
    	 // the base class.
    	 boolean fallThrough = true;
    	 // Switching on a null String throws NullPointerException, so a null name skips the switch
    	 // and is handed straight to the base class.
    	 if (name != null)
    	 switch (name)
    	 {
            // The (int) cast truncates toward zero: 3.9 is stored as 3 and -2.7 as -2. NaN becomes
            // 0, and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE. The
            // method still returns the original double, so setting 3.9 returns 3.9 while the field
            // holds 3.
            case "ALikeBottomCount":
                    setSameBottomCount((int) value);
                    return value;
            // Field-name cases assign the field directly, while alias cases such as
            // "ALikeBottomCount" call the setter; both leave the same value in the same field.
            case "sameCenterXCount":
                    this.sameCenterXCount = (int) value;
                    return value;
            case "sameLeftCount":
                    this.sameLeftCount = (int) value;
                    return value;
            case "sameCenterYCount":
                    this.sameCenterYCount = (int) value;
                    return value;
            case "sameBottomCount":
                    this.sameBottomCount = (int)value;
                    return value;
            case "ALikeRightCount":
                    setSameRightCount((int) value);
                    return value;
            case "ALikeLeftCount":
                    setSameLeftCount((int) value);
                    return value;
            case "ALikeCenterXCount":
                    setSameCenterXCount((int) value);
                    return value;
            case "ALikeCenterYCount":
                    setSameCenterYCount((int) value);
                    return value;

            case "intersectedByX":
                    this.intersectedByX = (int) value;
                    return value;
            case "intersectedByY":
                    this.intersectedByY = (int)value;
                    return value;

            case "sameRightCount":
                    this.sameRightCount = (int) value;
                    return  value;

            case "sameTopCount":
                    this.sameTopCount = (int) value;
                    return value;
            case "ALikeTopCount":
                    setSameTopCount((int) value);
                    return value;
            case "IntersectedByXCount":
                    setIntersectedByX((int) value);
                    return value;
            case "IntersectedByYCount":
                    setIntersectedByY((int) value);
                    return value;
            default:
                    break;
    	 }
    	 if (fallThrough)
             return super.setDoubleMember(name, value, raiseOnFailure);
    	 else return 0;
    }

    // Sets a member from an arbitrary value by name; unknown names go to the base class.
    @Override
    public Object setMember(String name, Object value, boolean raiseOnFailure)
    {
            // As in setDoubleMember, fallThrough never becomes false here, so unmatched names
            // always reach the base class.
            boolean fallThrough = true;
            // The null check keeps the String switch from throwing, so a null name goes to the
            // base class.
            if (name != null)
            switch (name) {
                    case "ALikeBottomCount":
                            // The return value is the argument as passed in, not the int that
                            // ValueConverter.toInt produced and stored.
                            setSameBottomCount(ValueConverter.toInt( value));
                            return value;
                    case "sameCenterXCount":
                            this.sameCenterXCount =  ValueConverter.toInt(value);
                            return value;
                    case "sameLeftCount":
                            this.sameLeftCount =  ValueConverter.toInt(value);
                            return value;
                    case "sameCenterYCount":
                            this.sameCenterYCount =  ValueConverter.toInt(value);
                            return value;
                    case "sameBottomCount":
                            this.sameBottomCount = ValueConverter.toInt(value);
                            return value;
                    case "ALikeRightCount":
                            setSameRightCount(ValueConverter.toInt(value));
                            return value;
                    case "ALikeLeftCount":
                            setSameLeftCount(ValueConverter.toInt(value));
                            return value;
                    case "ALikeCenterXCount":
                            setSameCenterXCount( ValueConverter.toInt(value));
                            return value;
                    case "ALikeCenterYCount":
                            setSameCenterYCount( ValueConverter.toInt(value));
                            return value;

                    case "intersectedByX":
                            this.intersectedByX =  ValueConverter.toInt(value);
                            return value;
                    case "intersectedByY":
                            this.intersectedByY = ValueConverter.toInt(value);
                            return value;

                    case "sameRightCount":
                            this.sameRightCount = ValueConverter.toInt(value);
                            return  value;

                    case "sameTopCount":
                            this.sameTopCount = ValueConverter.toInt(value);
                            return value;
                    case "ALikeTopCount":
                            setSameTopCount (ValueConverter.toInt(value));
                            return value;
                    case "IntersectedByXCount":
                            setIntersectedByX (ValueConverter.toInt(value));
                            return value;
                    case "IntersectedByYCount":
                            setIntersectedByY(ValueConverter.toInt(value));
                            return value;
                    default:
                            break;
            }
            if (fallThrough)
                    return  super.setMember(name, value, raiseOnFailure);
            else return null;
    }

    // Reads a member by name; method names yield a reference to the method.
    @Override
    public Object getMember(String name, boolean hasObject, boolean byRef, boolean noError)
    {
            // Answers three kinds of names. Counter names return the current value boxed as an
            // Integer. The three "Has..." names evaluate their predicate now and return a Boolean.
            // Method names return a MethodReference built from this object and the same name. Each
            // such method name has a matching case in invokeMember. hasObject, byRef and noError
            // are only passed on to the base class.
            boolean fallThrough = true;
            // A null name skips the switch, which would otherwise throw, and goes to the base
            // class.
            if (name != null)
            switch (name) {
                    case "ALikeBottomCount":
                            return getSameBottomCount();
                    case "toString":
                            // A reference, not the text; the string is built only when
                            // invokeMember later receives "toString".
                            return new MethodReference(this, "toString");
                    case "sameCenterXCount":
                            return sameCenterXCount;
                    case "sameLeftCount":
                            return sameLeftCount;
                    case "sameCenterYCount":
                            return sameCenterYCount;
                    case "set_ALikeBottomCount":
                            return new MethodReference(this, "set_ALikeBottomCount");
                    case "get_HasUniqueRight":
                            return new MethodReference(this, "get_HasUniqueRight");
                    case "sameBottomCount":
                            return sameBottomCount;
                    case "ALikeRightCount":
                            return getSameRightCount();
                    case "ALikeLeftCount":
                            return getSameLeftCount();
                    case "ALikeCenterXCount":
                            return getSameCenterXCount();
                    case "ALikeCenterYCount":
                            return getSameCenterYCount();
                    case "get_ALikeBottomCount":
                            return new MethodReference(this, "get_ALikeBottomCount");
                    case "get_IntersectedByXCount":
                            return new MethodReference(this, "get_IntersectedByXCount");
                    case "get_IntersectedByYCount":
                            return new MethodReference(this, "get_IntersectedByYCount");

                    case "intersectedByX":
                            return intersectedByX;
                    case "intersectedByY":
                            return intersectedByY;
                    case "set_ALikeRightCount":
                            return new MethodReference(this, "set_ALikeRightCount");
                    case "sameRightCount":
                            return sameRightCount;

                    case "dropStatistic":
                            return new MethodReference(this, "dropStatistic");
                    // The three "Has..." names can be read here but not written. Neither setter
                    // dispatcher has a case for them, and getDoubleMember does not list them
                    // either, so in those methods they go to the base class.
                    case "HasUniquePositionByX":
                            return hasUniquePositionByX();
                    case "set_ALikeCenterXCount":
                            return new MethodReference(this, "set_ALikeCenterXCount");
                    case "set_ALikeCenterYCount":
                            return new MethodReference(this, "set_ALikeCenterYCount");
                    case "set_ALikeTopCount":
                            return new MethodReference(this, "set_ALikeTopCount");
                    case "sameTopCount":
                            return sameTopCount;
                    case "get_ALikeLeftCount":
                            return new MethodReference(this, "get_ALikeLeftCount");
                    case "get_ALikeTopCount":
                            return new MethodReference(this, "get_ALikeTopCount");
                    case "HasUniqueRight":
                            return hasUniqueRight();
                    case "ALikeTopCount":
                            return getSameTopCount();
                    case "get_HasUniquePositionByX":
                            return new MethodReference(this, "get_HasUniquePositionByX");
                    case "get_ALikeRightCount":
                            return new MethodReference(this, "get_ALikeRightCount");
                    case "IntersectedByXCount":
                            return getIntersectedByX();
                    case "IntersectedByYCount":
                            return getIntersectedByY();
                    case "set_IntersectedByXCount":
                            return new MethodReference(this, "set_IntersectedByXCount");
                    case "set_IntersectedByYCount":
                            return new MethodReference(this, "set_IntersectedByYCount");
                    case "couldHaveRightAlighment":
                            return new MethodReference(this, "couldHaveRightAlighment");
                    case "get_HasUniqueLeft":
                            return new MethodReference(this, "get_HasUniqueLeft");
                    case "get_ALikeCenterXCount":
                            return new MethodReference(this, "get_ALikeCenterXCount");
                    case "get_ALikeCenterYCount":
                            return new MethodReference(this, "get_ALikeCenterYCount");
                    case "HasUniqueLeft":
                            return hasUniqueLeft();
                    case "set_ALikeLeftCount":
                            return new MethodReference(this, "set_ALikeLeftCount");
                    default:
                            break;
            }
            if (fallThrough)
                    return  super.getMember(name, hasObject, byRef, noError);
            else return null;
    }

    // Reads a numeric member by name; unknown names go to the base class.
    @Override
    public double getDoubleMember(String name, boolean hasObject, boolean noError)
    {
            // Each int counter is widened to double without loss. The Boolean "Has..." names and
            // the method names are not handled here and go to the base class.
            boolean fallThrough = true;
            // The null check keeps the String switch from throwing; a null name goes to the base
            // class.
            if (name != null)
            switch (name) {
                    case "ALikeBottomCount":
                            return getSameBottomCount();
                    case "sameCenterXCount":
                            return sameCenterXCount;
                    case "sameLeftCount":
                            return sameLeftCount;
                    case "sameCenterYCount":
                            return sameCenterYCount;
                    case "sameBottomCount":
                            return sameBottomCount;
                    case "ALikeRightCount":
                            return getSameRightCount();
                    case "ALikeLeftCount":
                            return getSameLeftCount();
                    case "ALikeCenterXCount":
                            return getSameCenterXCount();
                    case "ALikeCenterYCount":
                            return getSameCenterYCount();
                    case "intersectedByX":
                            return intersectedByX;
                    case "intersectedByY":
                            return intersectedByY;
                    case "sameRightCount":
                            return sameRightCount;

                    case "sameTopCount":
                            return sameTopCount;
                    case "ALikeTopCount":
                            return getSameTopCount();
                    case "IntersectedByXCount":
                            return getIntersectedByX();
                    case "IntersectedByYCount":
                            return getIntersectedByY();
                    default:
                            break;
            }
            if (fallThrough)
                    return super.getDoubleMember(name, hasObject, noError);
            else return 0;
    }

    // Invokes a method by name; "dropStatistic" resets the counters and returns null.
    @Override
    public Object invokeMember(String name, Object[] parameters)
    {
            // Each "set_..." case reads only parameters[0], converts it with ValueConverter.toInt
            // and returns the stored int boxed; any further parameters are ignored. An empty array
            // throws ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
            // The "get_..." cases and the predicate cases ignore parameters.
            boolean fallThrough = true;
            // A null name skips the switch, which would otherwise throw, and reaches the base
            // class.
            if (name != null)
            switch (name) {
                    case "toString":
                            return toString();
                    case "set_ALikeBottomCount":
                            return setSameBottomCount( ValueConverter.toInt(parameters[0]));
                    case "get_HasUniqueRight":
                            return hasUniqueRight();
                    case "get_ALikeBottomCount":
                            return getSameBottomCount();
                    case "get_IntersectedByXCount":
                            return getIntersectedByX();
                    case "get_IntersectedByYCount":
                            return getIntersectedByY();
                    case "set_ALikeRightCount":
                            return setSameRightCount(ValueConverter.toInt(parameters[0]));
                    // The only case that clears fallThrough. After reset() and the break, the
                    // method returns null instead of handing "dropStatistic" to the base class.
                    case "dropStatistic":
                            fallThrough = false;
                            reset();
                            break;
                    case "set_ALikeCenterXCount":
                            return setSameCenterXCount(ValueConverter.toInt(parameters[0]));
                    case "set_ALikeCenterYCount":
                            return setSameCenterYCount(ValueConverter.toInt(parameters[0]));
                    case "set_ALikeTopCount":
                            return setSameTopCount(ValueConverter.toInt(parameters[0]));
                    case "get_ALikeLeftCount":
                            return getSameLeftCount();
                    case "get_ALikeTopCount":
                            return getSameTopCount();
                    case "get_HasUniquePositionByX":
                            return hasUniquePositionByX();
                    case "get_ALikeRightCount":
                            return getSameRightCount();
                    case "set_IntersectedByXCount":
                            return setIntersectedByX(ValueConverter.toInt(parameters[0]));
                    case "set_IntersectedByYCount":
                            return setIntersectedByY(ValueConverter.toInt(parameters[0]));
                    case "couldHaveRightAlighment":
                            return couldHaveRightAlignment();
                    case "get_HasUniqueLeft":
                            return hasUniqueLeft();
                    case "get_ALikeCenterXCount":
                            return getSameCenterXCount();
                    case "get_ALikeCenterYCount":
                            return getSameCenterYCount();
                    case "set_ALikeLeftCount":
                            return setSameLeftCount(ValueConverter.toInt(parameters[0]));
                    default:
                            break;
            }
            if (fallThrough)
                    return  super.invokeMember(name, parameters);
            else return null;
    }

    // Adds the names of this class's members to the given list.
    @Override
    public void collectMemberNames(ObjectList<String> sink) {
            // Lists the 19 names that getMember answers as values: the eight field names, the
            // three "Has..." predicates and the eight aliases. The method-style names such as
            // "get_..." and "set_...", "toString" and "dropStatistic" are not listed.
            sink.add("intersectedByY");
            sink.add("intersectedByX");
            sink.add("sameCenterYCount");
            sink.add("sameCenterXCount");
            sink.add("sameLeftCount");
            sink.add("sameRightCount");
            sink.add("sameBottomCount");
            sink.add("sameTopCount");
            sink.add("HasUniquePositionByX");
            sink.add("HasUniqueRight");
            sink.add("HasUniqueLeft");
            sink.add("IntersectedByYCount");
            sink.add("IntersectedByXCount");
            sink.add("ALikeCenterYCount");
            sink.add("ALikeCenterXCount");
            sink.add("ALikeRightCount");
            sink.add("ALikeLeftCount");
            sink.add("ALikeBottomCount");
            sink.add("ALikeTopCount");

            // The base class adds its names after this class's, so this class's names come first
            // in the sink.
            super.collectMemberNames(sink);
    }
    }
