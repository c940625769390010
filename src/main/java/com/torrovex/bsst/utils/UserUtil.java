/*
 * Declares an empty class with no fields or methods.
 */
package com.torrovex.bsst.utils;

public class UserUtil {
}
