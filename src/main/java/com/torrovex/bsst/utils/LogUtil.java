/*
 * Prints a title and a value to standard output separated by two spaces, with a null value printed
 * as "null".
 */
package com.torrovex.bsst.utils;

public class LogUtil {

    public static void syso(String title, Object str) {
        System.out.println(title + "  " + str);
    }

}
