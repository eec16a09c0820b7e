/*
 * Checks JsonUtil.parseObject on both kinds of reply. With code "200" the JSON is mapped onto the
 * given class and the object is returned. Any other code gives null and shows the reply's message
 * as a toast.
 */
package com.qualatec.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.library.base.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class JsonUtilTest {

	/**
	 * Has getters and setters for code and data only; the reply's "message" has no property here,
	 * so mapping must tolerate unknown keys.
	 */
	public static class Entity {
		private String code;
		private String data;

		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getData() { return data; }
		public void setData(String data) { this.data = data; }
	}

	@Test
	public void parseObjectGivesTheEntityOn200AndShowsTheMessageOtherwise() {
		Entity entity = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"成功\",\"data\":\"d1\"}", Entity.class);
		assertEquals("d1", entity.getData());

		assertNull(JsonUtil.parseObject("{\"code\":\"500\",\"message\":\"密码错误\"}", Entity.class));
		// The test expects the toast's view to be a ViewGroup whose first child is the TextView
		// holding the message.
		ViewGroup toastView = (ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals("密码错误", ((TextView) toastView.getChildAt(0)).getText().toString());
	}
}
