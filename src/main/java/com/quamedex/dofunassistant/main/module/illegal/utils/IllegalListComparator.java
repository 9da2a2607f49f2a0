/*
 * Orders IllegalInfo by ascending sort value. On equal sort, a higher canHandle comes first, so
 * canHandle 1 precedes 0.
 */
package com.quamedex.dofunassistant.main.module.illegal.utils;

import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;

import java.util.Comparator;

public class IllegalListComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator casts both arguments, so sorting a list that holds anything other
        // than IllegalInfo throws ClassCastException.
        IllegalInfo info0 = (IllegalInfo) o1;
        IllegalInfo info1 = (IllegalInfo) o2;
        return compareInfo(info0, info1);
    }

    public int compareInfo(IllegalInfo info0, IllegalInfo info1) {
        if (info0.getSort() > info1.getSort()) {
            return 1;
        } else if (info0.getSort() < info1.getSort()) {
            return -1;
        } else {
            int sort0 = info0.getCanHandle();
            int sort1 = info1.getCanHandle();
            if (sort0 < sort1) {
                return 1;
            } else if (sort0 > sort1) {
                return -1;
            }
            return 0;
        }
    }

}
