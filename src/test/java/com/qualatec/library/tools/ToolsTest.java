/*
 * Robolectric checks for three helpers. ToolSharedPre.putDouble must store 6.25 so that getString
 * returns "6.25". For documents from the downloads provider, ToolPhoto.getResultPhotoPath must
 * give the path after a "raw:" prefix and null for an "msf:" id. UploadImageUtil.uriToFile must
 * return null for a content Uri with no known provider.
 */
package com.qualatec.library.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.library.base.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ToolsTest {

	@Test
	public void putDoubleSavesTheNumber() {
		ToolSharedPre.putDouble("rate", 6.25);
		// The number is expected to be stored as the text "6.25", so a change in how it is
		// formatted breaks this test.
		assertEquals("6.25", ToolSharedPre.getString("rate"));
	}

	/** 下载目录的文档id可带前缀 "raw:"（就是路径）或 "msf:" */
	@Test
	public void downloadsDocumentWithATextId() {
		Application app = RuntimeEnvironment.getApplication();
		String authority = "com.android.providers.downloads.documents";
		ResolveInfo downloads = new ResolveInfo();
		downloads.providerInfo = new ProviderInfo();
		downloads.providerInfo.authority = authority;
		// Registers the authority as a documents provider with the package manager, so Uris built
		// below count as document Uris.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);

		// buildDocumentUri encodes the id into the Uri; the expected result is the id with "raw:"
		// removed.
		Intent raw = new Intent().setData(DocumentsContract.buildDocumentUri(authority, "raw:/sdcard/Download/a.jpg"));
		assertEquals("/sdcard/Download/a.jpg", ToolPhoto.getResultPhotoPath(app, raw, ToolStorage.IMAGE_DIR));
		Intent msf = new Intent().setData(DocumentsContract.buildDocumentUri(authority, "msf:123"));
		// An "msf:" id carries no path, and the expected result is null rather than an exception.
		assertNull(ToolPhoto.getResultPhotoPath(app, msf, ToolStorage.IMAGE_DIR));
	}

	/** 不在媒体库中的Uri：取不到路径时为null */
	@Test
	public void uriToFileOfAnUnknownUri() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No provider answers for "nobody", so the lookup finds no path and null is expected.
		assertNull(UploadImageUtil.uriToFile(activity, Uri.parse("content://nobody/images/1")));
	}
}
