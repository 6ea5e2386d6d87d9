/*
 * Picks the push path: PushXm, PushHw, or the default PushClientService.
 */
package com.welvaren.push;

public enum  OsType
{
    OS_XIAOMI,
    OS_HUAWEI,
    OS_DEFAULT
}
