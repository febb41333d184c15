// Stand-in for Attributes of the swipe-row library (com.daimajia.swipe), which no registry serves.
// A small stand-in written from the app's calls.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes the other open one. Multiple: rows open independently. */
    public enum Mode { Single, Multiple }
}
