/*
 * Helpers that turn asset paths into libGDX file handles according to the running backend, list
 * the file names in a directory, and resize a rectangle about its centre. iOS, Android and WebGL
 * builds read internal storage and other backends read local storage, while on desktop listFiles
 * reads the android/assets directory straight from the filesystem.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;

import java.io.File;
import java.util.LinkedList;

public class GameUtils {
  public static FileHandle getFileHandle(String path) {
    if (Gdx.app.getType() == ApplicationType.iOS || Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.WebGL) {
      return Gdx.files.internal(path);
    }
    else {
      return getLocalFile(path);
    }
  }
  
  public static void scaleRect(Rectangle r, float factor) {
    float oldWidth = r.width, oldHeight = r.height;
    r.width *= factor;
    r.height *= factor;
    // Shifting by half the size change keeps the centre fixed: a 10-wide rectangle at x = 0 scaled
    // by 2 becomes 20 wide at x = -5.
    r.x -= (r.width - oldWidth) / 2;
    r.y -= (r.height - oldHeight) / 2;
  }
  
  public static FileHandle getLocalFile(String path) {
    return Gdx.files.local(path);
  }
  
  public static String[] listFiles(String path) {
    if (Gdx.app.getType() == ApplicationType.Desktop) {
      return new File("android/assets/" + path).list();
    }
    FileHandle handle = getFileHandle(path);
    LinkedList<String> list = new LinkedList<String>();
    FileHandle[] files = handle.list();
    for (FileHandle file : files) {
      list.add(file.name());
    }
    return list.toArray(new String[list.size()]);
  }
}
