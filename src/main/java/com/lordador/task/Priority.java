/*
 * Seven task priorities, declared as UI, then default, then background tiers.
 */
package com.lordador.task;

public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    // 一般调用使用的等级
    DEFAULT,
    // 后台进程调用使用的等级
    BG_TOP,
    BG_NORMAL,
    BG_LOW
}
