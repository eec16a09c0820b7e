package com.qualatec.feiqubuke.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The replacement backend over plain HTTP, as the app calls it (parameters in the query, POST). */
public class FeiqubukeServerTest {

	private FeiqubukeServer server;

	@Before
	public void setUp() throws Exception {
		server = new FeiqubukeServer(0);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerLoginPicturesAndAreas() throws Exception {
		assertEquals("200", post("/api/user/getCaptcha/+86/13900000001").getString("code"));
		String code = server.lastCaptcha("13900000001");
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("验证码错误", post("/api/user/register/?mobile=13900000001&countryCode=%2B86&password=MTIz&code=" + wrong).getString("message"));
		assertEquals("200", post("/api/user/register/?mobile=13900000001&countryCode=%2B86&password=MTIz&code=" + code).getString("code"));
		assertEquals("500", post("/api/user/checkMobile/+86/13900000001").getString("code"));
		assertEquals("手机已被注册", post("/api/user/register/?mobile=13900000001&password=MTIz&code=" + code).getString("message"));

		JSONObject user = post("/api/user/loginMobile/+86/13900000001/MTIz").getJSONObject("data");
		assertEquals("1000", user.getString("dreamMoney"));
		assertEquals("密码错误", post("/api/user/loginMobile/+86/13900000001/MTI0").getString("message"));
		assertEquals("rong-" + user.getString("userId"),
				post("/app/user/bindToken?loginId=" + user.getString("userId")).getJSONObject("data").getString("tokenId"));

		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		String picId = JSON.parseObject(upload(jpeg)).getJSONObject("data").getString("sysId");
		assertArrayEquals(jpeg, get("/api/sys/picture/downloadBigPic/" + picId));

		JSONObject found = post("/api/area/searchArea/%E5%A4%A7%E7%90%86?areaName=%E5%A4%A7%E7%90%86");
		assertEquals("大理", found.getJSONArray("data").getJSONObject(0).getString("areaName"));
		assertTrue(!"200".equals(post("/api/area/searchArea/xyz?areaName=xyz").getString("code")));
	}

	@Test
	public void dreamsCoinsAndSofaReservation() throws Exception {
		String host = register("13900000002"), fan = register("13900000003");
		String idPic = JSON.parseObject(upload(new byte[] {1, 2})).getJSONObject("data").getString("sysId");
		assertEquals("3", certify(host, "&idCard=123").getString("identify"));
		assertEquals("4", certify(host, "&idCard=110101199001011234&picId=" + idPic).getString("identify"));

		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		String dream = post("/app/dream/publishDream?loginId=" + host + "&destAddress=%E5%A4%A7%E7%90%86&startDate=" + tomorrow
				+ "&content=go&location=&targetCoinCount=200").getJSONObject("data").getString("sysId");
		JSONObject listed = post("/api/dream/dreamList?orderByType=1&destAddress=%E5%A4%A7%E7%90%86&paging.currentPage=1&paging.pageSize=10&loginId=" + fan)
				.getJSONArray("data").getJSONObject(0);
		assertEquals(dream, listed.getString("sysId"));
		assertEquals("未知位置", listed.getString("location"));
		assertEquals(0, post("/api/dream/dreamList?paging.currentPage=2&paging.pageSize=2147483647").getJSONArray("data").size());

		assertEquals("点赞成功", post("/app/dream/praiseDream/" + dream + "?loginId=" + fan).getString("message"));
		assertEquals("取消点赞成功", post("/app/dream/praiseDream/" + dream + "?loginId=" + fan).getString("message"));

		assertEquals("200", post("/app/dream/supportCoin?loginId=" + fan + "&dreamId=" + dream + "&extContent=300").getString("code"));
		assertEquals("梦想币余额不足", post("/app/dream/supportCoin?loginId=" + fan + "&dreamId=" + dream + "&extContent=701").getString("message"));
		assertEquals(700, info(fan).getIntValue("dreamMoney"));
		assertEquals(300, post("/api/dream/dreamDetail//" + dream).getJSONObject("data").getIntValue("currentCoinCount"));
		assertEquals("200", post("/app/dream/completeDream/" + dream + "?loginId=" + host).getString("code"));
		assertEquals(1300, info(host).getIntValue("dreamMoney"));
		assertEquals("梦想已完成", post("/app/dream/supportCoin?loginId=" + fan + "&dreamId=" + dream + "&extContent=1").getString("message"));

		String sofa = post("/app/sofa/publishSofa?loginId=" + host + "&city=%E5%A4%A7%E7%90%86&addr=a&price=80&content=c&lat=25.6&lng=100.2")
				.getJSONObject("data").getString("sysId");
		assertEquals("200", post("/app/sofa/sofaReserve?loginId=" + fan + "&sofaId=" + sofa + "&peerNum=2&name=n&mobile=1").getString("code"));
		JSONObject order = post("/app/sofa/reserveList?loginId=" + host).getJSONArray("data").getJSONObject(0);
		assertEquals("1", order.getString("state"));
		String reserve = order.getString("reserveId");
		assertEquals("500", post("/app/sofa/agreeReserve/" + reserve + "?loginId=" + fan).getString("code"));
		assertEquals("200", post("/app/sofa/agreeReserve/" + reserve + "?loginId=" + host).getString("code"));
		assertEquals("2", post("/app/sofa/reserveList?loginId=" + fan).getJSONArray("data").getJSONObject(0).getString("state"));
		assertEquals(sofa, post("/app/sofa/reserveSofaList?loginId=" + fan).getJSONArray("data").getJSONObject(0).getString("sysId"));
	}

	private String register(String phone) throws Exception {
		post("/api/user/getCaptcha/+86/" + phone);
		post("/api/user/register?mobile=" + phone + "&password=MTIz&code=" + server.lastCaptcha(phone));
		return post("/api/user/loginMobile/+86/" + phone + "/MTIz").getJSONObject("data").getString("userId");
	}

	private JSONObject certify(String user, String extra) throws Exception {
		post("/app/user/identify?loginId=" + user + "&identifyName=x&address=y&mobile=1" + extra);
		return info(user);
	}

	private JSONObject info(String user) throws Exception {
		return post("/api/user/getUserInfo/" + user).getJSONObject("data");
	}

	private JSONObject post(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod("POST");
		return JSON.parseObject(new String(read(c), "UTF-8"));
	}

	private byte[] get(String path) throws Exception {
		return read((HttpURLConnection) new URL(server.baseUrl() + path).openConnection());
	}

	private String upload(byte[] bytes) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/sys/picture/upload").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream os = c.getOutputStream();
		os.write("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n".getBytes("UTF-8"));
		os.write(bytes);
		os.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		os.close();
		return new String(read(c), "UTF-8");
	}

	private static byte[] read(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
