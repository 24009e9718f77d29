/*
 * Checks that ParamBean.getParams reads comma-separated key=value pairs in any order, skips
 * unknown keys and leaves absent fields null.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.pelviren.g7s.HostRunner;

@RunWith(HostRunner.class)
public class ParamBeanTest {
	@Test
	public void readsKnownKeysInAnyOrder() {
		ParamBean bean = ParamBean.getParams("coins=3,orderNo=A1,other=x,result_code=2000");
		assertEquals("2000", bean.getResultCode());
		assertEquals("3", bean.getCoins());
		assertEquals("A1", bean.getOrderNo());
		assertNull(bean.getTradeNo());
	}
}
