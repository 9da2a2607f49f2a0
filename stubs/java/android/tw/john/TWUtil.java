/*
 * Stand-in for android.tw.john.TWUtil, the head unit's firmware class (it opens the unit's device
 * and reads values such as the OEM id). This machine has no such unit: open() fails, as it does
 * there, so every caller takes its "no unit" path. Only the members the callers use.
 */
package android.tw.john;

public class TWUtil {

    public TWUtil() {
    }

    /**
     * Returns 0 when the unit opens; here always -1, there is no unit.
     */
    public int open(short[] flags) {
        return -1;
    }

    /**
     * Never reached here, since open() fails; -1 as for a unit that is not open.
     */
    public int write(int what) {
        return -1;
    }

    public void close() {
    }
}
