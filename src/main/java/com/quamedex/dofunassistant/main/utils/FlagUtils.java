/*
 * Bit-mask test. For example, hasFlag(0b0110, 0b1110) is true and hasFlag(0b0110, 0b0100) is
 * false, and a flag of 0 is always true.
 */
package com.quamedex.dofunassistant.main.utils;

public class FlagUtils {

    /**
     * True when every bit of flag is set in flags.
     */
    public static boolean hasFlag(int flag, int flags) {
        return (flags & flag) == flag;
    }
}
