package com.lanrenia.sdk.analy.data;

/**
 * 统计模块数据契约接口
 */
interface AnalyContract {

}
