/*
 * Checks Util.showToast for several server codes. 203 and 209 show fixed texts and return false,
 * and of the codes tried only 201 returns true. 299 shows no toast.
 */
package com.jalnolor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void serverCodesShowTheirToastAndOnly201AsksToRetry() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(Util.showToast(context, 203));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(Util.showToast(context, 209));
		assertEquals("手机号已被注册。", ShadowToast.getTextOfLatestToast());
		assertTrue(Util.showToast(context, 201));
		// Counted after the 201 call, so the next check sees only whether 299 added a toast.
		int shown = ShadowToast.shownToastCount();
		assertFalse(Util.showToast(context, 299));
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
