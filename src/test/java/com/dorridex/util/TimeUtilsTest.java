/*
 * Checks TimeUtils.formatRelativeTime: it takes a time some seconds before now, written as
 * yyyy-MM-dd HH:mm:ss, and checks the label it falls under, from just now through minutes, hours
 * and days to a full date, with unparseable input returned unchanged.
 */
package com.dorridex.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TimeUtilsTest {

    private static String ago(long seconds) {
        return TimeUtils.formatRelativeTime(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000)));
    }

    @Test
    public void relativeTimeCountsMinutesHoursAndDays() {
        assertEquals("刚刚", ago(30));
        assertEquals("20分钟前", ago(25 * 60));
        // 90 minutes gives 1小时前, so hours are truncated, not rounded.
        assertEquals("1小时前", ago(90 * 60));
        assertEquals("3小时前", ago(3 * 3600 + 60));
        assertEquals("10小时前", ago(10 * 3600 + 60));
        assertEquals("3天前", ago(3 * 86400 + 60));
        long old = System.currentTimeMillis() - 90L * 86400 * 1000;
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(old)),
                TimeUtils.formatRelativeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(old))));
        // Text that does not parse comes back as it was given.
        assertEquals("not a time", TimeUtils.formatRelativeTime("not a time"));
    }
}
