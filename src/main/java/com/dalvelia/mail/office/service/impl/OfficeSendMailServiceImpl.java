/*
 * Lists each recipient organ of a sent office mail together with its read status. Recipient ids
 * come from the mail's comma-separated receivePersonAccount. Each id is loaded as an Organ and
 * matched against OfficeMailRead rows by mail id and organ id.
 */
package com.dalvelia.mail.office.service.impl;

import com.dalvelia.common.lang.CollectionUtils;
import com.dalvelia.mail.office.domain.OfficeMailRead;
import com.dalvelia.mail.office.domain.OfficeSendMail;
import com.dalvelia.mail.office.dto.ReceiveOrganDto;
import com.dalvelia.mail.office.service.OfficeSendMailService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;
import com.dalvelia.platform.organization.organ.domain.Organ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficeSendMailServiceImpl extends GenericServiceTemplate<OfficeSendMail, String> implements
		OfficeSendMailService {

	/**
	 * Returns one DTO per account entry, with read status 0 when no OfficeMailRead row matches and
	 * the first row's status when one or more do. A trailing comma, as setMailProperties writes,
	 * adds no entry because split drops trailing empty strings.
	 */
	@Override
	public List<ReceiveOrganDto> getReceiveOrganList(OfficeSendMail mail, String mailId) {
		List<ReceiveOrganDto> returnList = new ArrayList<ReceiveOrganDto>();
		String[] organIds = mail.getReceivePersonAccount().split(",");
		for (String organId : organIds) {
			ReceiveOrganDto receiveOrganDto = new ReceiveOrganDto();
			receiveOrganDto.setOrganId(organId);
			Organ organ = this.get(organId, Organ.class);
			receiveOrganDto.setOrganName(organ.getOrganName());
			
			// 获取阅读状态
			Integer readStatus = 0;
			Map<String, Object> readParams = new HashMap<String, Object>();
			StringBuilder readHql = new StringBuilder("from OfficeMailRead r where r.mailId = :mailId and r.organId = :organId");
			readParams.put("mailId", mailId);
			readParams.put("organId", organId);
			List<?> officeMailReadList = this.getPersistProxy().getOrmPersistence().findList(readHql.toString(), readParams);
			if (CollectionUtils.isNotEmpty(officeMailReadList)) {
				readStatus = ((OfficeMailRead) officeMailReadList.get(0)).getReadStatus();
			}
			receiveOrganDto.setReadStatus(readStatus);
			
			returnList.add(receiveOrganDto);
		}
		return returnList;
	}

}
