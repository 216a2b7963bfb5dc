/*
 * Holds one layer's name from the sheet's metadata.
 */
package com.valrarix.hellevator.lib.aseprite;

public class Layer {
    public String name;
}
