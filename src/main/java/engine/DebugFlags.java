/*
 * Stores a global debug level and on/off flags in a shared BitSet.
 */
package engine;

import java.util.BitSet;

public class DebugFlags {
    public static int level;
    private static final BitSet flags = new BitSet();

    public static void setFlag(int flag, boolean on) {
        flags.set(flag, on);
    }
}
