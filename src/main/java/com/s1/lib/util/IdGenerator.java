/*
 * Hands out ids from the millisecond clock, moving past the last id when the clock has not
 * advanced. For example, two calls in millisecond 1000 return 1000 and then 1001, and a clock that
 * steps back to 999 gives 1002.
 */
package com.s1.lib.util;

/**
 * 生成进程内唯一的 id：以毫秒时间为基础，同一毫秒内递增，所以不会重复且单调增大。
 */
public final class IdGenerator {
    private static long lastId;

    private IdGenerator() {
    }

    public static synchronized long generateId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }
}
