/*
 * Stand-in for the Baidu map SDK: the image of a marker (no renderer draws it here).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
