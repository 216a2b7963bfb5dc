/*
 * Describes how one animated model is loaded and drawn: its format (Spine unless type is set to
 * Aseprite), source json, directory, atlas and texture, skins, modifiable slots with dark and
 * light colour lists, and named animations. It also holds draw offsets, a trim string, a scale and
 * flip and layer flags.
 */
package com.valrarix.hellevator.dao;

import com.valrarix.hellevator.lib.AnimDefinition;

import java.util.List;

public class ModelDefinition
{
    public static final int TYPE_SPINE = 0;
    public static final int TYPE_ASEPRITE = 1;
    public String json;
    public String dir;

    public List<AnimDefinition> animations;



    public String atlas;
    public String tex;
    public String[] skins;
    public String[] modSlots;
    public String[] modColorsD;
    public String[] modColorsL;

    /**
     * Linear search that returns the first animation whose name matches, or null when none does;
     * name must not be null and animations must be set.
     */
    public AnimDefinition getByName(String name)
    {
        for(AnimDefinition anim: this.animations )
            if (name.equals(anim.name ))
                return anim;
        return null;
    }

    public int type = TYPE_SPINE;

    public float x,y;
    public String trim="";
    public float scale = 1f;
    public boolean flipped = false;
    public boolean layers = false;
    public float telahScale = 1f;
    public boolean skipPixmap = false;
}
