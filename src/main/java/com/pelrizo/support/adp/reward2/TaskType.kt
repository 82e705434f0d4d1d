/*
 * Timers that AdCacheTask.resetTask can restart; Explore refills the reward caches.
 */
package com.pelrizo.support.adp.reward2

enum class TaskType {
    Explore
}
