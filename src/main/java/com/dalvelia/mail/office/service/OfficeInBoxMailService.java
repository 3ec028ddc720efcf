/*
 * Inbox service: generic reads, plus capturing a user's new messages from the mail server, batch
 * deletion, save, status update, and reading the time stored for the user's last capture.
 */
package com.dalvelia.mail.office.service;

import com.dalvelia.mail.office.domain.OfficeInBoxMail;
import com.dalvelia.platform.base.service.GenericGetService;
import com.dalvelia.platform.permission.user.domain.User;

import java.util.Date;
import java.util.List;

public interface OfficeInBoxMailService extends GenericGetService<OfficeInBoxMail, String> {
	
	public void insertCaptureMail(User captureUser);
	
	public void deleteBatchIdList(List<String> idList);

	public OfficeInBoxMail save(OfficeInBoxMail officeInBoxMail);

	public void updateMailStatus(OfficeInBoxMail mail);

	public Date selectUpdateTime(User captureUser);
	
}
