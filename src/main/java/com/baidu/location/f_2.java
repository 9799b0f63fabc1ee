package com.baidu.location;

import android.content.Context;

/** Holds the service context that every part uses. */
public class f_2 {
    public static Context g;
    /** The location-state observer is on. */
    public static boolean h;
}
