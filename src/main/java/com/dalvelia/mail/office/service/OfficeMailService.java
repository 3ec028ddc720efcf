/*
 * Mail service typed on Object with String keys. It returns a page of mails chosen by an example
 * mail, a paging model, the user and a mailClass string. It takes an OfficeSendMail, the user and
 * uploaded files either through sendMail, with an isSend flag, or through saveOfficeTrashMail,
 * each returning a String.
 */
package com.dalvelia.mail.office.service;

import com.dalvelia.mail.office.domain.OfficeBaseMail;
import com.dalvelia.mail.office.domain.OfficeSendMail;
import com.dalvelia.platform.base.service.GenericGetService;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.web.upload.UploadFile;

import ec.common.PageSortModel;

import java.util.List;

public interface OfficeMailService extends GenericGetService<Object, String> {
	
	public List<?> getMailPageList(OfficeBaseMail officeBaseMail, PageSortModel psModel,
			User currentUser, String mailClass); 
	
	public String sendMail(OfficeSendMail officeSendMail,User currentUser,List<UploadFile> uploadFiles, boolean isSend);
	
	public String saveOfficeTrashMail(OfficeSendMail officeSendMail,User currentUser,List<UploadFile> uploadFiles);
}
