/*
 * Plain data holder naming a texture region with its size and position.
 */
package com.valrarix.hellevator.dao;

public class TextureDefinition
{

    public String name;
    public float w;
    public float h;
    public String texture;
    public  float x, y;

}
