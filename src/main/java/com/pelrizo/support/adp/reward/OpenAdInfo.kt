package com.pelrizo.support.adp.reward

/**
 * The app that the shown ad promotes.
 * @param pgm     包名
 * @param scheme  deep link
 * @param type    交互类型
 */
data class OpenAdInfo(
    var pgm: String?,
    var scheme: String?,
    val type: String
)
