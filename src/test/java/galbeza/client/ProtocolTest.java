package galbeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * The protocol classes: the embedded descriptors of Message and AdvProto resolve against the
 * generated files, and a request survives the wire.
 */
public class ProtocolTest {

	@Test
	public void descriptorsLoad() {
		assertEquals("galbeza.client", Message.getDescriptor().getPackage());
		assertEquals("galbeza.client", AdvProto.getDescriptor().getPackage());
		assertNotNull(GalbezaCs.getDescriptor().findMessageTypeByName("CSReq"));
		assertNotNull(CsCommon.getDescriptor().findMessageTypeByName("UserMessage"));
		assertEquals(CsCommon.UserMessage.getDescriptor(),
				Message.CSSendMessageRsp.getDescriptor().findFieldByName("message").getMessageType());
		assertEquals(AdvProto.Adv.getDescriptor(),
				AdvProto.CSFetchAdvListRsp.getDescriptor().findFieldByName("advs").getMessageType());
	}

	@Test
	public void loginRequestRoundTrip() throws Exception {
		GalbezaCs.CSReq req = GalbezaCs.CSReq.newBuilder()
				.setReqHeader(GalbezaCs.CSReqHeader.newBuilder().setCmd(GalbezaCs.CSCmd.CS_CMD_LOGIN).setUid(7))
				.setLogin(GalbezaCs.CSLoginReq.newBuilder().setRandkey("1").setCompanyCode("c").setEmail("a@b.c"))
				.build();
		GalbezaCs.CSReq parsed = GalbezaCs.CSReq.parseFrom(req.toByteArray());
		assertEquals(GalbezaCs.CSCmd.CS_CMD_LOGIN, parsed.getReqHeader().getCmd());
		assertEquals(7, parsed.getReqHeader().getUid());
		assertEquals("a@b.c", parsed.getLogin().getEmail());
		assertEquals("c", parsed.getLogin().getCompanyCode());
	}
}
