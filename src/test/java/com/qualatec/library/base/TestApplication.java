/*
 * Named by the tests' @Config, so Robolectric starts it; its doBusiness hook does nothing.
 */
package com.qualatec.library.base;

/**
 * 测试用Application：只做BaseApplication的公共初始化
 */
public class TestApplication extends BaseApplication {

	@Override
	protected void doBusiness() {
	}
}
