/*
 * Declares an empty class with no fields or methods.
 */
package com.torrovex.bsst.temp.myentity;

public class NewListItemBean  {
}
