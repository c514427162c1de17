/*
 * Returns the File for parentPath/name, creating that directory and any missing parents when it
 * does not yet exist.
 */
package com.vallebex.mob.common.utils;

import java.io.File;

public class DirectoryUtils {

    public static File makeDirectory(String parentPath,String name){
        File directory = new File(parentPath,name);
        if (!directory.exists()){
            directory.mkdirs();
        }
        return directory;
    }
}
