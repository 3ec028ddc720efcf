package com.dalvelia.mail.mailclient.service.impl;

import com.dalvelia.mail.mailclient.service.DraftMailService;
import com.dalvelia.mail.person.domain.DraftMail;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

/**
 * 草稿箱接口
 */
public class DraftMailServiceImpl extends GenericServiceTemplate<DraftMail, String>  implements DraftMailService{

}
