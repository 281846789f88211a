/*
 * Collects an ordered run of drawing commands, each paired with a CommandType index, and writes
 * them space-separated, optionally wrapped in braces and preceded by " page ". Callers holding a
 * raw opcode go through OPCODE_INDEX, which maps it to the index and rejects an unknown opcode
 * with an IllegalArgumentException carrying the opcode. The indices and commands lists grow
 * together and stay the same length. copy gives independent lists that still share the command
 * objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class GraphicsState extends MathPrimitive {
    private boolean page = false;
    private java.util.List<Integer> indices = new java.util.ArrayList<Integer>();
    private java.util.List<TypedCommand> commands = new java.util.ArrayList<TypedCommand>();

    /**
     * Maps opcodes to CommandType values, and several opcodes share one: 51, 52 and 53 all give
     * FILL_COLOR 3, while 307, 308 and 309 give STROKE_COLOR 4.
     */
    private static java.util.Map<Integer, Integer> OPCODE_INDEX =
            new java.util.HashMap<Integer, Integer>();

    static {
        OPCODE_INDEX.put(48, 0);
        OPCODE_INDEX.put(49, 1);
        OPCODE_INDEX.put(50, 2);
        OPCODE_INDEX.put(51, 3);
        OPCODE_INDEX.put(307, 4);
        OPCODE_INDEX.put(52, 3);
        OPCODE_INDEX.put(308, 4);
        OPCODE_INDEX.put(53, 3);
        OPCODE_INDEX.put(309, 4);
        OPCODE_INDEX.put(54, 5);
        OPCODE_INDEX.put(57, 7);
        OPCODE_INDEX.put(58, 8);
        OPCODE_INDEX.put(59, 9);
        OPCODE_INDEX.put(60, 10);
        OPCODE_INDEX.put(61, 11);
        OPCODE_INDEX.put(62, 12);
        OPCODE_INDEX.put(63, 13);
        OPCODE_INDEX.put(64, 14);
        OPCODE_INDEX.put(65, 15);
    }

    /**
     * Unboxes the mapped index, so 54 returns PATH 5, and 40 throws with the message "40".
     */
    private static int toIndex(int opcode) {
        java.lang.Integer index = OPCODE_INDEX.get(opcode);
        if (index != null)
            return index;
        throw new IllegalArgumentException(Integer.toString(opcode));
    }

    GraphicsState() {
    }

    GraphicsState(boolean page) {
        this();
        this.page = page;
    }

    /**
     * Starts with one command, and an unmapped opcode throws before anything is stored.
     */
    GraphicsState(int opcode, TypedCommand cmd) {
        this();

        addCommand(opcode, cmd, true);
    }

    GraphicsState(int opcode, TypedCommand cmd, boolean page) {
        this(page);
        addCommand(opcode, cmd, true);
    }

    boolean isPage() {
        return page;
    }

    java.util.List<Integer> getIndices() {
        return indices;
    }

    java.util.List<TypedCommand> getCommands() {
        return commands;
    }

    /**
     * Takes an index that is already a CommandType value, unlike the overload below, and appends
     * to both lists in step.
     */
    void addCommand(int index, TypedCommand cmd) {
        indices.add(index);
        commands.add(cmd);
    }

    /**
     * Converts the opcode with toIndex, so an unknown opcode throws and neither list changes.
     */
    void addCommand(int opcode, TypedCommand cmd, boolean side) {
        addCommand(toIndex(opcode), cmd);
    }

    GraphicsState copy() {
        GraphicsState gs = new GraphicsState();
        gs.page = page;
        // Adding to the copy leaves this state's lists unchanged.
        gs.indices = new java.util.ArrayList<Integer>(indices);
        gs.commands = new java.util.ArrayList<TypedCommand>(commands);
        return gs;
    }

    @Override
    void write(NodeVisitor visitor, boolean envelope) {
        // An empty state writes nothing at all, not even the page marker or braces.
        if (0 == indices.size())
            return;

        if (page)
            visitor.write(" page ");

        if (envelope)
            visitor.writeChar('{');

        for (int i = 0; i < commands.size(); i++) {
            TypedCommand cmd = commands.get(i);
            cmd.write(visitor);
            // Separators go only between commands, so two commands write "A B" with no trailing
            // space.
            if (i < commands.size() - 1)
                visitor.writeChar(' ');
        }

        if (envelope)
            visitor.writeChar('}');
    }

    /**
     * Named constants for the values stored in indices; the static block registers a display name
     * for each one.
     */
    static final class CommandType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase {
        private CommandType() {
        }

        public static final int SAVE_GS = 0;
        public static final int RESTORE_GS = 1;
        public static final int TRANSFORM = 2;
        public static final int FILL_COLOR = 3;
        public static final int STROKE_COLOR = 4;
        public static final int PATH = 5;
        public static final int CLIP_PATH = 6;
        public static final int LINE_WIDTH = 7;
        public static final int LINE_JOIN = 8;
        public static final int MITER_LIMIT = 9;
        public static final int LINE_START_CAP = 10;
        public static final int LINE_END_CAP = 11;
        public static final int LINE_DASH_CAP = 12;
        public static final int LINE_DASH = 13;
        public static final int STROKE_OPACITY = 14;
        public static final int FILL_OPACITY = 15;

        static {
            register(new EnumBuilder(CommandType.class, Integer.class) {
                {
                    add("SaveGs", SAVE_GS);
                    add("RestoreGs", RESTORE_GS);
                    add("Transform", TRANSFORM);
                    add("FillColor", FILL_COLOR);
                    add("StrokeColor", STROKE_COLOR);
                    add("Path", PATH);
                    add("ClipPath", CLIP_PATH);
                    add("LineWidth", LINE_WIDTH);
                    add("LineJoin", LINE_JOIN);
                    add("MiterLimit", MITER_LIMIT);
                    add("LineStartCap", LINE_START_CAP);
                    add("LineEndCap", LINE_END_CAP);
                    add("LineDashCap", LINE_DASH_CAP);
                    add("LineDash", LINE_DASH);
                    add("StrokeOpacity", STROKE_OPACITY);
                    add("FillOpacity", FILL_OPACITY);
                }
            });
        }
    }
}
