/*
 * Mutable holder for one startup cover entry, with every field defaulting to zero or an empty
 * string.
 */
package com.solratra.leya.home_page.entity

/**
 * 开机封面类
 */

class StartPageBean {

    var duration: Int = 0
    var id: String = ""
    var poster: String = ""
    var redirectType: Int = 0
    var redirectUrl: String = ""
    var status: String = ""
    var createTime: String = ""

}
