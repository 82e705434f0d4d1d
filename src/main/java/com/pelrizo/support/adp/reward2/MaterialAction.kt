/*
 * Action names that AdCacheTask writes first in each material log.
 */
package com.pelrizo.support.adp.reward2

enum class MaterialAction {
    PRE, SHOW, CLICK
}
