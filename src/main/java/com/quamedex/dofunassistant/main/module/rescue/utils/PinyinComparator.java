/*
 * Orders vehicle types by their cbi_initial string, and separately orders contact members by
 * avatar string, with the "@" and "#" markers pinned to the two ends.
 */
package com.quamedex.dofunassistant.main.module.rescue.utils;

import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.module.rescue.model.ContactModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so both arguments must be VehicleType instances or the casts
        // throw ClassCastException.
        return compareByInitial((VehicleType) o1, (VehicleType) o2);
    }

    // Entries marked "@" sort before the others, entries marked "#" after them.
    public int compareMembers(ContactModel.MembersEntity o1, ContactModel.MembersEntity o2) {
        if (o1.getAvatar().equals("@")
                || o2.getAvatar().equals("#")) {
            return -1;
        } else if (o1.getAvatar().equals("#")
                || o2.getAvatar().equals("@")) {
            return 1;
        } else {
            return o1.getAvatar().compareTo(o2.getAvatar());
        }
    }

    /**
     * Uses plain String.compareTo, so "A" sorts before "B" and every uppercase letter before any
     * lowercase one. A null initial on o1 throws NullPointerException.
     */
    public int compareByInitial(VehicleType o1, VehicleType o2) {
        return o1.getCbi_initial().compareTo(o2.getCbi_initial());
    }
}
