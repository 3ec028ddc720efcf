package com.dalvelia.mail.office.service;

import com.dalvelia.mail.office.domain.OfficeSendMail;
import com.dalvelia.mail.office.dto.ReceiveOrganDto;
import com.dalvelia.platform.base.service.GenericGetService;

import java.util.List;

public interface OfficeSendMailService extends GenericGetService<OfficeSendMail, String> {

	public void deleteBatchIdList(List<String> idList);

	public OfficeSendMail save(OfficeSendMail officeSendMail);
	
	/**
	 * Lists receiving organs of a sent mail with the read status each organ has for the given mail id.
	 */
	public List<ReceiveOrganDto> getReceiveOrganList(OfficeSendMail mail,String mailId);
}
