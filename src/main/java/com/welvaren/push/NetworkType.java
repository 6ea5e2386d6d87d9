/*
 * Connection categories: none, 2G, 3G, 4G, Wi-Fi or unknown.
 */
package com.welvaren.push;

public enum  NetworkType
{
    NET_NO,
    NET_2G,
    NET_3G,
    NET_4G,
    NET_WIFI,
    NET_UNKNOWN
}
