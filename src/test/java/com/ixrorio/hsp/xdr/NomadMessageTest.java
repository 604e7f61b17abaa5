/*
 * Round-trips XDR request and answer messages through Save and Load. It checks fixed header
 * offsets in the saved bytes and that Load refuses cut or mismatched input.
 */
package com.ixrorio.hsp.xdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;

import org.junit.Test;

import java.util.Arrays;

import XDR.XDRException;

public class NomadMessageTest {

	@Test
	public void requestComesBackWithItsHeaderWhereTheConnectorReadsIt() throws Exception {
		ReqSendPushMsg req = new ReqSendPushMsg();
		req.header.transactionId = 0x0102030405060708L;
		req.header.memberNo = 77;
		req.header.certData = "tick";
		req.memberNo = 5;
		req.message = "안녕";
		req.param.put("k", "v");
		byte[] bytes = req.Save();

		// The test reads the transaction id as a long at offset 4, the header member number as a
		// long at 12, and an int at 20 that equals 4 here.
		assertEquals(0x0102030405060708L, ByteUtil.getLong(bytes, 4));
		assertEquals(77, ByteUtil.getLong(bytes, 12));
		assertEquals(4, ByteUtil.getInt(bytes, 20));

		ReqSendPushMsg back = new ReqSendPushMsg();
		// Load returns the number of bytes consumed, which must be the whole array.
		assertEquals(bytes.length, back.Load(bytes, 0));
		assertEquals("tick", back.header.certData);
		// A Korean string checks that non-ASCII text survives encoding.
		assertEquals("안녕", back.message);
		assertEquals("v", back.param.get("k"));
	}

	@Test
	public void answerStatusSitsAtTwelveAndATruncatedAnswerIsRefused() throws Exception {
		AnsLogin ans = new AnsLogin();
		ans.header.transactionId = 9;
		ans.header.status = 3;
		ans.firstLogin = true;
		byte[] bytes = ans.Save();
		assertEquals(3, ByteUtil.getInt(bytes, 12));

		AnsLogin back = new AnsLogin();
		back.Load(bytes, 0);
		assertTrue(back.firstLogin);
		try {
			new AnsLogin().Load(Arrays.copyOf(bytes, bytes.length - 1), 0);
			fail("a cut message was loaded");
		} catch (XDRException expected) {
		}
		try {
			// Answer bytes must not load as a request, so the two message types are told apart.
			new ReqSendPushMsg().Load(bytes, 0);
			fail("an answer was loaded as a request");
		} catch (XDRException expected) {
		}
	}
}
