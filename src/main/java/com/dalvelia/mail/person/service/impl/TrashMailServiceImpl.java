/*
 * Generic CRUD service for TrashMail entities with String ids; all of its behaviour comes from
 * GenericServiceTemplate.
 */
package com.dalvelia.mail.person.service.impl;

import com.dalvelia.mail.person.domain.TrashMail;
import com.dalvelia.mail.person.service.TrashMailService;
import com.dalvelia.platform.base.service.GenericServiceTemplate;

public class TrashMailServiceImpl extends GenericServiceTemplate<TrashMail, String> implements TrashMailService {

}
