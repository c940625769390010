/*
 * Sorts menu entity lists in place by ascending getSort value, with one method for each entity
 * type.
 */
package com.torrovex.bsst.utils;

import com.torrovex.bsst.entity.main.MainMenuEnitity;
import com.torrovex.bsst.entity.main.MenuEnitity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {
    public static void quickSort(List<MainMenuEnitity> mList) {
        // Collections.sort is stable, so entries with equal sort values keep their relative order;
        // for example, sort values 3, 1, 2 end up as 1, 2, 3.
        Collections.sort(mList, new Comparator<MainMenuEnitity>() {
            @Override
            public int compare(MainMenuEnitity lhs, MainMenuEnitity rhs) {
                return lhs.getSort() - rhs.getSort();
            }});
    }

    public static void fouthSort(List<MenuEnitity> mList) {
        // Same ascending ordering for MenuEnitity, reordering the passed list itself.
        Collections.sort(mList, new Comparator<MenuEnitity>() {
            @Override
            public int compare(MenuEnitity o1, MenuEnitity o2) {
                return o1.getSort()-o2.getSort();
            }
        });
    }

}
