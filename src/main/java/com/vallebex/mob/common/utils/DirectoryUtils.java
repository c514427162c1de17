package com.vallebex.mob.common.utils;

import java.io.File;

public class DirectoryUtils {

    public static File makeDirectory(String dir_path,String dir){
        File f = new File(dir_path,dir);
        if (!f.exists()){
            f.mkdirs();
        }
        return f;
    }
}
