/*
 * Tests how AsepriteDefinition.initialize reads exported frame keys and frame tags. The number
 * after the last space of a key is the frame's index. A word in parentheses picks the frame's
 * layer when the model has layers. A tag lists its frames either as a from-to range or as an
 * explicit list.
 */
package com.valrarix.hellevator.lib.aseprite;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.google.gson.Gson;
import com.valrarix.hellevator.dao.ModelDefinition;
import com.valrarix.hellevator.lib.TexturesLib;
import org.junit.jupiter.api.Test;

class AsepriteDefinitionTest {
    static final String FRAME = "{\"frame\":{\"x\":0,\"y\":0,\"w\":8,\"h\":8}}";

    /**
     * Each F in keys becomes the same 8 by 8 frame JSON. The model's dir and layers flag are set
     * before initialize is called.
     */
    AsepriteDefinition sheet(String dir, boolean layers, String keys, String tags) {
        AsepriteDefinition sheet = new Gson().fromJson("{\"frames\":{" + keys.replace("F", FRAME)
                + "},\"meta\":{\"image\":\"" + dir + ".png\",\"frameTags\":[" + tags + "]}}", AsepriteDefinition.class);
        sheet.modelDefinition = new ModelDefinition();
        sheet.modelDefinition.dir = dir;
        sheet.modelDefinition.layers = layers;
        sheet.initialize(mock(TexturesLib.class));
        return sheet;
    }

    @Test
    void plainKeysAndTagsFromToAndExplicitFrames() {
        AsepriteDefinition sheet = sheet("imp", false,
                "\"imp 0.aseprite\":F,\"imp 1.aseprite\":F,\"imp 12.aseprite\":F",
                "{\"name\":\"run\",\"from\":0,\"to\":1},{\"name\":\"hit\",\"frames\":[12,0,12]}");
        // Index 12 comes from the number in "imp 12.aseprite", not from the key's third position.
        assertEquals(12, sheet.getByIdx(12).idx);
        assertSame(sheet.frames.get("imp 1.aseprite"), sheet.getByIdx(1));
        // "from" 0 "to" 1 expands inclusively to {0, 1}, and an explicit list keeps its order and
        // its repeats.
        assertArrayEquals(new int[] {0, 1}, sheet.animations.get("run").frames);
        assertArrayEquals(new int[] {12, 0, 12}, sheet.animations.get("hit").frames);
    }

    @Test
    void layeredKeysGoToTheirLayer() {
        AsepriteDefinition sheet = sheet("box", true,
                "\"box (lid) 0.aseprite\":F,\"box (lid) 3.aseprite\":F,\"box (base) 0.aseprite\":F", "");
        // With layers on, lid 0 and base 0 share an index yet are distinct frames, each found
        // under its own layer.
        assertSame(sheet.frames.get("box (lid) 3.aseprite"), sheet.getByIdx("lid", 3));
        assertSame(sheet.frames.get("box (base) 0.aseprite"), sheet.getByIdx("base", 0));
        assertNotSame(sheet.getByIdx("lid", 0), sheet.getByIdx("base", 0));
    }
}
