/*
 * Stand-in for the Baidu map SDK: what an overlay added to the map is made from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
