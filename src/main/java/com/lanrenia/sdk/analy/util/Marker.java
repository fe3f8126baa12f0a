package com.lanrenia.sdk.analy.util;

/**
 * 标识接口
 */
interface Marker {
}
