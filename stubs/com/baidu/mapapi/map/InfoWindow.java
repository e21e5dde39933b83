/*
 * Stand-in for the Baidu map SDK: a pop-up over the map (declared by the screens, never shown).
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
