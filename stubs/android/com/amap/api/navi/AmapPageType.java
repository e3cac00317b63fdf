// Stand-in for AMap navigation's page type.
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
