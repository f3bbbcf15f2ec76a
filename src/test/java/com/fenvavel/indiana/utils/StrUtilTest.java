/*
 * Checks three StrUtil helpers by their results: parseUrl maps a URL's query to decoded or raw
 * values, IDCardValidate gives an empty string for a valid ID number and otherwise a message
 * naming the reason, and compare tells whether the first amount is at least the second.
 */
package com.fenvavel.indiana.utils;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StrUtilTest {

    @Test
    public void parseUrlGivesTheQueryAsAMap() {
        // The #top fragment must not leak into e, whose empty value stays an empty string.
        Map<String, String> map = StrUtil.parseUrl("http://h/pay/insertActRandomNum.do?g_id=1&name=%E5%BC%A0%20%E4%B8%89&e=#top", true);
        assertEquals(3, map.size());
        assertEquals("1", map.get("g_id"));
        assertEquals("张 三", map.get("name"));
        assertEquals("", map.get("e"));
        // Throws unless the returned map accepts new entries.
        map.put("userId", "9");
        assertEquals("%E5%BC%A0%20%E4%B8%89", StrUtil.parseUrl("http://h/a?name=%E5%BC%A0%20%E4%B8%89", false).get("name"));
        assertNull(StrUtil.parseUrl("http://h/html/pay/index.html", true));
        // A bare question mark counts as no query.
        assertNull(StrUtil.parseUrl("http://h/a?", true));
    }

    @Test
    public void idCardValidateGivesAReasonOrNothing() {
        assertEquals("", StrUtil.IDCardValidate("11010519491231002X"));
        assertEquals("", StrUtil.IDCardValidate("11010519491231002x"));
        assertEquals("", StrUtil.IDCardValidate("320102199003071239"));
        String[][] wrong = {{"", "不能为空"}, {"1101051949123100", "长度"}, {"11010519490231002X", "生日"},
                {"110105194912310021", "不是合法"}, {"990102199003071239", "地区"}};
        for (String[] id : wrong) {
            assertTrue(id[0], StrUtil.IDCardValidate(id[0]).contains(id[1]));
        }
    }

    @Test
    public void compareTellsWhetherTheAmountReachesTheTicket() {
        assertTrue(StrUtil.compare("50", "50"));
        assertTrue(StrUtil.compare("50.00", "50"));
        assertFalse(StrUtil.compare("49.99", "50"));
        // As text "9" sorts after "10", so this proves the comparison is numeric.
        assertFalse(StrUtil.compare("9", "10"));
        assertFalse(StrUtil.compare("", "10"));
    }
}
