/*
 * Runs AppActivity through Robolectric's full start-up lifecycle, then checks that the static
 * getInstance returns that very activity and that onCreate left a WeChat API client behind.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

//启动应用：AppActivity 保存实例并创建微信 API
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startKeepsInstanceAndWXAPI() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, AppActivity.getInstance());
		assertNotNull(AppActivity.getWXAPI());
	}
}
