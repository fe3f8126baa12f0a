package com.lanrenia.sdk.analy.data.source.local;

/**
 * 本地数据源接口
 */
interface LocalSource {

}
