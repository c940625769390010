// Stand-in written for this project for the Baidu map SDK (com.baidu.mapapi): something added to the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
