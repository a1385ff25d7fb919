package com.NorreVel.utils;

import java.util.Comparator;

/**
 * Orders contacts A to Z by their index letter, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<Person> {

    @Override
    public int compare(Person o1, Person o2) {
        String a = o1.getNamefrist();
        String b = o2.getNamefrist();
        boolean aOther = "#".equals(a);
        boolean bOther = "#".equals(b);
        if (aOther || bOther) {
            return aOther == bOther ? 0 : (aOther ? 1 : -1);
        }
        return a.compareTo(b);
    }
}
